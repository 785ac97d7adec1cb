/*
 * Binds the reservation screen's views to fields of a ReservationActivity and sends its button
 * clicks to that activity's handlers; unbind undoes all of it. The constructor looks up each view
 * by id in source, writes it into a target field, and keeps each clickable view in a private field
 * of its own. A required lookup throws if the id is missing or the view has the wrong type. unbind
 * must run after the constructor and only once: it clears the target's fields, removes every
 * listener set here and drops the target, so a second call throws.
 */
package jp.welvetra.metrocheckin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import jp.welvetra.metrocheckin.R;

public class ReservationActivity_ViewBinding<T extends ReservationActivity> implements Unbinder {
  /**
   * The activity being bound. It is null once unbind has run, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on it. The same view is also assigned to
   * the target's qrCodeBtn.
   */
  private View qrCodeBtnView;

  private View closeQrcodeButtonView;

  private View confirmButtonView;

  private View asiayoButtonView;

  private View agodaButtonView;

  private View airbnbButtonView;

  private View bookingButtonView;

  private View expediaButtonView;

  private View zizaikeButtonView;

  @UiThread
  public ReservationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mEtReservation = Utils.findRequiredViewAsType(source, R.id.et_reservation, "field 'mEtReservation'", EditText.class);
    target.mIvBackground = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'mIvBackground'", ImageView.class);
    // A single lookup serves both the field and the click handler, so the view is found once and
    // then cast to ImageButton.
    view = Utils.findRequiredView(source, R.id.qrCodeBtn, "field 'qrCodeBtn' and method 'onClickQrcodeBtn'");
    target.qrCodeBtn = Utils.castView(view, R.id.qrCodeBtn, "field 'qrCodeBtn'", ImageButton.class);
    qrCodeBtnView = view;
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on the main
    // thread. A rapid double tap therefore calls onClickQrcodeBtn once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickQrcodeBtn();
      }
    });
    target.qrCodeReaderView = Utils.findRequiredViewAsType(source, R.id.qrdecoderview, "field 'qrCodeReaderView'", ZXingView.class);
    target.qrcodeViewLayout = Utils.findRequiredView(source, R.id.qrcodeViewLayout, "field 'qrcodeViewLayout'");
    // This button has no field on the target. Its view is held here only so its listener can be
    // removed later.
    view = Utils.findRequiredView(source, R.id.close_qrcode_button, "method 'onClickCloseBtn'");
    closeQrcodeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCloseBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_confirm, "method 'onClickConfirm'");
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickConfirm();
      }
    });
    // This button and the five after it all call the same onClickOtaButton with the clicked view.
    // Any difference in what they do has to come from the view that is passed in.
    view = Utils.findRequiredView(source, R.id.button_asiayo, "method 'onClickOtaButton'");
    asiayoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOtaButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_agoda, "method 'onClickOtaButton'");
    agodaButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOtaButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_airbnb, "method 'onClickOtaButton'");
    airbnbButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOtaButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_booking, "method 'onClickOtaButton'");
    bookingButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOtaButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_expedia, "method 'onClickOtaButton'");
    expediaButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOtaButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_zizaike, "method 'onClickOtaButton'");
    zizaikeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOtaButton(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local so that the null check and the clearing below use one reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtReservation = null;
    target.mIvBackground = null;
    target.qrCodeBtn = null;
    target.qrCodeReaderView = null;
    target.qrcodeViewLayout = null;

    // The listeners are removed as well as the fields, because each anonymous listener holds the
    // target and would keep the activity reachable through the view.
    qrCodeBtnView.setOnClickListener(null);
    qrCodeBtnView = null;
    closeQrcodeButtonView.setOnClickListener(null);
    closeQrcodeButtonView = null;
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
    asiayoButtonView.setOnClickListener(null);
    asiayoButtonView = null;
    agodaButtonView.setOnClickListener(null);
    agodaButtonView = null;
    airbnbButtonView.setOnClickListener(null);
    airbnbButtonView = null;
    bookingButtonView.setOnClickListener(null);
    bookingButtonView = null;
    expediaButtonView.setOnClickListener(null);
    expediaButtonView = null;
    zizaikeButtonView.setOnClickListener(null);
    zizaikeButtonView = null;

    this.target = null;
  }
}
