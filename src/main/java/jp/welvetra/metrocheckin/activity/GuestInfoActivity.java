/*
 * Collects the check-in details of one guest, the 1-based guest number out of the stored guest
 * total, and pre-fills the form from the cached "guest_info" JSON list. Confirm validates the
 * form, builds a GuestInfoList, carries over the cached passport photos and starts a background
 * thread. That thread writes the list back to SPUtils and then either skips the server or PUTs the
 * whole list. The reply goes to GuestInfoSendCallback, which calls onUploadInfoFinished. That
 * method opens the next guest's form, the video-call screen, or passport capture when this guest
 * has no uploaded photo id. mIsConfirm is the only guard against repeated taps, and several paths
 * reset it.
 */
package jp.welvetra.metrocheckin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import jp.welvetra.metrocheckin.R;
import jp.welvetra.metrocheckin.bean.GuestInfo;
import jp.welvetra.metrocheckin.bean.ReservationBean;
import jp.welvetra.metrocheckin.utils.CommonUtils;
import jp.welvetra.metrocheckin.utils.Constants;
import jp.welvetra.metrocheckin.utils.HttpUtils;
import jp.welvetra.metrocheckin.utils.Logger;
import jp.welvetra.metrocheckin.utils.PhoneCodeUtil;
import jp.welvetra.metrocheckin.utils.SPUtils;
import jp.welvetra.metrocheckin.utils.UIUtils;
import jp.welvetra.metrocheckin.widgets.CustomProgressDialog;
import jp.welvetra.metrocheckin.widgets.SimpleDatePicker;

