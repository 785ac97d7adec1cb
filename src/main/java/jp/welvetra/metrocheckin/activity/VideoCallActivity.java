/*
 * Joins a Twilio room named by the stored reservation's code, sending the front camera and the
 * microphone. The host's video is shown in the large view and the guest's own camera in the
 * thumbnail. Before connecting, the room name goes to the host over ActionCable. A connect
 * failure, the room closing, the host leaving or the host's answer over the cable all end in
 * toWaitingHost. That method runs its body once, passing on the call mode, the verified flag and
 * any answer.
 */
package jp.welvetra.metrocheckin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.twilio.video.CameraCapturer;
import com.twilio.video.ConnectOptions;
import com.twilio.video.LocalAudioTrack;
import com.twilio.video.LocalVideoTrack;
import com.twilio.video.RemoteAudioTrack;
import com.twilio.video.RemoteAudioTrackPublication;
import com.twilio.video.RemoteDataTrack;
import com.twilio.video.RemoteDataTrackPublication;
import com.twilio.video.RemoteParticipant;
import com.twilio.video.RemoteVideoTrack;
import com.twilio.video.RemoteVideoTrackPublication;
import com.twilio.video.Room;
import com.twilio.video.TwilioException;
import com.twilio.video.Video;
import com.twilio.video.VideoView;

import java.util.Collections;

import jp.welvetra.metrocheckin.R;
import jp.welvetra.metrocheckin.bean.ReservationBean;
import jp.welvetra.metrocheckin.helper.ActionCableHelper;
import jp.welvetra.metrocheckin.utils.SPUtils;
import jp.welvetra.metrocheckin.utils.ServerSettings;
import jp.welvetra.metrocheckin.utils.log.LogRecorder;

/**
 * The video call with the host, in the Twilio room named after the reservation code. The host
 * learns the room from the "video_calling" state. When the call ends, however it ends, the guest
 * goes on to WaitingHostActivity, which leads on by the host's answer: one given during the call
 * goes with the guest, a later one is waited for there.
 */
public class VideoCallActivity extends BaseActivity {

    @BindView(R.id.primary_video_view)
    VideoView primaryVideoView;
    @BindView(R.id.thumbnail_video_view)
    VideoView thumbnailVideoView;
    @BindView(R.id.video_status_textview)
    TextView videoStatusTextView;

