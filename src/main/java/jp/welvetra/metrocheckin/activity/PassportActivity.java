/*
 * Captures a passport photo for one guest at a time and sends it to the server. onCreate loads the
 * stored guest list and reads the guest number from the intent, then sets up the camera preview
 * once the permission check allows. A shoot tap goes through CameraHelper, whose image callback
 * writes the bytes to an internal file and starts a thread that posts it. A reply carrying a photo
 * ID is appended to the current guest's record, saved under "guest_info" and sent back with a PUT;
 * from there the screen returns the file path to its caller, moves on to the next guest, or
 * continues to the video call step. mIsTakePicture blocks a second shot while one is in progress
 * and is cleared on the failure paths and on pause and resume.
 */
package jp.welvetra.metrocheckin.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.TextureView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.welvetra.metrocheckin.R;
import jp.welvetra.metrocheckin.bean.GuestInfo;
import jp.welvetra.metrocheckin.bean.MPDBean;
import jp.welvetra.metrocheckin.bean.PassportPhotoID;
import jp.welvetra.metrocheckin.bean.ReservationBean;
import jp.welvetra.metrocheckin.helper.CameraHelper;
import jp.welvetra.metrocheckin.utils.CommonUtils;
import jp.welvetra.metrocheckin.utils.Constants;
import jp.welvetra.metrocheckin.utils.HttpUtils;
import jp.welvetra.metrocheckin.utils.Logger;
import jp.welvetra.metrocheckin.utils.PermissionsUtils;
import jp.welvetra.metrocheckin.utils.PhoneCodeUtil;
import jp.welvetra.metrocheckin.utils.SPUtils;
import jp.welvetra.metrocheckin.utils.UIUtils;
import jp.welvetra.metrocheckin.utils.log.BadResponseHelper;
import jp.welvetra.metrocheckin.widgets.CustomProgressDialog;
import jp.welvetra.metrocheckin.widgets.PermissionsDialogs;

public class PassportActivity extends BaseActivity {

    /**
     * Carries the one-based guest number; onCreate turns it into an index into mInfoList.
     */
    private static final String EXTRA_CURRENT_NUM_PASSPORT = "mCurrentNumberOfGuest";
    private final int DEFAULT_GUEST_NUM = 0;
    private final String UPLOAD_PASSPORT_IMAGE_FORMAT = ".jpg";
    private final String FILE_PASSPORT_IMG_PREFIX = "passport_img_";
    public static final String EXTRA_PASSPORT_PHOTO_PATH = "EXTRA_PASSPORT_PHOTO_PATH";
    private static final String EXTRA_IS_UPDATE_PHOTO = "EXTRA_IS_UPDATE_PHOTO";

