/*
 * Assigns VideoCallActivity's two VideoView fields and its status text view from the layout, and
 * clears them in unbind. No click listeners are set, so unbind only nulls the three fields and
 * target. unbind throws if target is already null.
 */
package jp.welvetra.metrocheckin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.twilio.video.VideoView;

import jp.welvetra.metrocheckin.R;

public class VideoCallActivity_ViewBinding<T extends VideoCallActivity> implements Unbinder {
  protected T target;

  @UiThread
  public VideoCallActivity_ViewBinding(T target, View source) {
    this.target = target;

    // This lookup and the two after it each throw if the id is absent or the view is not of the
    // requested class.
    target.primaryVideoView = Utils.findRequiredViewAsType(source, R.id.primary_video_view, "field 'primaryVideoView'", VideoView.class);
    target.thumbnailVideoView = Utils.findRequiredViewAsType(source, R.id.thumbnail_video_view, "field 'thumbnailVideoView'", VideoView.class);
    target.videoStatusTextView = Utils.findRequiredViewAsType(source, R.id.video_status_textview, "field 'videoStatusTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.primaryVideoView = null;
    target.thumbnailVideoView = null;
    target.videoStatusTextView = null;

    this.target = null;
  }
}
