/*
 * Connects PassportActivity to its layout. The constructor looks up the two text views, the
 * preview TextureView and the background image as required views and stores them on the target,
 * then routes taps on the shoot and change buttons to the target's handlers. The two buttons are
 * kept here only so unbind can remove their listeners. unbind clears everything and sets target to
 * null, so a second call throws.
 */
package jp.welvetra.metrocheckin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.welvetra.metrocheckin.R;

public class PassportActivity_ViewBinding<T extends PassportActivity> implements Unbinder {
  protected T target;

  private View btShootView;

  private View btChangeView;

  @UiThread
  public PassportActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'mTvNum'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // PassportActivity hands this view to CameraHelper for the live preview.
    target.mTextureViewPhotoPreview = Utils.findRequiredViewAsType(source, R.id.textureViewPhotoPreview, "field 'mTextureViewPhotoPreview'", TextureView.class);
    target.mIvBackground = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'mIvBackground'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bt_shoot, "method 'onShootClicked'");
    btShootView = view;
    // Clicks pass through DebouncingOnClickListener, and onShootClicked keeps its own flag against
    // a second capture.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShootClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_change, "method 'onChangeBtnClicked'");
    btChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeBtnClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvNum = null;
    target.mTvTitle = null;
    target.mTextureViewPhotoPreview = null;
    target.mIvBackground = null;

    // Listeners are detached before the references are dropped, so the buttons no longer call into
    // the activity.
    btShootView.setOnClickListener(null);
    btShootView = null;
    btChangeView.setOnClickListener(null);
    btChangeView = null;

    this.target = null;
  }
}
