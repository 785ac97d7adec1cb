/*
 * Assigns VideoRecorderActivity's cameraView from the layout, throwing if the id is missing or the
 * view is not a CameraView, and clears it in unbind. unbind sets target to null, so a second call
 * throws.
 */
package jp.welvetra.metrocheckin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.otaliastudios.cameraview.CameraView;

import jp.welvetra.metrocheckin.R;

public class VideoRecorderActivity_ViewBinding<T extends VideoRecorderActivity> implements Unbinder {
  protected T target;

  @UiThread
  public VideoRecorderActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.cameraView = Utils.findRequiredViewAsType(source, R.id.cameraView, "field 'cameraView'", CameraView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cameraView = null;

    this.target = null;
  }
}
