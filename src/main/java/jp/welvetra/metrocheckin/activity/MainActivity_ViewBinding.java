/*
 * Connects MainActivity's views and handlers to its layout. The constructor looks up each required
 * view under source, stores the ones MainActivity reads in its fields, and wires a long press on
 * the Japanese welcome title plus taps on the three language buttons. Views that carry listeners
 * are also kept here so unbind can detach them later. unbind is meant to run once after the
 * constructor; a second call throws because target is cleared at its end.
 */
package jp.welvetra.metrocheckin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.welvetra.metrocheckin.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  private View welcomeTitleJpView;

  /**
   * The language buttons aren't fields on the target; these references exist only so unbind can
   * clear their listeners.
   */
  private View btJaView;

  private View btEnView;

  private View btZhView;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mIvBackground = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'mIvBackground'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.welcomeTitleJp, "field 'welcomeTitleJp' and method 'onMagicButtonLongClicked'");
    target.welcomeTitleJp = view;
    welcomeTitleJpView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // The target's result is returned, so the target decides whether the long press is
        // consumed.
        return target.onMagicButtonLongClicked();
      }
    });
    target.welcomeTitleEn = Utils.findRequiredView(source, R.id.welcomeTitleEn, "field 'welcomeTitleEn'");
    target.welcomeTitleCn = Utils.findRequiredView(source, R.id.welcomeTitleCn, "field 'welcomeTitleCn'");
    view = Utils.findRequiredView(source, R.id.bt_ja, "method 'onViewClicked'");
    btJaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three language buttons call the same handler with the tapped view, which the target
        // tells apart by that view.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_en, "method 'onViewClicked'");
    btEnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_zh, "method 'onViewClicked'");
    btZhView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBackground = null;
    target.welcomeTitleJp = null;
    target.welcomeTitleEn = null;
    target.welcomeTitleCn = null;

    // Listeners are removed before the references are dropped, so the views stop calling into a
    // target that is being torn down.
    welcomeTitleJpView.setOnLongClickListener(null);
    welcomeTitleJpView = null;
    btJaView.setOnClickListener(null);
    btJaView = null;
    btEnView.setOnClickListener(null);
    btEnView = null;
    btZhView.setOnClickListener(null);
    btZhView = null;

    this.target = null;
  }
}
