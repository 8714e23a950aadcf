/*
 * Connects a fragment's view fields to the views of an inflated layout, and later disconnects
 * them. The constructor finds each required view by id inside the source view, casts it to the
 * field's type and stores it on the target. unbind sets every one of those fields to null and then
 * drops the stored target, so calling unbind a second time throws. Build this once per inflated
 * view and call unbind before those views are thrown away.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

public class Fragment_Game_Comment_ViewBinding<T extends Fragment_Game_Comment>
    implements Unbinder {
  /**
   * Kept until unbind runs; null afterwards means the bindings are cleared.
   */
  protected T target;

  @UiThread
  public Fragment_Game_Comment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup searches source for the id and casts the view to the given class; the quoted
    // text names the field in the error raised when the view is missing or has the wrong type.
    target.mFrameView =
        Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'mFrameView'", LoadingFrameView.class);
    target.mListView =
        Utils.findRequiredViewAsType(
            source, R.id.prlv_listview, "field 'mListView'", PullToRefreshListView2.class);
    target.actionbar =
            Utils.findRequiredViewAsType(
                    source, R.id.actionbar, "field 'actionbar'", ActionBar.class);
    target.mFootRootLL = Utils.findRequiredViewAsType(source, R.id.foot_all_comment_root_ll, "field 'mFootRootLL'", LinearLayout.class);
    target.mFootParent_1_LL = Utils.findRequiredViewAsType(source, R.id.foot_all_comment_parent_1_ll, "field 'mFootParent_1_LL'", LinearLayout.class);
    target.mFootContentEt = Utils.findRequiredViewAsType(source, R.id.foot_comment_content_et, "field 'mFootContentEt'", EditText.class);
    target.mFootCommentTv = Utils.findRequiredViewAsType(source, R.id.foot_comment_btn_tv, "field 'mFootCommentTv'", TextView.class);
    target.mFootParent_2_FL = Utils.findRequiredViewAsType(source, R.id.foot_all_comment_parent_2_fl, "field 'mFootParent_2_FL'", FrameLayout.class);
    target.mFootDownPb = Utils.findRequiredViewAsType(source, R.id.foot_comment_down_pb, "field 'mFootDownPb'", ProgressBar.class);
    target.mFootDownTv = Utils.findRequiredViewAsType(source, R.id.foot_comment_down_tv, "field 'mFootDownTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the check and every write below use one reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFrameView = null;
    target.mListView = null;
    target.actionbar = null;
    target.mFootRootLL = null;
    target.mFootParent_1_LL = null;
    target.mFootContentEt = null;
    target.mFootCommentTv = null;
    target.mFootParent_2_FL = null;
    target.mFootDownPb = null;
    target.mFootDownTv = null;

    // Cleared after the fields so the fragment is no longer held, and a repeat call fails the
    // check above.
    this.target = null;
  }
}
