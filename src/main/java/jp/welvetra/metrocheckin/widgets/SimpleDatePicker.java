/*
 * A compound date entry view that inflates a layout holding three EditDateSpinner children for
 * year, month and day, then forwards ranges, text, list positions and keyboard-edit settings to
 * them. Every constructor runs init first so the spinner fields exist; the XML constructors then
 * read min/max bounds from styled attributes and push them into the spinners. getBirthdayDate
 * joins the three current texts into one year-month-day string.
 */
package jp.welvetra.metrocheckin.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import jp.welvetra.metrocheckin.R;

public class SimpleDatePicker extends LinearLayout {
    /**
     * These six bound fields keep the last range applied through the XML attributes or the
     * setYear/Month/DayMinMax methods; the setEds*MinMax methods change a spinner without updating
     * them.
     */
    private int mDayMinNumber;

    private int mDayMaxNumber;

    private int mMonthMinNumber;

    private int mMonthMaxNumber;

    private int mYearMinNumber;

    private int mYearMaxNumber;

    private EditDateSpinner mEdsYear;

    private EditDateSpinner mEdsMonth;

    private EditDateSpinner mEdsDay;

    public SimpleDatePicker(Context context) {
        super(context);

        // With no attributes, the bound fields stay 0 and no range is pushed to the spinners.
        init();
    }

