/*
 * Records a short video and uploads it for the current reservation. onCreate reads the reservation
 * from shared preferences, registers a camera listener and schedules capture one second later.
 * capture starts recording to a file in app storage, and a countdown stops it; onVideoTaken then
 * stores the file and calls submit. submit posts the video and, on a good response, goes to
 * LastActivity if the intent marked the guest as verified, otherwise to SuccessActivity. The
 * camera starts and stops with the activity's resume and pause.
 */
package jp.welvetra.metrocheckin.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.io.File;

import jp.welvetra.metrocheckin.R;
import jp.welvetra.metrocheckin.bean.ReservationBean;
import jp.welvetra.metrocheckin.utils.CommonUtils;
import jp.welvetra.metrocheckin.utils.HttpUtils;
import jp.welvetra.metrocheckin.utils.SPUtils;
import jp.welvetra.metrocheckin.utils.UIUtils;
import jp.welvetra.metrocheckin.utils.log.BadResponseHelper;
import jp.welvetra.metrocheckin.widgets.CustomProgressDialog;

public class VideoRecorderActivity extends BaseActivity {

  @BindView(R.id.cameraView)
  CameraView cameraView;
  private static final String CAPTURE_FILE_NAME = "capture.mp4";
  private ReservationBean mReservationBean;
  private HttpUtils mHttpUtils;
  private boolean mGuestVerified;
  private CustomProgressDialog mCustomProgressDialog;
  private CountDownTimer timer;
  private final Handler handler = new Handler();
  private File videoFile;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_video_recorder);
    ButterKnife.bind(this);
    // The guest_verified extra defaults to false when it is absent, which sends a successful
    // upload to SuccessActivity.
    mGuestVerified = getIntent().getBooleanExtra("guest_verified", false);
    NoHttp.initialize(this);
    mHttpUtils = new HttpUtils(this);
    mCustomProgressDialog = mHttpUtils.get_dialog();

    // With no saved reservation, the default "{}" is parsed into a ReservationBean with no fields
    // filled from JSON, not into null.
    String reservationJson = SPUtils.get(this, "current_reservation", "{}");
    mReservationBean = mGson.fromJson(reservationJson, ReservationBean.class);

    // While this screen is in front, the hardware volume keys adjust the voice-call stream.
    setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

    cameraView.addCameraListener(new CameraListener() {
      @Override
      public void onVideoTaken(File video) {
        super.onVideoTaken(video);
        videoFile = video;
        submit();
      }
    });
    // Capture is posted to run a second later instead of running here, because the camera is only
    // started in onResume, which runs after onCreate.
    handler.postDelayed(this::capture, 1000);
  }

  void capture() {
    // Every capture uses the same path in the app's files directory.
    cameraView.startCapturingVideo(new File(getFilesDir(), CAPTURE_FILE_NAME));

    // An earlier timer is cancelled so that it cannot stop this new recording early. The new timer
    // runs for 5999 ms, and its empty onTick means only onFinish matters.
    if (timer != null)
      timer.cancel();

    // Stops the recording after about six seconds
    timer = new CountDownTimer(5999, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {

      }

      @Override
      public void onFinish() {
        // Stopping the recording is what leads to onVideoTaken, which calls submit.
        cameraView.stopCapturingVideo();
      }
    };
    timer.start();
  }

  void submit() {
    mCustomProgressDialog.show(getString(R.string.wait));

    // The upload URL is built from the reservation code. The video is sent as the form field
    // "recording" along with an auth-token header.
    StringRequest request = new StringRequest(CommonUtils.getRecordingUrl(mReservationBean.getReservationCode()), RequestMethod.POST);
    request.addHeader("auth-token", "YOUR_AUTH_TOKEN");
    request.add("recording", videoFile);

    HttpUtils.HttpRunnable httpRunnable = new HttpUtils.HttpRunnable() {
      @Override
      public void onGoodResponse(Response<String> response) {
        mCustomProgressDialog.dismissDialog();

        if (mGuestVerified)
          startActivity(new Intent(VideoRecorderActivity.this, LastActivity.class));
        else
          startActivity(new Intent(VideoRecorderActivity.this, SuccessActivity.class));
        // Finishing removes the recorder from the back stack, so pressing back from the next
        // screen does not return here.
        finish();
      }

      @Override
      public void onBadResponse(Response<String> response) {
        mCustomProgressDialog.dismissDialog();
        BadResponseHelper.onBadUploadResponse(VideoRecorderActivity.this, request, response);
      }

      @Override
      public void onFailed(boolean isNetworkError) {
        mCustomProgressDialog.dismissDialog();
        UIUtils.networkErrorPrompt(request, isNetworkError, VideoRecorderActivity.this);
      }
    };

    // Each of the runnable's three callbacks dismisses the dialog that submit showed at its start.
    mHttpUtils.sendQuiet(request, httpRunnable);
  }

  @Override
  protected void onResume() {
    super.onResume();
    cameraView.start();
  }

  @Override
  protected void onPause() {
    // The camera is stopped before super.onPause, the reverse of onResume, where it starts after
    // super.
    cameraView.stop();
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // A capture or stop still pending must not reach the destroyed camera.
    handler.removeCallbacksAndMessages(null);
    if (timer != null)
      timer.cancel();
    cameraView.destroy();
  }
}
