package jp.welvetra.metrocheckin.widgets;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * One part of a date. A tap lists the numbers from its minimum to its maximum, and the number
 * picked becomes its text.
 */
public class EditDateSpinner extends AppCompatEditText {
    private int minNumber;
    private int maxNumber;
    private int currentListPosition;

    public EditDateSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> showList());
    }

    public void setMinMaxNumber(int min, int max) {
        minNumber = min;
        maxNumber = max;
    }

    /** The position the list opens at while the field is still empty. */
    public void setCurrentListPosition(int position) {
        currentListPosition = position;
    }

    public String getCurrentText() {
        return getText() == null ? "" : getText().toString();
    }

    private void showList() {
        String[] numbers = new String[Math.max(0, maxNumber - minNumber + 1)];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = String.valueOf(minNumber + i);
        }
        int position = currentListPosition;
        try {
            position = Integer.parseInt(getCurrentText()) - minNumber;
        } catch (NumberFormatException ignored) {
            // An empty field opens the list at the preset position.
        }
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setItems(numbers, (d, which) -> setText(numbers[which]))
                .show();
        dialog.getListView().setSelection(position);
    }
}
