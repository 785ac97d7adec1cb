/*
 * Takes a reservation code, typed or read from a QR code, looks it up on the server and sends the
 * guest to the next screen for the mode the activity was launched in. A confirm starts a chain: a
 * reservation lookup under vendor "MD", retried once under "CM" when not found; then a key-data
 * fetch through an Rx service; then a guest-info request; and, if that list is empty, a background
 * S3 read whose result is posted back through the UI handler. The mIsConfirm flag is the shared
 * guard: it is set when a lookup starts and cleared when the chain ends or fails, and again in
 * onResume and onPause, so presses during a lookup are ignored. onPause drops the handler, thread,
 * dialog and HTTP helper so late results find nothing to act on. The mode from the launching
 * intent picks the final screen.
 */
package jp.welvetra.metrocheckin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import jp.welvetra.metrocheckin.R;
import jp.welvetra.metrocheckin.bean.GuestInfoBean;
import jp.welvetra.metrocheckin.bean.KeyData;
import jp.welvetra.metrocheckin.bean.ReservationBean;
import jp.welvetra.metrocheckin.helper.AWSS3Helper;
import jp.welvetra.metrocheckin.helper.ActionCableHelper;
import jp.welvetra.metrocheckin.utils.CommonUtils;
import jp.welvetra.metrocheckin.utils.Constants;
import jp.welvetra.metrocheckin.utils.HttpUtils;
import jp.welvetra.metrocheckin.utils.SPUtils;
import jp.welvetra.metrocheckin.utils.UIUtils;
import jp.welvetra.metrocheckin.utils.log.BadResponseHelper;
import jp.welvetra.metrocheckin.utils.log.LogRecorder;
import jp.welvetra.metrocheckin.widgets.CustomProgressDialog;

/**
 * To check receipt no and if receipt no correct it will call GuestNum Activity to input guest nums
 */
public class ReservationActivity extends BaseActivity {

   /**
    * Passed in through getIntent; any value other than check-in skips the key state check in
    * checkKeyValidness, and a value matching no case makes toNextActivity do nothing.
    */
   public static final int MODE_CHECK_IN = 0;
   public static final int MODE_CHECK_OUT = 1;
   public static final int MODE_RE_VERIFY = 2;

   /**
    * Intent extra key for the mode; when the extra is absent, onIntentReceived falls back to
    * MODE_CHECK_IN.
    */
   private static final String CURRENT_MODE = "CURRENT_MODE";

   @BindView(R.id.et_reservation)
   EditText mEtReservation;
   @BindView(R.id.ivBackground)
   ImageView mIvBackground;
   @BindView(R.id.qrCodeBtn)
   ImageButton qrCodeBtn;
   @BindView(R.id.qrcodeViewLayout)
   View qrcodeViewLayout;
   @BindView(R.id.qrdecoderview)
   ZXingView qrCodeReaderView;

   /**
    * True while a lookup chain is running; onClickConfirm does nothing while it is set.
    */
   private boolean mIsConfirm;
   private HttpUtils mHttpUtils;
   /**
    * Replaced at each request step, so it always holds the callbacks of the request sent last.
    */
   private HttpUtils.HttpRunnable mHttpRunnable;
   /**
    * Background reader of the guest file from S3; interrupted in onPause.
    */
   private Thread              mS3InfoThread;
   /**
    * Created in onResume and set to null in onPause; the S3 thread posts only while it is
    * non-null, so a result that arrives after pause is dropped.
    */
   private Handler             mUiHandler;
   /**
    * Taken from the HttpUtils of the current lookup and reused to show the wait message during the
    * S3 read.
    */
   private CustomProgressDialog mCustomProgressDialog;
   private ReservationBean      reservationBean;
   /**
    * Stored once key data arrives; the check-out branch reads its password and key-station flag.
    */
   private KeyData mKeyData;

   private int currentMode = MODE_CHECK_IN;
   /**
    * Time in milliseconds of the last accepted scan; starting at 0 lets the first scan through.
    */
   private long lastQrcodeScanTime = 0;

   /**
    * mode should be one of the MODE_ constants.
    */
   public static Intent getIntent(Context context, int mode) {
      // The mode travels as an int extra and is read back in onIntentReceived, on create and on
      // each new intent.
      Intent intent = new Intent(context, ReservationActivity.class);
      intent.putExtra(CURRENT_MODE, mode);
      return intent;
   }