    public SimpleDatePicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
        // Must follow init, because it writes bounds into the spinners that init looks up; in the
        // other order those fields would still be null.
        initFromAttributes(attrs, 0);
    }

    public SimpleDatePicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
        initFromAttributes(attrs, defStyleAttr);
    }

    public SimpleDatePicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
        // defStyleRes goes to the superclass only; the attribute lookup below passes 0 as its
        // default style resource.
        initFromAttributes(attrs, defStyleAttr);
    }

    /**
     * Arguments are min then max; the range is stored first and then applied to the year spinner.
     */
    public void setYearMinMax(final int minYear, final int maxYear) {
        mYearMaxNumber = maxYear;
        mYearMinNumber = minYear;
        setEditDateSpinnerMaxMin(mEdsYear, mYearMinNumber, mYearMaxNumber);
    }

    public void setMonthMinMax(final int minMonth, final int maxMonth) {
        mMonthMaxNumber = maxMonth;
        mMonthMinNumber = minMonth;
        setEditDateSpinnerMaxMin(mEdsMonth, mMonthMinNumber, mMonthMaxNumber);
    }

    public void setDayMinMax(final int minDay, final int maxDay) {
        mDayMaxNumber = maxDay;
        mDayMinNumber = minDay;
        setEditDateSpinnerMaxMin(mEdsDay, mDayMinNumber, mDayMaxNumber);
    }

    /**
     * Applies the range directly to the spinner, so the stored day bounds no longer match what the
     * spinner holds.
     */
    public void setEdsDayMinMax(final int min, final int max) {
        mEdsDay.setMinMaxNumber(min, max);
    }

    public void setEdsMonthMinMax(final int min, final int max) {
        mEdsMonth.setMinMaxNumber(min, max);
    }

    public void setEdsYearMinMax(final int min, final int max) {
        mEdsYear.setMinMaxNumber(min, max);
    }

    /**
     * Passing false hides the cursor and makes all three spinners unfocusable, including in touch
     * mode.
     */
    public void enableEditByKeyboard(boolean enableEditByKeyboard) {
        enableEnterDateByKeyboard(mEdsYear, enableEditByKeyboard);
        enableEnterDateByKeyboard(mEdsMonth, enableEditByKeyboard);
        enableEnterDateByKeyboard(mEdsDay, enableEditByKeyboard);
    }

    /**
     * Parameters come in day, month, year order but are applied year first.
     */
    public void setDate(final String day, final String month, final String year) {
        mEdsYear.setText(year);
        mEdsMonth.setText(month);
        mEdsDay.setText(day);
    }

    public String getEdsYear() {
        return mEdsYear.getCurrentText();
    }

    public void setEdsYear(String text) {
        mEdsYear.setText(text);
    }

    public String getEdsMonth() {
        return mEdsMonth.getCurrentText();
    }

    public void setEdsMonth(String text) {
        mEdsMonth.setText(text);
    }

    public String getEdsDay() {
        return mEdsDay.getCurrentText();
    }

    public void setEdsDay(String text) {
        mEdsDay.setText(text);
    }

    public void setCurrentDateDayListPosition(int position) {
        mEdsDay.setCurrentListPosition(position);
    }

    public void setCurrentDateMonthListPosition(int position) {
        mEdsMonth.setCurrentListPosition(position);
    }

    public void setCurrentDateYearListPosition(int position) {
        mEdsYear.setCurrentListPosition(position);
    }

    /**
     * Positions are given in day, month, year order.
     */
    public void setCurrentDateListPosition(int currentDateDayListPosition, int currentDateMonthListPosition, int currentDateYearListPosition) {
        mEdsDay.setCurrentListPosition(currentDateDayListPosition);
        mEdsMonth.setCurrentListPosition(currentDateMonthListPosition);
        mEdsYear.setCurrentListPosition(currentDateYearListPosition);
    }

    public String getBirthdayDate() {
        final String year = mEdsYear.getCurrentText();
        final String month = mEdsMonth.getCurrentText();
        final String day = mEdsDay.getCurrentText();

        // Returns null if any part is null or empty, since TextUtils.isEmpty treats null as empty.
        if (TextUtils.isEmpty(year) || TextUtils.isEmpty(month) || TextUtils.isEmpty(day)) {
            return null;
        }

        // No padding or validation is done: "1990", "4", "7" gives "1990-4-7", and "1990", "04",
        // "07" gives "1990-04-07".
        return String.format("%s-%s-%s", year, month, day);
    }

    /**
     * Any bound missing from XML and style falls back to 0.
     */
    private void initFromAttributes(final AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SimpleDatePicker, defStyle, 0);
        mDayMaxNumber = a.getInt(R.styleable.SimpleDatePicker_dayMax, 0);
        mDayMinNumber = a.getInt(R.styleable.SimpleDatePicker_dayMin, 0);
        mMonthMaxNumber = a.getInt(R.styleable.SimpleDatePicker_monthMax, 0);
        mMonthMinNumber = a.getInt(R.styleable.SimpleDatePicker_monthMin, 0);
        mYearMaxNumber = a.getInt(R.styleable.SimpleDatePicker_yearMax, 0);
        mYearMinNumber = a.getInt(R.styleable.SimpleDatePicker_yearMin, 0);
        // Unlike the public setters, this applies bounds in day, month, year order.
        setEditDateSpinnerMaxMin(mEdsDay, mDayMinNumber, mDayMaxNumber);
        setEditDateSpinnerMaxMin(mEdsMonth, mMonthMinNumber, mMonthMaxNumber);
        setEditDateSpinnerMaxMin(mEdsYear, mYearMinNumber, mYearMaxNumber);
        // The TypedArray is released only after all six reads; it must not be read after recycle.
        a.recycle();
    }

    private void init() {
        // Passing this as the root attaches the inflated views as children, so the lookups below
        // find them; each id must be an EditDateSpinner or the assignment fails with a
        // ClassCastException.
        inflate(getContext(), R.layout.simple_date_picker, this);
        mEdsYear = findViewById(R.id.edsYear);
        mEdsMonth = findViewById(R.id.edsMonth);
        mEdsDay = findViewById(R.id.edsDay);
    }

    private void enableEnterDateByKeyboard (EditDateSpinner editDateSpinner, boolean enableEnterInput) {
        editDateSpinner.setCursorVisible(enableEnterInput);
        editDateSpinner.setFocusable(enableEnterInput);
        editDateSpinner.setFocusableInTouchMode(enableEnterInput);
    }

    /**
     * Single path through which the stored bounds reach a spinner, used by the three public
     * setters and the attribute loader.
     */
    private void setEditDateSpinnerMaxMin(EditDateSpinner editDateSpinner, int minNumber, int maxNumber) {
        editDateSpinner.setMinMaxNumber(minNumber, maxNumber);
    }
}
