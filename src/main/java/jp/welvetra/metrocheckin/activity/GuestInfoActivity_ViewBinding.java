/*
 * Fills GuestInfoActivity's view fields from the inflated layout and connects the confirm and
 * retake buttons to the activity's handler methods. unbind reverses this once. Fields are set
 * directly on the target, so they cannot be private in GuestInfoActivity. Each lookup fails at
 * once if the layout lacks the id or the view has another type.
 */
package jp.welvetra.metrocheckin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.welvetra.metrocheckin.R;
import jp.welvetra.metrocheckin.widgets.SimpleDatePicker;

public class GuestInfoActivity_ViewBinding<T extends GuestInfoActivity> implements Unbinder {
  protected T target;

  /**
   * The two buttons have no fields in the activity, so these references are the only way unbind
   * can reach them to remove their listeners.
   */
  private View confirmView;
  private View retakeView;

  @UiThread
  public GuestInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
    // missing or the view is not a TextView; the later lookups behave the same for their own
    // types.
    target.mTvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'mTvNum'", TextView.class);
    target.mTvCurrent = Utils.findRequiredViewAsType(source, R.id.tv_current, "field 'mTvCurrent'", TextView.class);
    target.mEtAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'mEtAddress'", EditText.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    target.mEtPassportNum = Utils.findRequiredViewAsType(source, R.id.et_passport_num, "field 'mEtPassportNum'", EditText.class);
    target.mEtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_tel, "field 'mEtPhoneNumber'", EditText.class);
    target.mEtPreviousPlaceOfStay = Utils.findRequiredViewAsType(source, R.id.etPreviousPlaceOfStay, "field 'mEtPreviousPlaceOfStay'", EditText.class);
    target.mEtNextPlaceOfStay = Utils.findRequiredViewAsType(source, R.id.etNextPlaceOfStay, "field 'mEtNextPlaceOfStay'", EditText.class);
    target.mSpPhoneCode = Utils.findRequiredViewAsType(source, R.id.sp_code, "field 'mSpPhoneCode'", Spinner.class);
    target.mSpJob = Utils.findRequiredViewAsType(source, R.id.spJob, "field 'mSpJob'", Spinner.class);
    // Bound as a plain View, so any view type with this id satisfies the binding.
    target.mPassportRow = Utils.findRequiredView(source, R.id.passport_row, "field 'mPassportRow'");
    target.mActNationality = Utils.findRequiredViewAsType(source, R.id.actNationality, "field 'mActNationality'", AutoCompleteTextView.class);
    // The id must resolve to the app's SimpleDatePicker class; a plain platform view with this id
    // makes the cast fail.
    target.mSimpleDatePicker = Utils.findRequiredViewAsType(source, R.id.sdpBirthDate, "field 'mSimpleDatePicker'", SimpleDatePicker.class);
    target.mIvPassportPhoto = Utils.findRequiredViewAsType(source, R.id.ivPassportPhoto, "field 'mIvPassportPhoto'", ImageView.class);
    target.mRlImageContainer = Utils.findRequiredViewAsType(source, R.id.rlImageContainer, "field 'mRlImageContainer'", RelativeLayout.class);
    target.mProgressImageLoading = Utils.findRequiredViewAsType(source, R.id.progressImageLoading, "field 'mProgressImageLoading'", ProgressBar.class);
    target.mRgTitle = Utils.findRequiredViewAsType(source, R.id.rgTitle, "field 'mRgTitle'", RadioGroup.class);
    // Only the click method is bound here, so the description names just the method for the
    // missing-view error.
    view = Utils.findRequiredView(source, R.id.bt_confirm, "method 'onConfirmClicked'");
    confirmView = view;
    // Debounced: a click right after one has been handled is ignored, so a double tap on confirm
    // runs onConfirmClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler takes no View argument, so the clicked view is not passed on.
        target.onConfirmClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_retake, "method 'onRetakePhotoClicked'");
    retakeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetakePhotoClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, any code in the activity that reads these fields gets null instead of a stale
    // view.
    target.mTvNum = null;
    target.mTvCurrent = null;
    target.mEtAddress = null;
    target.mEtName = null;
    target.mEtPassportNum = null;
    target.mEtPhoneNumber = null;
    target.mEtPreviousPlaceOfStay = null;
    target.mEtNextPlaceOfStay = null;
    target.mSpPhoneCode = null;
    target.mSpJob = null;
    target.mPassportRow = null;
    target.mActNationality = null;
    target.mSimpleDatePicker = null;
    target.mIvPassportPhoto = null;
    target.mRlImageContainer = null;
    target.mProgressImageLoading = null;
    target.mRgTitle = null;

    // Clearing the listeners breaks the listener-to-activity link, since each anonymous listener
    // holds the target.
    confirmView.setOnClickListener(null);
    confirmView = null;
    retakeView.setOnClickListener(null);
    retakeView = null;

    this.target = null;
  }
}
