/*
 * Looks up the logo and the tutorial image in the source view and stores them in
 * FindCodeTutorialActivity's fields. unbind sets those fields back to null so the activity stops
 * holding the views.
 */
package jp.welvetra.metrocheckin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.welvetra.metrocheckin.R;
import jp.welvetra.metrocheckin.widgets.TouchImageView;

/**
 * Binds FindCodeTutorialActivity's logo and tutorial image. There are no listeners, so unbind only
 * clears the fields.
 */
public class FindCodeTutorialActivity_ViewBinding<T extends FindCodeTutorialActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FindCodeTutorialActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source lacks the id or the view is of another class; the
    // quoted field name goes into that error message.
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.ivTutorial = Utils.findRequiredViewAsType(source, R.id.iv_tutorial, "field 'ivTutorial'", TouchImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivLogo = null;
    target.ivTutorial = null;

    // Clearing target is what makes a second unbind throw instead of running again.
    this.target = null;
  }
}
