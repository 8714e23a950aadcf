/*
 * Connects Fragment_User_Feedback's annotated fields and click handler to the views of an inflated
 * layout for ButterKnife.bind. The constructor looks up each required view, stores it in the
 * fragment, and routes image-container and submit clicks to the fragment's onClick. unbind
 * reverses this by clearing the fields and listeners.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;

public class Fragment_User_Feedback_ViewBinding<T extends Fragment_User_Feedback> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  protected T target;

  /**
   * Views holding click listeners are kept so that unbind can detach those listeners.
   */
  private View viewImageContainer;

  private View viewBtnSubmit;

  @UiThread
  public Fragment_User_Feedback_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", ActionBar.class);
    target.feedbackEt = Utils.findRequiredViewAsType(source, R.id.feedback_et, "field 'feedbackEt'", EditText.class);
    // The container is looked up once and used both as the imageContainer field and as a click
    // source; castView checks that it is a LinearLayout.
    view = Utils.findRequiredView(source, R.id.image_container, "field 'imageContainer' and method 'onClick'");
    target.imageContainer = Utils.castView(view, R.id.image_container, "field 'imageContainer'", LinearLayout.class);
    viewImageContainer = view;
    // The debouncing listener filters rapid repeat clicks before forwarding to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.imageNumTips = Utils.findRequiredView(source, R.id.num_tip, "field 'imageNumTips'");
    target.contactEt = Utils.findRequiredViewAsType(source, R.id.contact_et, "field 'contactEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onClick'");
    viewBtnSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.actionbar = null;
    target.feedbackEt = null;
    target.imageContainer = null;
    target.imageNumTips = null;
    target.contactEt = null;

    // Detaching the listeners ensures these views no longer call back into the fragment.
    viewImageContainer.setOnClickListener(null);
    viewImageContainer = null;
    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;

    this.target = null;
  }
}