public class GuestInfoActivity extends BaseActivity {
    /**
     * Matched in onActivityResult to recognise the return from a passport-photo retake.
     */
    private static final int UPDATE_PASSPORT_REQUEST_CODE = 2916;
    /**
     * Intent extra key holding the 1-based guest number this screen edits.
     */
    public static final String EXTRA_CURRENT_NUM_GUEST = "mCurrentNumberOfGuest";
    /**
     * Bundle key that keeps the guest number across activity recreation.
     */
    private final String SAVE_CURRENT_NUM = "save_current_num";
    private final int DEFAULT_CURRENT_NUM = 1;
    /**
     * Index into the date picker's year list that is selected first.
     */
    private final int DEFAULT_YEAR_SELECTION = 80;
    @BindView(R.id.rlImageContainer)
    RelativeLayout mRlImageContainer;
    @BindView(R.id.progressImageLoading)
    ProgressBar mProgressImageLoading;
    @BindView(R.id.tv_num)
    TextView mTvNum;
    @BindView(R.id.tv_current)
    TextView mTvCurrent;
    @BindView(R.id.passport_row)
    View mPassportRow;
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.actNationality)
    AutoCompleteTextView mActNationality;
    @BindView(R.id.rgTitle)
    RadioGroup mRgTitle;
    @BindView(R.id.et_passport_num)
    EditText mEtPassportNum;
    /**
     * Its emptiness decides in uploadFile whether the cached list is reused or a new list is
     * started.
     */
    private String mPreFilledInfo; //個人情報入力時、INPUTされた値を保存
    /**
     * Entry i belongs to guest number i + 1.
     */
    private List<GuestInfo.GuestInfoList> mPreInfoList; //ゲスト個人情報リスト
    @BindView(R.id.spJob)
    Spinner mSpJob;
    /**
     * Holds the label of the chosen occupation, in the current locale once checkOccupation has
     * matched it.
     */
    private String mOccupation;
    @BindView(R.id.sdpBirthDate)
    SimpleDatePicker mSimpleDatePicker;
    @BindView(R.id.et_tel)
    EditText mEtPhoneNumber; //電話番号
    @BindView(R.id.et_address)
    EditText mEtAddress;
    @BindView(R.id.ivPassportPhoto)
    ImageView mIvPassportPhoto;
    @BindView(R.id.sp_code)
    Spinner mSpPhoneCode; //電話番号の先頭コード
    @BindView(R.id.etNextPlaceOfStay)
    EditText mEtNextPlaceOfStay;
    @BindView(R.id.etPreviousPlaceOfStay)
    EditText mEtPreviousPlaceOfStay;

    CustomProgressDialog mCustomProgressDialog; //プログレスバー
    private PhoneCodeUtil mPhoneCodeUtil;
    /**
     * Recomputed by checkPassportRow on every nationality change, and decides whether a passport
     * number is required.
     */
    private boolean mIsGuestFromJapan;//日本人ゲストですか
    /**
     * True while a confirm is being handled; onConfirmClicked ignores taps while it is set.
     */
    private boolean mIsConfirm;
    /**
     * Holds "mr" or "ms" and stays null until a title radio button becomes checked.
     */
    private String mTitle;
    private int mCurrentNumberOfGuest; //現在のゲスト番号
    private int mMaxNumberOfGuest; //ゲストの総合人数
    private HttpUtils mHttpUtils;
    /**
     * Phone code currently selected in the spinner, sent with the phone number.
     */
    private int mPhoneCode = PhoneCodeUtil.JAPAN_PHONE_CODE;
    /**
     * Code parsed from the cached entry, passed to isStringPartSame so the cached entry can be
     * compared with the form.
     */
    private int preFilledPhoneCode = PhoneCodeUtil.JAPAN_PHONE_CODE;
    /**
     * Cached entry for this guest, or null when the cached list is too short; when it is null the
     * upload always contacts the server.
     */
    private GuestInfo.GuestInfoList preFilledCurrentGuestInfo;
    /**
     * Thread running uploadFile; onPause interrupts it.
     */
    private Thread mUploadFileThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_info);

        ButterKnife.bind(this);

        // NoHttp is set up here, before HttpUtils and any request are created.
        NoHttp.initialize(this);

        // A saved state wins over the intent extra, so rotation keeps the same guest number.
        if (savedInstanceState != null) {
            mCurrentNumberOfGuest = savedInstanceState.getInt(SAVE_CURRENT_NUM);
        } else {
            mCurrentNumberOfGuest = getIntent().getIntExtra(GuestInfoActivity.EXTRA_CURRENT_NUM_GUEST, DEFAULT_CURRENT_NUM);
        }
        // Must exist before initViews, because the phone-code spinner, the nationality list and
        // the Japan check all read from it.
        mPhoneCodeUtil = new PhoneCodeUtil(mGson);
        initViews();
        setHideKeyboardListeners();
        mHttpUtils = new HttpUtils(this);
        // One dialog instance is shared by refresh, onPause and the send callback.
        mCustomProgressDialog = mHttpUtils.get_dialog();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled retakes leave the form as it is.
        if (requestCode != UPDATE_PASSPORT_REQUEST_CODE || resultCode != Activity.RESULT_OK) {
            return;
        }
        // The retake stored the list with the new photo's id, which Confirm must send on.
        mPreFilledInfo = SPUtils.get(this, "guest_info", "{}");
        mPreInfoList = mGson.fromJson(mPreFilledInfo, CommonUtils.getGuestInfoListType());
        final String extraPassportPhotoPath = data.getStringExtra("EXTRA_PASSPORT_PHOTO_PATH");
        if (!TextUtils.isEmpty(extraPassportPhotoPath)) {
            // NO_CACHE and NO_STORE make Picasso decode the file again rather than show a bitmap
            // kept in memory for the same file.
            Picasso.get().load(new File(extraPassportPhotoPath))
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(mIvPassportPhoto);
        }
    }

    @OnClick(R.id.bt_confirm)
    public void onConfirmClicked() {
        // The flag is set before refresh, and a failed validation clears it again, so the user can
        // correct the form and retry.
        if (!mIsConfirm) {
            btnConfirmClickDisable();
            refresh();
        }
    }

    @OnClick(R.id.bt_retake)
    public void onRetakePhotoClicked() {
        // Opens passport capture for this guest number; the result comes back through
        // onActivityResult.
        startActivityForResult(PassportActivity.getUpdatePhotoIntent(this, mCurrentNumberOfGuest),
                UPDATE_PASSPORT_REQUEST_CODE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SAVE_CURRENT_NUM, mCurrentNumberOfGuest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen always leaves Confirm usable.
        btnConfirmClickEnable();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen drops the wait dialog, re-enables Confirm and interrupts the upload
        // thread, so a stalled send does not block a later attempt.
        if (mCustomProgressDialog != null) {
            mCustomProgressDialog.dismissDialog();
            mCustomProgressDialog.onPause();
        }
        btnConfirmClickEnable();
        if (mUploadFileThread != null) {
            mUploadFileThread.interrupt();
            mUploadFileThread = null;
        }
        clearViewsFocus();
    }

    private void initViews() {
        // The guest total must be read before setCurrentGuestNumberText and before
        // onUploadInfoFinished compares against it.
        mMaxNumberOfGuest = SPUtils.get(this, "guest_num", Constants.DEFAULT_MAX_GUEST_NUM);
        setCurrentGuestNumberText();
        initPhoneCodeSpinner();
        initOccupationSpinner();
        initNationalityAutocomplete();
        initDatePicker();
        initRadioGroupListener();
        // Runs last because it fills the views set up above and then rebuilds both spinners using
        // the cached phone code and occupation.
        tryPreFilledInfo();
    }

    private void initDatePicker() {
        // The birth date can only be picked from the picker's lists, not typed.
        mSimpleDatePicker.enableEditByKeyboard(false);
        mSimpleDatePicker.setCurrentDateYearListPosition(DEFAULT_YEAR_SELECTION);
    }

    private void setHideKeyboardListeners() {
        addHideKeyboardListener(mEtName);
        addHideKeyboardListener(mEtPhoneNumber);
        addHideKeyboardListener(mEtAddress);
        addHideKeyboardListener(mEtPassportNum);
        addHideKeyboardListener(mActNationality);
    }

    private void initRadioGroupListener() {
        // clearCheck reports id -1, which falls to default and keeps the previous mTitle.
        mRgTitle.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbMr:
                    mTitle = "mr";
                    break;
                case R.id.rbMs:
                    mTitle = "ms";
                    break;

                default:
                    break;
            }
        });
    }

    private void checkPassportRow() {
        // Case-insensitive, so the Japan nationality label typed in any letter case hides the
        // passport row, and validateInputs then stops requiring a passport number.
        mIsGuestFromJapan = TextUtils.equals(mPhoneCodeUtil.getJapanNationality().toLowerCase(), mActNationality.getText().toString().toLowerCase());
        if (mIsGuestFromJapan) {
            mPassportRow.setVisibility(View.GONE);
        } else {
            mPassportRow.setVisibility(View.VISIBLE);
        }
    }

    private void initNationalityAutocomplete() {
        final List<String> nationalityList = mPhoneCodeUtil.getNationalityList();
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line,
                nationalityList);
        mActNationality.setAdapter(adapter);
        // Picking a suggestion re-checks the passport row and closes the keyboard.
        mActNationality.setOnItemClickListener((parent, view, position, id) -> {
            checkPassportRow();
            UIUtils.hideKeyboard(this, mActNationality);
        });
        // Typed text and setText from tryPreFilledInfo both pass through afterTextChanged, so the
        // passport row follows every change.
        mActNationality.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                checkPassportRow();
            }
        });
    }

    private void initPhoneCodeSpinner() {
        // code_list and the spinner labels are parallel, so spinner position i stands for
        // code_list.get(i).
        final List<Integer> code_list = mPhoneCodeUtil.get_code_list();
        final ArrayAdapter<?> adapter = new ArrayAdapter<>(this, R.layout.info_simple_spinner_item, mPhoneCodeUtil.get_spinner_list());
        adapter.setDropDownViewResource(R.layout.info_simple_spinner_drop_item);
        mSpPhoneCode.setAdapter(adapter);

        // Find the position of the current phone code in the code list
        int preFilledCodePosition = 0;
        for (int i = 0; i < code_list.size(); i++) {
            // The Integer element is unboxed, so values are compared rather than object
            // identities; an unmatched code leaves position 0.
            if (code_list.get(i) == mPhoneCode) {
                preFilledCodePosition = i;
                break;
            }
        }
        mSpPhoneCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                mPhoneCode = code_list.get(position);
                UIUtils.hideKeyboard(GuestInfoActivity.this, mSpPhoneCode);
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {

            }
        });
        // The selection is set after the listener is attached, so any selection event it raises
        // writes the matching code back into mPhoneCode.
        mSpPhoneCode.setSelection(preFilledCodePosition);
    }

    private void initOccupationSpinner() {
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.array_occupation, R.layout.info_simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.info_simple_spinner_drop_item);
        mSpJob.setAdapter(adapter);

        // With no cached profession, the first entry of array_occupation is the default.
        if (TextUtils.isEmpty(mOccupation)) {
            mOccupation = adapter.getItem(0).toString();
        }
        final int occupationPosition = checkOccupation(adapter, 0);
        mSpJob.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mOccupation = adapter.getItem(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mSpJob.setSelection(occupationPosition);
    }

    /**
     * Finds the spinner position of mOccupation even if it was saved in another language. The same
     * string array is loaded for the locales en, ja and zh in turn, and compared in upper case.
     * The first index that matches is used, and mOccupation is replaced by the current-locale
     * label at that index. For example, an English label at index 2 on a Japanese UI gives
     * position 2 and the Japanese label. This relies on every localized array keeping the same
     * order. With no match, the default position is returned and mOccupation is unchanged.
     */
    private int checkOccupation(final ArrayAdapter<CharSequence> adapter, final int defaultPosition) {
        int position = defaultPosition;
        String[] locales = new String[]{"en", "ja", "zh"};
        for (String locale : locales) {
            // Works on a copy, so the activity's own configuration and locale stay untouched.
            Configuration conf = new Configuration(getResources().getConfiguration());
            conf.setLocale(new Locale(locale));
            Context localizedContext = createConfigurationContext(conf);
            List<String> occupations = Arrays.asList(localizedContext.getResources().getStringArray(R.array.array_occupation));

            for (int i = 0; i < occupations.size(); i++) {
                String occupation = occupations.get(i);
                if (TextUtils.equals(occupation.toUpperCase(), mOccupation.toUpperCase())) {
                    position = i;
                    mOccupation = adapter.getItem(position).toString();
                    return position;
                }
            }
        }
        return position;
    }

    /**
     * パスポート画像、姓名などをSharePreferenceから取得
     */
    private void tryPreFilledInfo() {
        mPreFilledInfo = SPUtils.get(this, "guest_info", "{}");
        if (!TextUtils.isEmpty(mPreFilledInfo)) {
            mPreInfoList = mGson.fromJson(mPreFilledInfo, CommonUtils.getGuestInfoListType());
            // Reset to Japan first, so a guest without a cached entry starts on the Japan code.
            mPhoneCode = PhoneCodeUtil.JAPAN_PHONE_CODE;
            // A cached entry exists for guest n only when the list holds at least n items; for
            // example, guest 3 with two cached items gets an empty form.
            if (mPreInfoList.size() >= mCurrentNumberOfGuest) {
                preFilledCurrentGuestInfo = mPreInfoList.get(mCurrentNumberOfGuest - 1);
                // Called before the day, month and year getters are read for setDate.
                preFilledCurrentGuestInfo.divideBirthday();
                mPhoneCode = preFilledCurrentGuestInfo.parsePhoneCode();
                mEtName.setText(preFilledCurrentGuestInfo.getName());
                mEtPassportNum.setText(preFilledCurrentGuestInfo.getPassportNumber());
                mOccupation = preFilledCurrentGuestInfo.getProfession();
                mSimpleDatePicker.setDate(preFilledCurrentGuestInfo.getDay(), preFilledCurrentGuestInfo.getMonth(), preFilledCurrentGuestInfo.getYear());
                mEtAddress.setText(preFilledCurrentGuestInfo.getAddress());
                mEtPhoneNumber.setText(preFilledCurrentGuestInfo.getPhone());
                mActNationality.setText(preFilledCurrentGuestInfo.getNationality());
                mEtNextPlaceOfStay.setText(preFilledCurrentGuestInfo.getNextStay());
                mEtPreviousPlaceOfStay.setText(preFilledCurrentGuestInfo.getPrevStay());
                setTitleRadioGroup(preFilledCurrentGuestInfo.getTitle());
                setPassportPhotoImage(preFilledCurrentGuestInfo);
            }
            preFilledPhoneCode = mPhoneCode;
            // Rebuilding the spinners makes them select the cached phone code and occupation; the
            // first build in initViews used the defaults.
            initPhoneCodeSpinner();
            initOccupationSpinner();
        }
    }

    /**
     * Matching is on a lowercase prefix, so "Mr." selects Mr and "Ms." selects Ms, while any other
     * value falls back to Mr.
     */
    private void setTitleRadioGroup(String title) {
        if (title.toLowerCase().startsWith("mr")) {
            setTitleMr();
        } else if (title.toLowerCase().startsWith("ms")) {
            // RadioGroup.check does nothing for the id that is already checked, so the check is
            // cleared first to make the listener fire and set mTitle.
            mRgTitle.clearCheck();
            mRgTitle.check(R.id.rbMs);
        } else {
            setTitleMr();
        }
    }

    private void setTitleMr() {
        mRgTitle.clearCheck();
        mRgTitle.check(R.id.rbMr);
    }

    /**
     * パスポート画像を表示
     */
    private void setPassportPhotoImage(GuestInfo.GuestInfoList guestInfoList) {
        if (!guestInfoList.isEmptyFullPassportPhotos()) {
            mRlImageContainer.setVisibility(View.VISIBLE);
            // A copy, so the reversal below leaves the cached list's order as it was saved.
            List<GuestInfo.FullPassportPhoto> imageQueue = new ArrayList<>(guestInfoList.getFullPassportPhotos());
            Collections.reverse(imageQueue);
            for (GuestInfo.FullPassportPhoto passportPhoto : imageQueue) {
                final String imagePath = passportPhoto.getUrl();
                if (TextUtils.isEmpty(imagePath)) {
                    mRlImageContainer.setVisibility(View.GONE);
                    continue;
                }
                mRlImageContainer.setVisibility(View.VISIBLE);
                Glide.with(this).load(imagePath).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        mRlImageContainer.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        mProgressImageLoading.setVisibility(View.GONE);
                        return false;
                    }
                }).into(mIvPassportPhoto);
                break;
            }

        } else {
            mRlImageContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the upload thread; the reservation code used in the request URL comes from the
     * cached "current_reservation" JSON.
     */
    private void uploadFile(GuestInfo.GuestInfoList guestInfoList, boolean isSkipped) {
        Logger.i("udpateFile", "is skipped " + isSkipped);
        final String reservationString = SPUtils.get(this, "current_reservation", "{}");
        final ReservationBean reservation = mGson.fromJson(reservationString, ReservationBean.class);
        List<GuestInfo.GuestInfoList> guestInfoLists;
        if (!TextUtils.isEmpty(mPreFilledInfo)) { //キャッシュ内のデータを取得
            guestInfoLists = mPreInfoList;
        } else {
            guestInfoLists = new ArrayList<>(); //初めての場合
        }
        // The entry is appended when there is no cache, when the guest number is above the total,
        // or when the list is short. Otherwise the entry at index n - 1 is replaced. For example,
        // guest 2 of 3 with three cached items replaces index 1, and guest 3 with two cached items
        // becomes the third item.
        if (TextUtils.isEmpty(mPreFilledInfo)
                || mCurrentNumberOfGuest > mMaxNumberOfGuest
                || guestInfoLists.size() < mCurrentNumberOfGuest) { //キャッシュがない場合や、ゲスト人数を超えた場合、新しいデータを追加
            guestInfoLists.add(guestInfoList);
        } else {
            guestInfoLists.set(mCurrentNumberOfGuest - 1, guestInfoList); //キャッシュデータを更新
        }
        // The list is saved before any request, so the form data stays cached even if the send
        // fails.
        SPUtils.put(GuestInfoActivity.this, "guest_info", mGson.toJson(guestInfoLists)); //情報更新
        // When skipped, no request is made, and the flow goes straight to routing with the saved
        // list.
        if (isSkipped) {
            onUploadInfoFinished(guestInfoLists);
        } else {
            // The whole list is sent, not only this guest's entry.
            sendGuestInfoToMpd(reservation.getReservationCode(), guestInfoLists);
        }
    }

    /**
     * Passport capture is reached through GuideActivity, which gets the guest number and the Japan
     * flag; this screen then closes.
     */
    private void goToPassportActivity() {
        Intent intent = new Intent(GuestInfoActivity.this, GuideActivity.class);
        intent.putExtra("toActivity", GuideActivity.TO_ACTIVITY_PASSPORT);
        intent.putExtra("currentGuestNum", mCurrentNumberOfGuest);
        intent.putExtra("guest_country", mIsGuestFromJapan);
        startActivity(intent);
        finish();
    }

    private void setCurrentGuestNumberText() {
        // With a total of 3 and guest 2, the counter reads "2" and "/3"; a single guest hides both
        // views.
        if (mMaxNumberOfGuest > 1) { //ゲスト人数は1を超えた場合
            mTvCurrent.setText(String.valueOf(mCurrentNumberOfGuest));
            mTvNum.setText("/" + String.valueOf(mMaxNumberOfGuest));
        } else {
            mTvCurrent.setVisibility(View.GONE);
            mTvNum.setVisibility(View.GONE);
        }
        btnConfirmClickEnable();
    }

    private boolean validateInputs() {
        // Title and the previous and next stays are optional; the passport number is required only
        // when the guest is not from Japan.
        if (TextUtils.isEmpty(mEtAddress.getText())
                || TextUtils.isEmpty(mOccupation)
                || TextUtils.isEmpty(mEtName.getText())
                || TextUtils.isEmpty(mEtPhoneNumber.getText())
                || TextUtils.isEmpty(mActNationality.getText())
                || mSimpleDatePicker.getBirthdayDate() == null
                || (!mIsGuestFromJapan && TextUtils.isEmpty(mEtPassportNum.getText()))) {
            CommonUtils.toastError(this, getString(R.string.cannot_null_err012));
            // Resets the flag that onConfirmClicked set, so Confirm works again after the error
            // toast.
            btnConfirmClickEnable();
            return false;
        } else {
            return true;
        }
    }

    private void refresh() {
        if (validateInputs()) {
            final GuestInfo.GuestInfoList guestInfoList = GuestInfo.GuestInfoList.Builder()
                    .setName(mEtName.getText().toString())
                    .setPassportNumber(mEtPassportNum.getText().toString())
                    .setPrevStay(mEtPreviousPlaceOfStay.getText().toString())
                    .setNextStay(mEtNextPlaceOfStay.getText().toString())
                    .setTitle(mTitle)
                    .setProfession(mOccupation)
                    .setPhoneWithCode(String.valueOf(mPhoneCode), mEtPhoneNumber.getText().toString())
                    .setBirthday(mSimpleDatePicker.getBirthdayDate())
                    .setAddress(mEtAddress.getText().toString())
                    .setNationality(mActNationality.getText().toString())
                    .build();
            // The form does not collect photos, so they are taken from the cached entry for this
            // guest. When that entry has no full photos, or there is no entry, an empty photo list
            // is set instead.
            if (mPreInfoList != null
                    && mPreInfoList.size() >= mCurrentNumberOfGuest) {
                GuestInfo.GuestInfoList prevGuest = mPreInfoList.get(mCurrentNumberOfGuest - 1);
                if (prevGuest.getPassportPhotos() != null && !prevGuest.isEmptyFullPassportPhotos()) {
                    guestInfoList.setPassportPhotos(prevGuest.getPassportPhotos());
                    guestInfoList.setFullPassportPhotos(prevGuest.getFullPassportPhotos());
                } else {
                    guestInfoList.setPassportPhotos(new ArrayList<>());
                }
            } else {
                guestInfoList.setPassportPhotos(new ArrayList<>());
            }

            // Confirm stays disabled until the send ends (GuestInfoSendCallback), so a second tap
            // cannot start a second upload of the same list.
            mCustomProgressDialog.show(getString(R.string.wait));
            // Without a cached entry the data is always sent. Otherwise isStringPartSame,
            // comparing the cached entry and its phone code with the new entry, decides whether
            // the send is skipped.
            mUploadFileThread = new Thread(() -> {
                if (preFilledCurrentGuestInfo == null) {
                    uploadFile(guestInfoList, false);
                } else {
                    uploadFile(
                            guestInfoList,
                            preFilledCurrentGuestInfo.isStringPartSame(preFilledPhoneCode, guestInfoList)
                    );
                }
            });
            mUploadFileThread.start();
        }
    }

    final void onUploadInfoFinished(final List<GuestInfo.GuestInfoList> guestInfoLists) {
        if (mCustomProgressDialog != null) {
            mCustomProgressDialog.dismissDialog();
        }

        // The current guest counts as uploaded when its first passport photo id is a non-empty
        // string.
        boolean bFullPPAlreadyUpload = false;
        if (mCurrentNumberOfGuest <= guestInfoLists.size()) {
            final GuestInfo.GuestInfoList currentGuest = guestInfoLists.get(mCurrentNumberOfGuest - 1);
            bFullPPAlreadyUpload = currentGuest.getPassportPhotos() != null
                    && !currentGuest.getPassportPhotos().isEmpty()
                    && !TextUtils.isEmpty(currentGuest.getPassportPhotos().get(0));
        }
        if (bFullPPAlreadyUpload) {
            if (mCurrentNumberOfGuest < mMaxNumberOfGuest) {
                final Intent intent = new Intent(this, GuideActivity.class);
                intent.putExtra("toActivity", GuideActivity.TO_ACTIVITY_GUEST_INFO);
                // The guest number is incremented before it is put into the intent, so guest 2 of
                // 3 opens the form for guest 3.
                intent.putExtra("currentGuestNum", ++mCurrentNumberOfGuest);
                startActivity(intent);
                finish();
            } else {
                // After the last guest, the flow moves on to the video-call preparation screen.
                final Intent intent = new Intent(GuestInfoActivity.this, PreVideoCallActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            goToPassportActivity(); //パスポート写真が未アップロードの場合、パスポート撮影画面へ遷移
        }
    }

    private void sendGuestInfoToMpd(String confirmationCode, final List<GuestInfo.GuestInfoList> guestInfoLists) {
        //Prepare stringRequest
        String url = CommonUtils.guestInfoUrl(confirmationCode);
        GuestInfo guestInfo = new GuestInfo();
        guestInfo.setGuestInfoList(guestInfoLists);
        final StringRequest stringRequest = new StringRequest(url, RequestMethod.PUT);
        stringRequest.addHeader("auth-token", "YOUR_AUTH_TOKEN");
        stringRequest.setDefineRequestBodyForJson(mGson.toJson(guestInfo, GuestInfo.class));
        // The callback keeps the list so that the success path can route using it.
        mHttpUtils.sendQuiet(stringRequest, new GuestInfoSendCallback(this, stringRequest, guestInfoLists));
    }

    /**
     * Clearing focus fires the focus listeners from addHideKeyboardListener, which hide the
     * keyboard on pause.
     */
    private void clearViewsFocus() {
        mEtName.clearFocus();
        mEtPhoneNumber.clearFocus();
        mEtAddress.clearFocus();
        mActNationality.clearFocus();
    }

    /**
     * Package-visible so GuestInfoSendCallback can re-enable Confirm once a send ends.
     */
    final void btnConfirmClickEnable() {
        mIsConfirm = false;
    }

    private void btnConfirmClickDisable() {
        mIsConfirm = true;
    }

    /**
     * Hides the soft keyboard whenever the given view loses focus.
     */
    private void addHideKeyboardListener(final View view) {
        view.setOnFocusChangeListener((view1, hasFocus) -> {
            if (!hasFocus) {
                UIUtils.hideKeyboard(this, view1);
            }
        });
    }
}