   /**
              * ***************************************************************************************************************
    * onCreate
     */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_reservation);
      // Attached through findViewById because ButterKnife has not bound the fields yet at this
      // point.
      addHideKeyboardListener(findViewById(R.id.et_reservation));
      ButterKnife.bind(this);
      // NoHttp must be initialised before the first request in startRoutine.
      NoHttp.initialize(this);
      setupKeyListeners();
      setupBackgroundNoBottomIcon(mIvBackground, R.mipmap.bg6_2x);
      onIntentReceived(getIntent());
      qrCodeReaderView.setDelegate(new QRCodeView.Delegate() {
         @Override
         public void onScanQRCodeSuccess(String result) {
            // Scans within 3000 ms of the last accepted one are ignored. Example: last accepted at
            // 10,000 ms, a decode at 12,500 ms gives 2,500 ≤ 3,000 and is dropped; one at 13,100
            // ms gives 3,100 and is accepted.
            if (System.currentTimeMillis() - lastQrcodeScanTime <= TimeUnit.SECONDS.toMillis(3)) {
               return;
            }
            lastQrcodeScanTime = System.currentTimeMillis();

            // The scanned text goes into the field and through the same confirm path, so the
            // one-lookup guard and the upper-casing apply to scans as well.
            mEtReservation.setText(result);
            onClickConfirm();
         }

         @Override
         public void onCameraAmbientBrightnessChanged(boolean isDark) {

         }

         @Override
         public void onScanQRCodeOpenCameraError() {
         }
      });
      // The camera stays off and the preview hidden until the QR button is pressed.
      disableQrcode();
      // Walks the whole layout from the root so a touch outside the text field hides the keyboard.
      setupUI(findViewById(R.id.parent_layout));
   }

   @Override
   protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // Stored so later getIntent calls return this intent; the mode is then read again from it.
      setIntent(intent);
      onIntentReceived(intent);
   }

   /**
              * ***************************************************************************************************************
    * button click events
     */

   @OnClick(R.id.qrCodeBtn)
   public void onClickQrcodeBtn() {
      // The layout's visibility is the only record of whether the scanner is on, so it drives the
      // toggle.
      if (qrcodeViewLayout.getVisibility() == View.VISIBLE) {
         disableQrcode();
      } else {
         enableQrcode();
      }
   }

   @OnClick(R.id.close_qrcode_button)
   public void onClickCloseBtn() {
      disableQrcode();
   }

   @OnClick(R.id.bt_confirm)
   public void onClickConfirm() {
      // A press while a lookup runs is ignored, so a double tap does not send two requests.
      if (!mIsConfirm) {
         btnConfirmClickDisable();
         startRoutine();
      }
   }

   @OnClick({
            R.id.button_agoda, R.id.button_airbnb, R.id.button_booking,
            R.id.button_zizaike, R.id.button_expedia, R.id.button_asiayo
   })
   public void onClickOtaButton(View button) {

      // Starts as the last button's pair, so an id that matches no case still opens a tutorial.
      int iconRes = R.drawable.icon_asiayo;
      int webRes = R.drawable.tutorial_asiayo;

      switch (button.getId()) {
         case R.id.button_agoda:
            iconRes = R.drawable.icon_agoda;
            webRes = R.drawable.tutorial_agoda;
            break;

         case R.id.button_airbnb:
            iconRes = R.drawable.icon_airbnb;
            webRes = R.drawable.tutorial_airbnb;
            break;

         case R.id.button_booking:
            iconRes = R.drawable.icon_booking;
            webRes = R.drawable.tutorial_booking;
            break;

         case R.id.button_expedia:
            iconRes = R.drawable.icon_expedia;
            webRes = R.drawable.tutorial_expedia;
            break;

         case R.id.button_zizaike:
            iconRes = R.drawable.icon_zizaike;
            webRes = R.drawable.tutorial_zizaike;
            break;

         case R.id.button_asiayo:
            iconRes = R.drawable.icon_asiayo;
            webRes = R.drawable.tutorial_asiayo;
            break;

         default:
            break;
      }

      // The chosen icon and tutorial drawables go to the tutorial screen together.
      startActivity(FindCodeTutorialActivity.getIntent(this, iconRes, webRes));
   }

   @Override
   protected void onResume() {
      super.onResume();
      // A new handler each time, because onPause sets the field to null.
      mUiHandler = new Handler(Looper.getMainLooper());
      /* for ready */
      btnConfirmClickEnable();
      // Empties the stored guest list so a list from an earlier reservation is not carried over;
      // goCheckIn writes the new one.
      SPUtils.put(this, "guest_info", "");
   }


   @Override
   protected void onPause() {
      super.onPause();
      // Releases the camera whenever the screen leaves the foreground.
      disableQrcode();

      /* for Stop process */
      btnConfirmClickEnable();
      if (mUiHandler != null) {
         // The S3 thread posts without a token, so null is what removes its queued result.
         mUiHandler.removeCallbacksAndMessages(null);
      }
      mUiHandler = null;

      // The thread checks its interrupt flag only before the S3 read; a read that finishes later
      // is dropped because the handler is already null.
      if (mS3InfoThread != null) {
         mS3InfoThread.interrupt();
      }
      if (mCustomProgressDialog != null) {
         mCustomProgressDialog.dismissDialog();
         mCustomProgressDialog.onPause();
         mCustomProgressDialog = null;
      }
      // With mHttpUtils null, getGuestInfoFromMpd skips its request if a key-data result arrives
      // after pause.
      if (mHttpUtils != null) {
         mHttpUtils.onPause();
         mHttpUtils = null;
      }
      if (mHttpRunnable != null) {
         mHttpRunnable = null;
      }
      CommonUtils.onPauseAlertDialog();
   }

   /**
              * ***************************************************************************************************************
    * private
     */

   /* Setup key listeners */
   private void setupKeyListeners() {

      EditText et = findViewById(R.id.et_reservation);
      // Enter and D-pad center start the same lookup as the confirm button, under its
      // one-lookup guard. Returning true consumes the key so it does not reach the text field.
      et.setOnKeyListener((v, keyCode, event) -> {
         // Only key-down is handled, so one press gives one lookup; the matching key-up falls
         // through to false.
         if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
               case KeyEvent.KEYCODE_DPAD_CENTER:
               case KeyEvent.KEYCODE_ENTER:
                  onClickConfirm();
                  return true;
               default:
                  break;
            }
         }
         return false;
      });
   }

   /* Routine start */
   private void startRoutine() {
      // Tries vendor "MD" first; the typed code is logged after the request has been sent.
      startRoutine("MD");

      LogRecorder.inputReservationCode(getReservationNum());
   }

   /**
    * An empty field stops here with a toast and the guard cleared; otherwise one reservation
    * request is sent for the given vendor.
    */
   final void startRoutine(String vendor) {

      /* get receipt num */
      String reservationNum = getReservationNum();
      /* null check */
      if (TextUtils.isEmpty(reservationNum)) {
         CommonUtils.toastError(ReservationActivity.this, getString(R.string.reservation_input));
         btnConfirmClickEnable();
         return;
      }

      /* create request & add headers */
      StringRequest request = new StringRequest(CommonUtils.getReservationUrl(reservationNum, vendor));
      request.addHeader("auth-token", "YOUR_AUTH_TOKEN");

      // A new helper for each lookup; its progress dialog is kept for the S3 step.
      mHttpUtils = new HttpUtils(this);
      mCustomProgressDialog = mHttpUtils.get_dialog();

      mHttpRunnable = new HttpUtils.HttpRunnable() {
         @Override
         public void onGoodResponse(Response<String> response) {

            // The vendor that found the reservation is passed on so the key data is fetched for
            // the same vendor.
            onReservationSuccess(vendor, reservationNum, response);
         }

         @Override
         public void onBadResponse(Response<String> response) {

            btnConfirmClickEnable();
            // The lambda is the action handed to the helper along with the 404 constant. Under
            // "CM" it shows the not-found error; under "MD" it sets the guard again and retries
            // with "CM", so a code gets at most two lookups. The guard is cleared just before, so
            // the retry branch must set it again.
            BadResponseHelper.onBadResponse(ReservationActivity.this, request, response, Constants.SERVER_RESPONSE_404, () -> {
               if (vendor.equals("CM"))
               {
                  CommonUtils.promptError(ReservationActivity.this, getString(R.string.err_404_Reservation_not_found_err003));
               }
               else {
                  /* not found with "MD", retry with "CM"; the lookup goes on, so confirm stays off */
                  btnConfirmClickDisable();
                  startRoutine("CM");
               }
            });
         }

         @Override
         public void onFailed( boolean networkError) {

            // Network failures end the chain, so the guard is cleared before the error prompt.
            btnConfirmClickEnable();
            /* common Process */
            UIUtils.networkErrorPrompt(request, networkError, ReservationActivity.this);
         }
      };

      mHttpUtils.send(request, mHttpRunnable);
   }


   /* this is succeeded with reservation num */
   @SuppressLint("CheckResult")
   final void onReservationSuccess(final String vendor, final String reservationNum, Response<String> response) {
      // The key data is fetched on the io scheduler and delivered on the main thread; an error is
      // turned into null so both outcomes go through onGetKeyData.
      getMetrocheckinService().keyData(vendor, reservationNum)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(keyData -> onGetKeyData(keyData, response),
                      err -> onGetKeyData(null, response));
   }

   /**
    * Null key data means no key is assigned; with key data, the stored reservation body is parsed
    * and checked before the guest-info step.
    */
   private void onGetKeyData(@Nullable KeyData keyData, Response<String> response) {

      if (keyData != null) {

         mKeyData = keyData;
         SPUtils.putKeyData(this, keyData);

         // The body of the earlier reservation response, not the key data, is parsed into the
         // reservation.
         String reservationJson = response.get();
         this.reservationBean = mGson.fromJson(reservationJson, ReservationBean.class);
         // A body that parses to null is reported as not found, and the guard is cleared.
         if (this.reservationBean == null) {
            CommonUtils.promptError(this, getString(R.string.err_404_Reservation_not_found_err003));
            btnConfirmClickEnable();
            return;
         } else {
            // A cancelled reservation stops the chain here with its own error.
            if (this.reservationBean.isCancelled()) {
               CommonUtils.promptError(this, getString(R.string.err_order_cancelled));
               btnConfirmClickEnable();
               return;
            }
         }

         // Both branches store the reservation as JSON; only key-station reservations pass through
         // the key check before the guest info is fetched.
         if (!keyData.isKeyStation()) {
            SPUtils.put(this, "current_reservation", mGson.toJson(reservationBean));
            getGuestInfoFromMpd(reservationBean);
         } else {
            SPUtils.put(this, "current_reservation", mGson.toJson(reservationBean));
            checkKeyValidness(reservationBean, keyData);

         }
      } else {
         CommonUtils.promptError(this, getString(R.string.keystation_key_not_assigned_err007));
         btnConfirmClickEnable();
      }
   }

   private void checkMessageSend() {
      // Sends the preparing_for_verification state with the current reservation through the cable
      // helper, before the check-in or re-verify screen opens.
      String state = "preparing_for_verification";
      ActionCableHelper.getInstance().init(state, reservationBean, mGson, null, null);
   }

   private void checkKeyValidness(ReservationBean booking, KeyData data) {
      // Key data without a password or a status counts as no key assigned.
      if (data == null || TextUtils.isEmpty(data.password) || TextUtils.isEmpty(data.status)) {
         CommonUtils.promptError(this, getString(R.string.keystation_key_not_assigned_err007));
         btnConfirmClickEnable();
         return;
      }

      // Only check-in requires the key to be in the right state; check-out and re-verify go on to
      // the guest info directly.
      if (currentMode == MODE_CHECK_IN) {
         if (data.isStateCorrect()) {
            getGuestInfoFromMpd(booking);
         } else {
            CommonUtils.promptError(this, getString(R.string.key_out_err008));
            btnConfirmClickEnable();
         }
      } else {
         getGuestInfoFromMpd(booking);
      }
   }

   private void getGuestInfoFromMpd(ReservationBean booking) {
      // The guest-info URL is built from the reservation code.
      String url = CommonUtils.guestInfoUrl(booking.getReservationCode());
      /* create request & add headers */
      StringRequest request = new StringRequest(url);
      request.addHeader("auth-token", "YOUR_AUTH_TOKEN");

      // After onPause this helper is null, and the request is not sent.
      if (mHttpUtils != null) {
         mHttpRunnable = new HttpUtils.HttpRunnable() {
            @Override
            public void onGoodResponse(Response<String> response) {
               LogRecorder.v("guest confirmed, reservation code: '%s', listingID: '%s'", booking.getReservationCode(), booking.getListingId());
               // The guest count, reservation id and verified flag come from the reservation, not
               // from the guest-info response.
               guestInfoAction(response.get(), booking.getNumberOfGuests(), booking.getId(), booking.getGuestVerified());
            }

            @Override
            public void onBadResponse(Response<String> response) {
               // The 304 constant is passed with a lambda that handles the body the way a good
               // response is handled; the guard is cleared after the helper returns.
               BadResponseHelper.onBadResponse(ReservationActivity.this, request, response, Constants.SERVER_RESPONSE_304, () -> {
                  guestInfoAction(response.get(), booking.getNumberOfGuests(), booking.getId(), booking.getGuestVerified());
               });
               btnConfirmClickEnable();
            }

            @Override
            public void onFailed( boolean networkError) {
               btnConfirmClickEnable();
               /* common Process */
               UIUtils.networkErrorPrompt(request, networkError, ReservationActivity.this);
            }
         };

         mHttpUtils.send(request, mHttpRunnable);
      }
   }

   /**
    * A body that is neither empty nor exactly "[]" goes straight to the next screen; otherwise the
    * list is read from S3. Example: "[]" with reservation id 42 reads the file guest_info_42.
    */
   final void guestInfoAction(final String guestInfoListJson, final int numberOfGuests, final int reservationId, final boolean guestVerified) {
      /* guest info received, go on to the next screen */
      if (!TextUtils.isEmpty(guestInfoListJson) && !TextUtils.equals(guestInfoListJson, "[]")) {
         toNextActivity(numberOfGuests, guestInfoListJson, guestVerified);
         btnConfirmClickEnable();
      }
      /* if guest info is empty, load it from S3 */
      else {
         getS3Info(reservationId, numberOfGuests, guestVerified);
      }
   }

   private void getS3Info(int reservationId, final int numberOfGuests, final boolean guestVerified) {
      /* for S3 */
      final String file         = "guest_info_".concat(String.valueOf(reservationId));
      final AWSS3Helper s3Helper = new AWSS3Helper();
      // The dialog is absent once onPause has cleared it, and the wait message is then skipped.
      if (mCustomProgressDialog != null) {
         mCustomProgressDialog.show(getString(R.string.wait));
      }

      mS3InfoThread = new Thread(() -> {
         // A thread interrupted before it starts its read dismisses the dialog and returns without
         // posting.
         if (mS3InfoThread.isInterrupted()) {
            if (mCustomProgressDialog != null) {
               mCustomProgressDialog.dismissDialog();
            }
            return;
         }
         // The S3 read runs here, off the main thread.
         final String info = s3Helper.getFile(file);
         if (mUiHandler != null) {
            mUiHandler.post(() -> {
               // An empty S3 result leaves the JSON empty, and the next screen still opens with
               // that.
               String guestInfoListJson = "";

               if (!TextUtils.isEmpty(info)) {

                  GuestInfoBean guestInfo = mGson.fromJson(info, GuestInfoBean.class);
                  // The S3 file is converted to the same list format the guest-info request
                  // returns.
                  guestInfoListJson = mGson.toJson(guestInfo.convertS3ToMinpakuFormat());
               }
               toNextActivity(numberOfGuests, guestInfoListJson, guestVerified);
               if (mCustomProgressDialog != null) {
                  mCustomProgressDialog.dismissDialog();
               }
               // The S3 branch is where the chain ends, so the guard is cleared here rather than
               // in guestInfoAction.
               btnConfirmClickEnable();
            });
         }
      });
      mS3InfoThread.start();
   }

   private void toNextActivity(int numberOfGuests, String guestInfoListJson, boolean guestVerified) {

      switch (currentMode) {
         case MODE_CHECK_IN: {
            goCheckIn(numberOfGuests, guestInfoListJson);
            break;
         }
         case MODE_CHECK_OUT:

            // checkGuestVerified returns true when the guest is not verified, so the password
            // screen opens only for verified guests; is_passcode is true when the key is not a key
            // station.
            if (!checkGuestVerified(guestVerified)) {
               Intent intent = new Intent(this, PasswordDisplayActivity.class);
               intent.putExtra("keyCodePassword", mKeyData.password);
               intent.putExtra("is_passcode", !mKeyData.isKeyStation());
               this.startActivity(intent);
            }
            break;
         // Re-verify sends the cable message and opens the call screen, again only for verified
         // guests.
         case MODE_RE_VERIFY:
            if (!checkGuestVerified(guestVerified)) {
               checkMessageSend();
               Intent intentReVerify = new Intent(this, PreVideoCallActivity.class);
               intentReVerify.putExtra("guest_verified", true);
               this.startActivity(intentReVerify);
            }
            break;
      }
   }

   /**
    * An unverified guest gets a prompt whose confirm switches to check-in mode and reruns the
    * lookup with the code still in the field; the return value is true when not verified.
    */
   private boolean checkGuestVerified(boolean guestVerified) {
      if (!guestVerified) {
         CommonUtils.promptCancelableError(this, R.string.reservation_not_verified, R.string.reservation_not_verified_confirm_btn, (dialogInterface, which) -> {
            currentMode = MODE_CHECK_IN;
            startRoutine();
         });
      }
      return !guestVerified;
   }

   private void goCheckIn(int numberOfGuests, String guestInfoListJson) {

      // The cable message goes out before the guest count screen opens.
      checkMessageSend();

      /* put Guest List data */
      SPUtils.put(this, "guest_info", guestInfoListJson);

      /* move to NumActivity */
      Intent intent = new Intent(this, GuestNumActivity.class);
      // The guest count comes from the reservation; the guest list itself goes to shared
      // preferences.
      intent.putExtra("number_of_guests", numberOfGuests);

      startActivity(intent);
   }

   final void btnConfirmClickEnable() {
      mIsConfirm = false;
   }

   private void btnConfirmClickDisable() {
      mIsConfirm = true;
   }

   /**
    * set listener to hide keyboard
    */
   public void addHideKeyboardListener(View v) {
      v.setOnFocusChangeListener((viewFocus, hasFocus) -> {
         if (!hasFocus) {
            UIUtils.hideKeyboard(this, viewFocus);
         }
      });
   }

   private String getReservationNum() {
      // Upper-cased so "ab12" and "AB12" look up the same reservation.
      return mEtReservation.getText().toString().toUpperCase();
   }


   /**
    * *************************************************************************************************************************************************
    * Handle Qrcode Process
    * *************************************************************************************************************************************************
    */
   private void onIntentReceived(Intent intent) {
      // A missing extra falls back to check-in.
      currentMode = intent.getIntExtra(CURRENT_MODE, MODE_CHECK_IN);
   }

   private void disableQrcode() {
      // Scanning stops before the camera does, then the preview is hidden.
      qrCodeReaderView.stopSpot();
      qrCodeReaderView.stopCamera();
      qrcodeViewLayout.setVisibility(View.INVISIBLE);
   }

   private void enableQrcode() {
      // The scanner uses the front camera.
      qrCodeReaderView.startCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
      qrCodeReaderView.startSpotAndShowRect();
      qrcodeViewLayout.setVisibility(View.VISIBLE);
   }






   /**
              * ***************************************************************************************************************
    * Hide Keyboard Process
     */


   private void setupUI(View view) {

      // Set up touch listener for non-text box views to hide keyboard.
      if (!(view instanceof EditText)) {
         // Returns false so the touch still reaches the view after the keyboard is hidden.
         view.setOnTouchListener((v, event) -> {
            hideSoftKeyboard(ReservationActivity.this);
            return false;
         });
      }

      //If a layout container, iterate over children and seed recursion.
      if (view instanceof ViewGroup) {

         // Recurses into every child, so nested containers get the same listener.
         for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View innerView = ((ViewGroup) view).getChildAt(i);
            setupUI(innerView);
         }
      }
   }

   private static void hideSoftKeyboard(Activity activity) {
      InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
      View focus = activity.getCurrentFocus();
      // When nothing has focus there is no window token to pass, and nothing is done.
      if (focus != null) {
         inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
      }
   }
}