    /**
     * Only passed on to WaitingHostActivity; MODE_RETRY when the intent carries none.
     */
    private int mVideoCallMode;
    /**
     * Also only passed on, and false when the intent lacks it.
     */
    private boolean mGuestVerified;
    /**
     * Set by the first toWaitingHost, so the later callbacks of the same call do nothing.
     */
    private boolean mCallEnded;
    /**
     * Null until the host answers over the cable. Being a Boolean, it tells "no answer yet" apart
     * from a decline, and only a non-null value is put in the intent.
     */
    private Boolean mHostAnswer;
    private LocalAudioTrack mLocalAudioTrack;
    private LocalVideoTrack mLocalVideoTrack;
    private Room mRoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_call);
        ButterKnife.bind(this);
        mVideoCallMode = getIntent().getIntExtra(BaseNavigatorActivity.VIDEO_CALL_MODE, BaseNavigatorActivity.MODE_RETRY);
        mGuestVerified = getIntent().getBooleanExtra("guest_verified", false);
        // With nothing stored, the reservation is parsed from an empty JSON object, so its fields
        // hold only what the bean itself sets.
        ReservationBean reservation = mGson.fromJson(SPUtils.get(this, "current_reservation", "{}"), ReservationBean.class);

        // Both local tracks are created enabled (true) before connecting, because the
        // ConnectOptions below publish them as the room is joined; onDestroy releases them.
        mLocalAudioTrack = LocalAudioTrack.create(this, true);
        mLocalVideoTrack = LocalVideoTrack.create(this, true,
                new CameraCapturer(this, CameraCapturer.CameraSource.FRONT_CAMERA));
        // The guest's own camera renders into the small view; the host's video goes to
        // primaryVideoView through addHost.
        mLocalVideoTrack.addRenderer(thumbnailVideoView);
        videoStatusTextView.setText(R.string.video_call_connecting);

        // The state goes out before the connect, so the host gets room_name, the same reservation
        // code used as roomName below. From here on, mHostListener takes over the helper's answers
        // from any earlier listener.
        ActionCableHelper.getInstance().init("video_calling", reservation, mGson, mHostListener,
                Collections.singletonMap("room_name", reservation.getReservationCode()));
        // Video.connect returns the Room at once and connects in the background; mRoomListener
        // reports how it goes.
        mRoom = Video.connect(this, new ConnectOptions.Builder(ServerSettings.TWILIO_ACCESS_TOKEN)
                .roomName(reservation.getReservationCode())
                .audioTracks(Collections.singletonList(mLocalAudioTrack))
                .videoTracks(Collections.singletonList(mLocalVideoTrack))
                .build(), mRoomListener);
    }

    @Override
    protected void onDestroy() {
        // If the screen goes while still in the room, this leaves it. The onDisconnected that
        // follows passes through toWaitingHost only if the call had not already ended.
        if (mRoom != null) {
            mRoom.disconnect();
        }
        // The tracks are freed only after the room has been left, so they are no longer published
        // when released.
        mLocalVideoTrack.release();
        mLocalAudioTrack.release();
        super.onDestroy();
    }

    private void toWaitingHost() {
        // One call can reach here more than once. For example, a host answer disconnects the room,
        // and the room then reports onDisconnected.
        if (mCallEnded) {
            return;
        }
        mCallEnded = true;
        Intent intent = new Intent(this, WaitingHostActivity.class);
        intent.putExtra(BaseNavigatorActivity.VIDEO_CALL_MODE, mVideoCallMode);
        intent.putExtra("guest_verified", mGuestVerified);
        // The extra is added only when the host has already answered; otherwise
        // WaitingHostActivity gets no answer and waits for one.
        if (mHostAnswer != null) {
            intent.putExtra(WaitingHostActivity.HOST_ANSWER, mHostAnswer.booleanValue());
        }
        startActivity(intent);
        // finish removes the call screen, so the waiting screen does not sit above an ended call.
        finish();
    }

    /** The host's answer ends the call; WaitingHostActivity then leads on by it. */
    private final ActionCableHelper.ActionRunnable mHostListener = new ActionCableHelper.ActionRunnable() {
        @Override
        public void run(boolean isAccept) {
            // Stored before the disconnect, because the resulting onDisconnected leads to
            // toWaitingHost, which reads it.
            mHostAnswer = isAccept;
            mRoom.disconnect();
        }

        // Cable errors leave the call running; it still ends through the room.
        @Override
        public void onError() {
        }

        @Override
        public void onNetworkError() {
        }

        @Override
        public void onHostCameraDisable() {
            videoStatusTextView.setText(R.string.video_call_host_camera_off);
        }
    };

    private final Room.Listener mRoomListener = new Room.Listener() {
        @Override
        public void onConnected(Room room) {
            videoStatusTextView.setText(R.string.video_call_connected);
            // Participants already in the room at join time get no onParticipantConnected, so they
            // are attached here.
            for (RemoteParticipant participant : room.getRemoteParticipants()) {
                addHost(participant);
            }
        }

        @Override
        public void onConnectFailure(Room room, TwilioException e) {
            // A failed connect still moves on, so the guest is not left on this screen.
            LogRecorder.e("video call failed: %s", e.getMessage());
            toWaitingHost();
        }

        @Override
        public void onReconnecting(Room room, TwilioException e) {
            // While Twilio retries, the status shows connecting again until onReconnected.
            videoStatusTextView.setText(R.string.video_call_connecting);
        }

        @Override
        public void onReconnected(Room room) {
            videoStatusTextView.setText(R.string.video_call_connected);
        }

        @Override
        public void onDisconnected(Room room, TwilioException e) {
            // Reached however the room closes: the host's answer, a participant leaving, a network
            // loss or onDestroy.
            toWaitingHost();
        }

        @Override
        public void onParticipantConnected(Room room, RemoteParticipant participant) {
            addHost(participant);
        }

        // The disconnect leads on through onDisconnected to toWaitingHost.
        @Override
        public void onParticipantDisconnected(Room room, RemoteParticipant participant) {
            // The host hanging up ends the call.
            room.disconnect();
        }

        @Override
        public void onRecordingStarted(Room room) {
        }

        @Override
        public void onRecordingStopped(Room room) {
        }
    };

    private void addHost(RemoteParticipant participant) {
        // getRemoteVideoTrack is null for a track not yet subscribed. Such a track is rendered
        // later by onVideoTrackSubscribed, and tracks already subscribed are rendered now.
        for (RemoteVideoTrackPublication publication : participant.getRemoteVideoTracks()) {
            if (publication.getRemoteVideoTrack() != null) {
                publication.getRemoteVideoTrack().addRenderer(primaryVideoView);
            }
        }
        // Tracks that the participant subscribes or toggles from now on reach mHostVideoListener.
        participant.setListener(mHostVideoListener);
    }

    private final RemoteParticipant.Listener mHostVideoListener = new RemoteParticipant.Listener() {
        @Override
        public void onVideoTrackSubscribed(RemoteParticipant participant, RemoteVideoTrackPublication publication, RemoteVideoTrack track) {
            // Paired with the removal below, so primaryVideoView follows the host's current video
            // track.
            track.addRenderer(primaryVideoView);
        }

        @Override
        public void onVideoTrackUnsubscribed(RemoteParticipant participant, RemoteVideoTrackPublication publication, RemoteVideoTrack track) {
            track.removeRenderer(primaryVideoView);
        }

        @Override
        public void onVideoTrackDisabled(RemoteParticipant participant, RemoteVideoTrackPublication publication) {
            // Shows the same text as the cable's camera_off message; onVideoTrackEnabled restores
            // the connected text.
            videoStatusTextView.setText(R.string.video_call_host_camera_off);
        }

        @Override
        public void onVideoTrackEnabled(RemoteParticipant participant, RemoteVideoTrackPublication publication) {
            videoStatusTextView.setText(R.string.video_call_connected);
        }

        // Audio and data track events need no handling on this screen.
        @Override
        public void onAudioTrackPublished(RemoteParticipant participant, RemoteAudioTrackPublication publication) {
        }

        @Override
        public void onAudioTrackUnpublished(RemoteParticipant participant, RemoteAudioTrackPublication publication) {
        }

        @Override
        public void onAudioTrackSubscribed(RemoteParticipant participant, RemoteAudioTrackPublication publication, RemoteAudioTrack track) {
        }

        @Override
        public void onAudioTrackSubscriptionFailed(RemoteParticipant participant, RemoteAudioTrackPublication publication, TwilioException e) {
        }

        @Override
        public void onAudioTrackUnsubscribed(RemoteParticipant participant, RemoteAudioTrackPublication publication, RemoteAudioTrack track) {
        }

        @Override
        public void onVideoTrackPublished(RemoteParticipant participant, RemoteVideoTrackPublication publication) {
        }

        @Override
        public void onVideoTrackUnpublished(RemoteParticipant participant, RemoteVideoTrackPublication publication) {
        }

        @Override
        public void onVideoTrackSubscriptionFailed(RemoteParticipant participant, RemoteVideoTrackPublication publication, TwilioException e) {
        }

        @Override
        public void onDataTrackPublished(RemoteParticipant participant, RemoteDataTrackPublication publication) {
        }

        @Override
        public void onDataTrackUnpublished(RemoteParticipant participant, RemoteDataTrackPublication publication) {
        }

        @Override
        public void onDataTrackSubscribed(RemoteParticipant participant, RemoteDataTrackPublication publication, RemoteDataTrack track) {
        }

        @Override
        public void onDataTrackSubscriptionFailed(RemoteParticipant participant, RemoteDataTrackPublication publication, TwilioException e) {
        }

        @Override
        public void onDataTrackUnsubscribed(RemoteParticipant participant, RemoteDataTrackPublication publication, RemoteDataTrack track) {
        }

        @Override
        public void onAudioTrackEnabled(RemoteParticipant participant, RemoteAudioTrackPublication publication) {
        }

        @Override
        public void onAudioTrackDisabled(RemoteParticipant participant, RemoteAudioTrackPublication publication) {
        }
    };
}
