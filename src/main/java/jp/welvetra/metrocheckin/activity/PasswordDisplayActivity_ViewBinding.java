/*
 * Connects PasswordDisplayActivity's annotated fields to views found in the source view and routes
 * the return button's clicks to onViewClicked. unbind undoes this and may run only once.
 */
package jp.welvetra.metrocheckin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.welvetra.metrocheckin.R;

public class PasswordDisplayActivity_ViewBinding<T extends PasswordDisplayActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the button view so unbind can remove its click listener after the target's fields are
   * cleared.
   */
  private View keyReturnView;

  @UiThread
  public PasswordDisplayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is missing or has the wrong type, and the quoted description
    // names the field in that error.
    target.mTvBoxName = Utils.findRequiredViewAsType(source, R.id.tvBoxName, "field 'mTvBoxName'", TextView.class);
    target.mTvPassword = Utils.findRequiredViewAsType(source, R.id.tvPassword, "field 'mTvPassword'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mIvBackground = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'mIvBackground'", ImageView.class);
    // The view is looked up once, then cast for the field and reused for the listener, so the
    // field and click handler share one instance.
    view = Utils.findRequiredView(source, R.id.btnKeyReturn, "field 'mBtnReturnKey' and method 'onViewClicked'");
    target.mBtnReturnKey = Utils.castView(view, R.id.btnKeyReturn, "field 'mBtnReturnKey'", Button.class);
    keyReturnView = view;
    // ButterKnife's debouncing listener drops repeat clicks until the main thread re-enables it,
    // so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordDisplayActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of dereferencing
    // cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvBoxName = null;
    target.mTvPassword = null;
    target.mTvTitle = null;
    target.mIvBackground = null;
    target.mBtnReturnKey = null;

    // The listener is detached first, so a late click cannot reach an activity whose fields are
    // now null.
    keyReturnView.setOnClickListener(null);
    keyReturnView = null;

    this.target = null;
  }
}