    @BindView(R.id.tv_num)
    TextView mTvNum;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.textureViewPhotoPreview)
    TextureView mTextureViewPhotoPreview;
    @BindView(R.id.ivBackground)
    ImageView mIvBackground;

    // network handlers
    private HttpUtils.HttpRunnable mHttpRunnable;
    private HttpUtils mHttpUtils;
    private CustomProgressDialog mCustomProgressDialog;

    // local variables
    int mMaxNumberOfGuest;
    /**
     * Zero-based index into mInfoList for the guest being photographed.
     */
    int mCurrentNumberOfGuest;
    /**
     * True from a shoot tap until a reply, a failure, a pause or a resume clears it, so repeat
     * taps don't start a second capture.
     */
    private boolean mIsTakePicture;
    /**
     * True when opened through getUpdatePhotoIntent; then a finished upload returns the photo path
     * to the caller instead of moving to the next guest.
     */
    boolean isUpdatePhoto = false;
    /**
     * Set on the upload thread and read later, when the guest-info reply puts its path into the
     * result.
     */
    File photoFile;

    // threads
    private Thread mUploadPassportThread;

    // guest info
    private List<GuestInfo.GuestInfoList> mInfoList;

    // Camera things
    private CameraHelper mCameraHelper;

    /**
     * CameraHelper calls this with the captured image; only the bytes are passed on to be saved
     * and uploaded.
     */
    CameraHelper.OnImageCreated mOnImageCreated = (bytes, buffer) -> uploadPassport(bytes);

    public static Intent getIntent(Activity activity, int currentNumberOfGuest) {
        return new Intent(activity, PassportActivity.class)
                .putExtra(EXTRA_CURRENT_NUM_PASSPORT, currentNumberOfGuest);
    }

    /**
     * Same extra as getIntent plus the update flag, which makes a completed upload finish with
     * RESULT_OK and the photo path.
     */
    public static Intent getUpdatePhotoIntent(Activity activity, int currentNumberOfGuest) {
        return new Intent(activity, PassportActivity.class)
                .putExtra(EXTRA_CURRENT_NUM_PASSPORT, currentNumberOfGuest)
                .putExtra(EXTRA_IS_UPDATE_PHOTO, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passport);
        ButterKnife.bind(PassportActivity.this);
        NoHttp.initialize(this);
        // The guest list must be loaded before setNumText, which indexes into it.
        String guestInfoString = SPUtils.get(PassportActivity.this, "guest_info", "{}");
        mInfoList = mGson.fromJson(guestInfoString, CommonUtils.getGuestInfoListType());
        // intents
        mCurrentNumberOfGuest = getIntent().getIntExtra(EXTRA_CURRENT_NUM_PASSPORT, DEFAULT_GUEST_NUM);
        isUpdatePhoto = getIntent().getBooleanExtra(EXTRA_IS_UPDATE_PHOTO, false);
        // Passport show zero instead of 1
        if(mCurrentNumberOfGuest != 0)
            mCurrentNumberOfGuest--;
        // Example: an extra of 2 becomes index 1, the second guest; an absent extra stays 0, the
        // first guest.
        setNumText();
        // http utils
        mHttpUtils = new HttpUtils(this);
        // The dialog comes from HttpUtils, so the request callbacks can dismiss the same one that
        // takePicture shows.
        mCustomProgressDialog = mHttpUtils.get_dialog();
        // get max number of guest
        mMaxNumberOfGuest = SPUtils.get(PassportActivity.this, "guest_num", Constants.DEFAULT_MAX_GUEST_NUM);
        // for camera
        if (PermissionsUtils.checkPermission(this, Manifest.permission.CAMERA)) {
            // When checkPermission reports true, a request is made and the helper is built later
            // in onRequestPermissionsResult; otherwise it is built right away.
            PermissionsUtils.requestPermission(this, Manifest.permission.CAMERA, Constants.REQUEST_PERMISSIONS_CAMERA,
                    R.string.permission_dialog_never_ask_again_title, R.string.permission_dialog_never_ask_again_message);
        } else {
            initCameraHelper();
        }

        // changes the background
        setupBackground(mIvBackground, R.mipmap.bg7_2x, R.mipmap.bg3_2x);
    }

    @OnClick(R.id.bt_shoot)
    public void onShootClicked() {
        if (PermissionsUtils.checkPermission(PassportActivity.this, Manifest.permission.CAMERA)) {
            PermissionsUtils.requestPermission(PassportActivity.this, Manifest.permission.CAMERA, Constants.REQUEST_PERMISSIONS_CAMERA,
                    R.string.permission_dialog_never_ask_again_title, R.string.permission_dialog_never_ask_again_message);
            return;
        }
        // The flag is set before the capture starts, so a second tap while the picture is pending
        // does nothing.
        if(!mIsTakePicture) {
            btnTakePictureClickDisable();
            takePicture();
        }
    }

    @OnClick(R.id.bt_change)
    public void onChangeBtnClicked() {
        // No helper yet while the camera permission is missing.
        if (mCameraHelper == null) {
            return;
        }
        // Each tap flips between the front and back cameras.
        if (mCameraHelper.isFacingFront()) {
            mCameraHelper.setFacing(CameraHelper.FACING_BACK);
        } else {
            mCameraHelper.setFacing(CameraHelper.FACING_FRONT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code REQUEST_PERMISSIONS_CAMERA is shared with the permission request. Returning
        // here re-runs the permission check through initCamera.
        if (requestCode == Constants.REQUEST_PERMISSIONS_CAMERA) {
            initCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Constants.REQUEST_PERMISSIONS_CAMERA) {
            // An empty result means the prompt was interrupted; nothing is built, and the next
            // shoot tap asks again.
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                Logger.e(this, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.e(this, "Permission granted");
                // A helper may already exist when the grant follows a request made from
                // initCamera; then only the camera2 setup reruns, otherwise the helper is built
                // with the preview and both callbacks.
                if (mCameraHelper != null) {
                    mCameraHelper.initCamera2();
                } else {
                    initCameraHelper();
                }
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                Logger.e(this, "onRequestPermissionsResult: CHECKED never ask again");
                // A denial with no rationale to show means the guest chose not to be asked again,
                // so the dialog points to the app settings instead.
                PermissionsDialogs.showNeverAskAgainPermissionDialog(
                        this, R.string.permission_dialog_never_ask_again_title, R.string.permission_dialog_never_ask_again_message,
                        Constants.APP_SETTINGS);
            } else {
                Logger.e(this, "onRequestPermissionResult Displaying permission rationale to " +
                        "provide additional context.");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mHttpRunnable != null)
            mHttpRunnable = null;
        if (mUploadPassportThread != null)
            mUploadPassportThread.interrupt();
        // The shot flag is cleared and the progress dialog is closed, so the screen isn't left
        // locked when the guest comes back.
        btnTakePictureClickEnable();
        if (mCustomProgressDialog != null)
            mCustomProgressDialog.dismissDialog();
        if (mCameraHelper != null) {
            mCameraHelper.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released here, not on pause: the permission prompt pauses the screen, and the helper
        // built once it is granted takes this callback.
        if (mOnImageCreated != null) {
            mOnImageCreated = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag here lets the guest shoot again after returning from the permission
        // prompt or the settings screen.
        btnTakePictureClickEnable();
        if (mCameraHelper != null)
            mCameraHelper.onResume();
    }

    private void initCameraHelper() {
        // The last lambda lets CameraHelper clear the shot flag; mOnImageCreated carries the image
        // back into uploadPassport.
        mCameraHelper = new CameraHelper(mTextureViewPhotoPreview, PassportActivity.this
                , getWindowManager(), mOnImageCreated, () -> btnTakePictureClickEnable());
    }

    private void setNumText() {
        // mCurrentNumberOfGuest must be a valid index here; the title is chosen by comparing,
        // without regard to case, the guest's nationality with the one PhoneCodeUtil gives for
        // Japan.
        mTvNum.setText(mInfoList.get(mCurrentNumberOfGuest).getName());
        PhoneCodeUtil phoneCodeUtil = new PhoneCodeUtil(mGson);
        String japaneseNationality = phoneCodeUtil.getJapanNationality().toLowerCase();
        if (TextUtils.equals(japaneseNationality, mInfoList.get(mCurrentNumberOfGuest).getNationality().toLowerCase())) {
            mTvTitle.setText(R.string.passport_title_japan);
        } else {
            mTvTitle.setText(R.string.passport_title);
        }
    }

    private void uploadPassport(byte[] bytes) {
        // save first
        String reservationString = SPUtils.get(PassportActivity.this, "current_reservation", "{}");
        ReservationBean reservationBean = mGson.fromJson(reservationString, ReservationBean.class);
        int reservationId = reservationBean.getId();
        String baseName = passportImageUploadFileName(reservationId);
        // The file goes in the app's internal files directory; uploadPassportToMpd rebuilds the
        // same path from baseName and the extension.
        File file = new File(getFilesDir().toString(), baseName + UPLOAD_PASSPORT_IMAGE_FORMAT);
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            bos.write(bytes);
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write uploads nothing; the guest can shoot again.
            btnTakePictureClickEnable();
            return;
        }
        // upload after
        mUploadPassportThread = new Thread(() ->  uploadPassportToMpd(baseName, UPLOAD_PASSPORT_IMAGE_FORMAT));
        mUploadPassportThread.start();
    }

    private String passportImageUploadFileName(int reservationId) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        // Example: reservation 42 and guest index 1 give passport_img_42_1_ followed by the
        // eight-digit yyyyMMdd day, so a retake on the same day overwrites the same file.
        return FILE_PASSPORT_IMG_PREFIX
                .concat(String.valueOf(reservationId))
                .concat("_")
                .concat(String.valueOf(mCurrentNumberOfGuest))
                .concat("_")
                .concat(simpleDateFormat.format(new Date(System.currentTimeMillis())));
    }

    final void toVideoCallStep() {
        // finish closes this screen, so going back from the video call step doesn't return here.
        startActivity(new Intent(PassportActivity.this, PreVideoCallActivity.class));
        finish();
    }

    final void initCamera() {
        // Same permission branch as onCreate; when a request is made, the shot flag is cleared so
        // the guest can retry once permission is granted.
        if (PermissionsUtils.checkPermission(PassportActivity.this, Manifest.permission.CAMERA)) {
            PermissionsUtils.requestPermission(PassportActivity.this, Manifest.permission.CAMERA, Constants.REQUEST_PERMISSIONS_CAMERA,
                    R.string.permission_dialog_never_ask_again_title, R.string.permission_dialog_never_ask_again_message);
            btnTakePictureClickEnable();
        } else {
            mCameraHelper.initCamera2();
        }
    }

    private void uploadPassportToMpd(String baseName, String extension) {
        // The reservation is read again here, on the upload thread; its code goes into both this
        // URL and the later guest-info call.
        String reservationString = SPUtils.get(PassportActivity.this, "current_reservation", "{}");
        ReservationBean reservationBean = mGson.fromJson(reservationString, ReservationBean.class);
        String url = CommonUtils.getPassportUrl(reservationBean.getReservationCode());
        StringRequest request = new StringRequest(url, RequestMethod.POST);
        request.addHeader("auth-token", "YOUR_AUTH_TOKEN");

        // Kept in the field so the guest-info reply can hand this path back to the caller.
        photoFile = new File(getFilesDir().toString(), baseName + extension);
        request.add("photo", photoFile);

        mHttpRunnable = new HttpUtils.HttpRunnable() {
            @Override
            public void onGoodResponse(Response<String> response) {
                mCustomProgressDialog.dismissDialog();
                MPDBean mpdResponse = mGson.fromJson(response.get(), MPDBean.class);
                // A reply with no message is read as a photo ID and passed on; a reply that
                // carries a message is taken as a rejection, and the camera is set up again for
                // another shot.
                if (mpdResponse == null || TextUtils.isEmpty(mpdResponse.getMessage())) {
                    PassportPhotoID passportPhotoID = mGson.fromJson(response.get(), PassportPhotoID.class);
                    sendGuestInfoToMpd(reservationBean.getReservationCode(), passportPhotoID.getId());
                } else {
                    // initiate camera back
                    initCamera();
                }

                btnTakePictureClickEnable();
            }

            @Override
            public void onBadResponse(Response<String> response) {
                mCustomProgressDialog.dismissDialog();
                BadResponseHelper.onBadUploadResponse(PassportActivity.this, request, response);
                // initiate camera back
                initCamera();
                btnTakePictureClickEnable();
            }

            @Override
            public void onFailed(boolean isNetworkError) {
                mCustomProgressDialog.dismissDialog();
                UIUtils.networkErrorPrompt(request, isNetworkError, PassportActivity.this);
                // initiate camera back
                initCamera();
                btnTakePictureClickEnable();
            }
        };
        // All three callbacks close the progress dialog that takePicture opened, then clear the
        // shot flag.
        mHttpUtils.sendQuiet(request, mHttpRunnable);
    }

    private void sendGuestInfoToMpd(String reservationCode, String photoID) {
        // check before
        if (mCurrentNumberOfGuest <= mInfoList.size()) {
            List<String> passportPhotos = new ArrayList<>();
            GuestInfo.GuestInfoList guestInfoList = mInfoList.get(mCurrentNumberOfGuest);
            // A guest with no photos gets a fresh list; otherwise the ID is appended to the
            // guest's own list, so every photo ID uploaded for this guest accumulates.
            if (guestInfoList.getPassportPhotos().isEmpty() ) {
                passportPhotos.add(photoID);
            } else {
                passportPhotos = guestInfoList.getPassportPhotos();
                passportPhotos.add(photoID);
            }
            guestInfoList.setPassportPhotos(passportPhotos);
        }
        // The whole list is saved before the PUT, so the local copy holds the new ID even if the
        // request fails.
        SPUtils.put(PassportActivity.this, "guest_info", mGson.toJson(mInfoList));

        String url = CommonUtils.guestInfoUrl(reservationCode);
        GuestInfo guestInfo = new GuestInfo();
        guestInfo.setGuestInfoList(mInfoList);
        StringRequest request = new StringRequest(url, RequestMethod.PUT);
        request.addHeader("auth-token", "YOUR_AUTH_TOKEN");
        // The body is the complete guest list, not only the current guest.
        request.setDefineRequestBodyForJson(mGson.toJson(guestInfo));
        mHttpUtils.sendQuiet(request, new HttpUtils.HttpRunnable() {
            // A plain good response does nothing; the screen moves on only from the callback that
            // is given to BadResponseHelper along with SERVER_RESPONSE_204.
            @Override
            public void onGoodResponse(Response<String> response) {
            }

            @Override
            public void onBadResponse(Response<String> response) {
                BadResponseHelper.onBadResponse(PassportActivity.this, request, response, Constants.SERVER_RESPONSE_204, () -> {
                    // In update mode the caller receives the file path and this screen closes.
                    if (isUpdatePhoto) {
                        Intent data = new Intent();
                        data.putExtra(EXTRA_PASSPORT_PHOTO_PATH, photoFile.getPath());
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    } else {
                        // go to next guest
                        if (mCurrentNumberOfGuest < mMaxNumberOfGuest - 1) {
                            ++mCurrentNumberOfGuest;
                            Intent intent = new Intent(PassportActivity.this, GuideActivity.class);
                            intent.putExtra("toActivity", GuideActivity.TO_ACTIVITY_GUEST_INFO);
                            intent.putExtra("currentGuestNum", ++mCurrentNumberOfGuest);
                            startActivity(intent);
                            finish();
                        } else {
                            toVideoCallStep();
                        }
                    }
                });
            }

            @Override
            public void onFailed(boolean isNetworkError) {
                UIUtils.networkErrorPrompt(request, isNetworkError, PassportActivity.this);
                // initiate camera back
                initCamera();
                btnTakePictureClickEnable();
            }
        });
    }

    private void takePicture() {
        if (mCameraHelper != null) {
            // The progress dialog opened here is closed by the upload callbacks.
            mCustomProgressDialog.show(getString(R.string.wait));
            mCameraHelper.takePicture();
        }
    }

    final void btnTakePictureClickEnable() {
        mIsTakePicture = false;
    }

    private void btnTakePictureClickDisable() {
        mIsTakePicture = true;
    }
}
