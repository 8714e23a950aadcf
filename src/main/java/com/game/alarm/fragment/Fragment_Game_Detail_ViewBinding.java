/*
 * Binds a detail-screen fragment's view fields to views looked up by resource id in an inflated
 * layout, and routes clicks on 24 of those views to the fragment's single onClick(View) method.
 * The constructor fetches each required view from source, casts it to the declared widget type and
 * stores it on the fragment. For the clickable views it also keeps the view in a private field and
 * attaches a debouncing click listener. unbind undoes this: it nulls the fragment's 54 bound
 * fields, detaches the 24 listeners through the private copies, and finally clears target, so the
 * binding is single-use. The constructor must run on the UI thread after the layout exists, and
 * unbind may be called at most once.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.InnerListView;
import com.game.alarm.widget.LoadingFrameView;

public class Fragment_Game_Detail_ViewBinding<T extends Fragment_Game_Detail> implements Unbinder {
  /**
   * Fragment that receives the views; it is non-null from construction until unbind, which uses
   * null here as its "already cleared" marker.
   */
  protected T target;

  /**
   * Each private View field below holds one of the clickable views. unbind nulls the fragment's
   * own fields before it removes listeners, so these copies are what it uses to reach the views at
   * that point.
   */
  private View viewCloseImg;

  private View viewSearchImg;

  private View viewDownManagerImg;

  private View viewShareImg;

  private View viewCloseTv2;

  private View viewSearchImg2;

  private View viewDownManagerImg2;

  private View viewShareImg2;

  private View viewTitle2DownTv;

  private View viewHeadDownTv;

  private View viewCouponGetTv;

  private View viewGameIntroFold;

  private View viewGameActiNumTv;

  private View viewGameActiImg;

  private View viewGameActiParent1;

  private View viewGameActiParent2;

  private View viewGameGiftNumTv;

  private View viewGameGiftParent1;

  private View viewGameGift1GetTv;

  private View viewGameGiftParent2;

  private View viewGameGift2GetTv;

  private View viewCommentAllNumTv;

  private View viewCommentGoTv;

  private View viewKeFuTv;

  /**
   * Binding order follows the code top to bottom. If any lookup or cast fails, the library throws
   * with the quoted description in its message. Construction then stops part way, and the fields
   * assigned before the failure stay set on target.
   */
  @UiThread
  public Fragment_Game_Detail_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType does the lookup and the type check in one call. It is used for every
    // view that only needs a field and no listener.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.game_detail_scroll, "field 'mScrollView'", ScrollView.class);
    // One local reference is reused for every clickable view. Each one is found untyped, cast for
    // the fragment field, and then saved untyped for unbind.
    View view;
    // The description names both the field and the onClick method, so a missing id fails with a
    // message that covers both bindings.
    view = Utils.findRequiredView(source, R.id.game_detail_title_close_img, "field 'mCloseImg' and method 'onClick'");
    target.mCloseImg = Utils.castView(view, R.id.game_detail_title_close_img, "field 'mCloseImg'", ImageView.class);
    viewCloseImg = view;
    // DebouncingOnClickListener shares one enabled flag across all of its instances and re-enables
    // it on the next main-thread pass. Two taps in the same frame, even on two different views
    // here, deliver only the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener calls the same handler and passes the tapped view. The fragment's onClick
        // must therefore tell all 24 sources apart, most likely by v.getId(). The anonymous class
        // captures the constructor's final target parameter rather than reading this.target.
        target.onClick(v);
      }
    });
    // Search icon in the first title bar, wired exactly like the close icon above: untyped lookup,
    // typed cast, private copy, debounced listener.
    view = Utils.findRequiredView(source, R.id.game_detail_title_search_img, "field 'mSearchImg' and method 'onClick'");
    target.mSearchImg = Utils.castView(view, R.id.game_detail_title_search_img, "field 'mSearchImg'", ImageView.class);
    viewSearchImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.game_detail_title_down_img, "field 'mDownManagerImg' and method 'onClick'");
    target.mDownManagerImg = Utils.castView(view, R.id.game_detail_title_down_img, "field 'mDownManagerImg'", ImageView.class);
    viewDownManagerImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.game_detail_title_share_img, "field 'mShareImg' and method 'onClick'");
    target.mShareImg = Utils.castView(view, R.id.game_detail_title_share_img, "field 'mShareImg'", ImageView.class);
    viewShareImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Task-count text has no listener, so it gets no private copy and unbind only nulls its
    // fragment field.
    target.mTaskNumTv = Utils.findRequiredViewAsType(source, R.id.down_task_num_tv, "field 'mTaskNumTv'", TextView.class);
    // The "_2" views that follow are a second title set with their own ids. They route to the same
    // onClick as their first-set counterparts, so the handler needs distinct cases for, for
    // example, game_detail_title_close_img and game_detail_title_2_close_tv.
    target.mTitleParentRL = Utils.findRequiredViewAsType(source, R.id.game_detail_title_2_rl, "field 'mTitleParentRL'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.game_detail_title_2_close_tv, "field 'mCloseTv_2' and method 'onClick'");
    target.mCloseTv_2 = Utils.castView(view, R.id.game_detail_title_2_close_tv, "field 'mCloseTv_2'", TextView.class);
    viewCloseTv2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.game_detail_title_2_search_img, "field 'mSearchImg_2' and method 'onClick'");
    target.mSearchImg_2 = Utils.castView(view, R.id.game_detail_title_2_search_img, "field 'mSearchImg_2'", ImageView.class);
    viewSearchImg2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.game_detail_title_2_down_img, "field 'mDownManagerImg_2' and method 'onClick'");
    target.mDownManagerImg_2 = Utils.castView(view, R.id.game_detail_title_2_down_img, "field 'mDownManagerImg_2'", ImageView.class);
    viewDownManagerImg2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.game_detail_title_2_share_img, "field 'mShareImg_2' and method 'onClick'");
    target.mShareImg_2 = Utils.castView(view, R.id.game_detail_title_2_share_img, "field 'mShareImg_2'", ImageView.class);
    viewShareImg2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Head image, download count, size and progress bar of the second title set are display-only.
    target.mTitle_2_head_img = Utils.findRequiredViewAsType(source, R.id.title_2_head_img, "field 'mTitle_2_head_img'", ImageView.class);
    target.mTitle_2_down_num_tv = Utils.findRequiredViewAsType(source, R.id.title_2_down_num_tv, "field 'mTitle_2_down_num_tv'", TextView.class);
    target.mTitle_2_size_tv = Utils.findRequiredViewAsType(source, R.id.title_2_size_tv, "field 'mTitle_2_size_tv'", TextView.class);
    // The cast goes by ProgressBar.class, so the layout element with this id must be a ProgressBar
    // or a subclass, or binding throws here.
    target.mTitle_2_down_pb = Utils.findRequiredViewAsType(source, R.id.title_2_down_pb, "field 'mTitle_2_down_pb'", ProgressBar.class);
    // The download text in the second title set is clickable, unlike the progress bar and labels
    // just bound beside it.
    view = Utils.findRequiredView(source, R.id.title_2_down_tv, "field 'mTitle_2_down_tv' and method 'onClick'");
    target.mTitle_2_down_tv = Utils.castView(view, R.id.title_2_down_tv, "field 'mTitle_2_down_tv'", TextView.class);
    viewTitle2DownTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTaskNum_2_Tv = Utils.findRequiredViewAsType(source, R.id.down_task_num_2_tv, "field 'mTaskNum_2_Tv'", TextView.class);
    // Header name, version and info labels are bound for display only. Their content is set
    // elsewhere through the fragment fields.
    target.mHeadImg = Utils.findRequiredViewAsType(source, R.id.game_detail_head_img, "field 'mHeadImg'", ImageView.class);
    target.mHeadNameTv = Utils.findRequiredViewAsType(source, R.id.game_detail_name_tv, "field 'mHeadNameTv'", TextView.class);
    target.mHeadVersionTv = Utils.findRequiredViewAsType(source, R.id.game_detail_version_tv, "field 'mHeadVersionTv'", TextView.class);
    target.mHeadSpecTv = Utils.findRequiredViewAsType(source, R.id.game_detail_info_tv, "field 'mHeadSpecTv'", TextView.class);
    // Header download text. This is a separate id from title_2_down_tv, and both are delivered to
    // onClick.
    view = Utils.findRequiredView(source, R.id.game_detail_down_tv, "field 'mHeadDownTv' and method 'onClick'");
    target.mHeadDownTv = Utils.castView(view, R.id.game_detail_down_tv, "field 'mHeadDownTv'", TextView.class);
    viewHeadDownTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mHeadDownPb = Utils.findRequiredViewAsType(source, R.id.game_detail_down_pb, "field 'mHeadDownPb'", ProgressBar.class);
    // The expected type is the support-library RecyclerView. A layout that uses any other
    // RecyclerView class fails this cast.
    target.mServerRecycle = Utils.findRequiredViewAsType(source, R.id.game_detail_new_server_recycle, "field 'mServerRecycle'", RecyclerView.class);
    target.mCouponParentRl = Utils.findRequiredViewAsType(source, R.id.coupon_parent_rl, "field 'mCouponParentRl'", RelativeLayout.class);
    target.mCouponTextTv = Utils.findRequiredViewAsType(source, R.id.coupon_text_tv, "field 'mCouponTextTv'", TextView.class);
    // Coupon action text is clickable, while its parent layout and label above are display-only.
    view = Utils.findRequiredView(source, R.id.coupon_get_tv, "field 'mCouponGetTv' and method 'onClick'");
    target.mCouponGetTv = Utils.castView(view, R.id.coupon_get_tv, "field 'mCouponGetTv'", TextView.class);
    viewCouponGetTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIntroRecyclerView = Utils.findRequiredViewAsType(source, R.id.game_detail_intro_recycle, "field 'mIntroRecyclerView'", RecyclerView.class);
    target.mGameIntroTv = Utils.findRequiredViewAsType(source, R.id.game_detail_intro_content_tv, "field 'mGameIntroTv'", TextView.class);
    target.mGameCategoryTv = Utils.findRequiredViewAsType(source, R.id.game_detail_intro_category_tv, "field 'mGameCategoryTv'", TextView.class);
    // The cast uses ImageView.class, so the element with this id must be an ImageView regardless
    // of the field name.
    view = Utils.findRequiredView(source, R.id.game_detail_intro_fold_img, "field 'mGameIntroFoldTv' and method 'onClick'");
    target.mGameIntroFoldTv = Utils.castView(view, R.id.game_detail_intro_fold_img, "field 'mGameIntroFoldTv'", ImageView.class);
    viewGameIntroFold = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Activity section: the root layout is display-only, while the "all" text, the spinner image
    // and both row containers get listeners.
    target.mGameActiRootLL = Utils.findRequiredViewAsType(source, R.id.game_detail_acti_ll, "field 'mGameActiRootLL'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.game_detail_acti_all_tv, "field 'mGameActiNumTv' and method 'onClick'");
    target.mGameActiNumTv = Utils.castView(view, R.id.game_detail_acti_all_tv, "field 'mGameActiNumTv'", TextView.class);
    viewGameActiNumTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.game_detail_acti_spinner_img, "field 'mGameActiImg' and method 'onClick'");
    target.mGameActiImg = Utils.castView(view, R.id.game_detail_acti_spinner_img, "field 'mGameActiImg'", ImageView.class);
    viewGameActiImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // A whole RelativeLayout row is made clickable here. The view onClick receives is the row
    // container, not the name text inside it.
    view = Utils.findRequiredView(source, R.id.game_detail_acti_1_rl, "field 'mGameActiParent_1_RL' and method 'onClick'");
    target.mGameActiParent_1_RL = Utils.castView(view, R.id.game_detail_acti_1_rl, "field 'mGameActiParent_1_RL'", RelativeLayout.class);
    viewGameActiParent1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The row's name text is bound without a listener. Taps on it do not carry its own id into
    // onClick.
    target.mGameActiContent_1_tv = Utils.findRequiredViewAsType(source, R.id.game_detail_acti_1_name_tv, "field 'mGameActiContent_1_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.game_detail_acti_2_rl, "field 'mGameActiParent_2_RL' and method 'onClick'");
    target.mGameActiParent_2_RL = Utils.castView(view, R.id.game_detail_acti_2_rl, "field 'mGameActiParent_2_RL'", RelativeLayout.class);
    viewGameActiParent2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mGameActiContent_2_tv = Utils.findRequiredViewAsType(source, R.id.game_detail_acti_2_name_tv, "field 'mGameActiContent_2_tv'", TextView.class);
    // Gift section mirrors the activity section with two rows, adding a separate clickable "get"
    // text per row alongside the clickable row container.
    target.mGameGiftRootLL = Utils.findRequiredViewAsType(source, R.id.game_detail_gift_ll, "field 'mGameGiftRootLL'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.game_detail_gift_all_tv, "field 'mGameGiftNumTv' and method 'onClick'");
    target.mGameGiftNumTv = Utils.castView(view, R.id.game_detail_gift_all_tv, "field 'mGameGiftNumTv'", TextView.class);
    viewGameGiftNumTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.game_detail_gift_1_rl, "field 'mGameGiftParent_1_rl' and method 'onClick'");
    target.mGameGiftParent_1_rl = Utils.castView(view, R.id.game_detail_gift_1_rl, "field 'mGameGiftParent_1_rl'", RelativeLayout.class);
    viewGameGiftParent1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mGameGiftName_1_tv = Utils.findRequiredViewAsType(source, R.id.game_detail_gift_1_name_tv, "field 'mGameGiftName_1_tv'", TextView.class);
    target.mGameGiftContent_1_tv = Utils.findRequiredViewAsType(source, R.id.game_detail_gift_1_content_tv, "field 'mGameGiftContent_1_tv'", TextView.class);
    // The "get" text of the first gift row has its own listener and id, distinct from the row
    // container bound just above.
    view = Utils.findRequiredView(source, R.id.game_detail_gift_1_get_tv, "field 'mGameGift_1_get_tv' and method 'onClick'");
    target.mGameGift_1_get_tv = Utils.castView(view, R.id.game_detail_gift_1_get_tv, "field 'mGameGift_1_get_tv'", TextView.class);
    viewGameGift1GetTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Second gift row container follows the same pattern as the first: a clickable RelativeLayout
    // with display-only name and content labels.
    view = Utils.findRequiredView(source, R.id.game_detail_gift_2_rl, "field 'mGameGiftParent_2_rl' and method 'onClick'");
    target.mGameGiftParent_2_rl = Utils.castView(view, R.id.game_detail_gift_2_rl, "field 'mGameGiftParent_2_rl'", RelativeLayout.class);
    viewGameGiftParent2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mGameGiftName_2_tv = Utils.findRequiredViewAsType(source, R.id.game_detail_gift_2_name_tv, "field 'mGameGiftName_2_tv'", TextView.class);
    target.mGameGiftContent_2_tv = Utils.findRequiredViewAsType(source, R.id.game_detail_gift_2_content_tv, "field 'mGameGiftContent_2_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.game_detail_gift_2_get_tv, "field 'mGameGift_2_get_tv' and method 'onClick'");
    target.mGameGift_2_get_tv = Utils.castView(view, R.id.game_detail_gift_2_get_tv, "field 'mGameGift_2_get_tv'", TextView.class);
    viewGameGift2GetTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Comment section: the "all" count text and the comment action text are both routed to
    // onClick.
    view = Utils.findRequiredView(source, R.id.game_detail_comment_all_tv, "field 'mCommentAllNumTv' and method 'onClick'");
    target.mCommentAllNumTv = Utils.castView(view, R.id.game_detail_comment_all_tv, "field 'mCommentAllNumTv'", TextView.class);
    viewCommentAllNumTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.game_detail_comment_comment_tv, "field 'mCommentGoTv' and method 'onClick'");
    target.mCommentGoTv = Utils.castView(view, R.id.game_detail_comment_comment_tv, "field 'mCommentGoTv'", TextView.class);
    viewCommentGoTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // InnerListView and LoadingFrameView are project widgets. The class arguments make binding
    // fail if the layout uses a different type for these ids.
    target.mCommentListView = Utils.findRequiredViewAsType(source, R.id.game_detail_comment_list, "field 'mCommentListView'", InnerListView.class);
    target.mCommentfvFrame = Utils.findRequiredViewAsType(source, R.id.comment_fv_frame, "field 'mCommentfvFrame'", LoadingFrameView.class);
    target.mAllPlayRL = Utils.findRequiredViewAsType(source, R.id.game_detail_all_play_layout, "field 'mAllPlayRL'", RelativeLayout.class);
    // Last clickable view. Its listener is the 24th, matching the 24 private View fields that
    // unbind clears.
    view = Utils.findRequiredView(source, R.id.game_detail_kefu_tv, "field 'mKeFuTv' and method 'onClick'");
    target.mKeFuTv = Utils.castView(view, R.id.game_detail_kefu_tv, "field 'mKeFuTv'", TextView.class);
    viewKeFuTv = view;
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
    // The field is copied to a local before the null check so the rest of the method works on one
    // consistent reference.
    T target = this.target;
    // A second unbind, or one after a failed clear, throws instead of silently passing. Callers
    // must pair each binding with exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The fragment's view fields are nulled first so the fragment stops holding views of a layout
    // that is being released. Any fragment code that reads these fields after unbind sees null.
    target.mScrollView = null;
    target.mCloseImg = null;
    target.mSearchImg = null;
    target.mDownManagerImg = null;
    target.mShareImg = null;
    target.mTaskNumTv = null;
    target.mTitleParentRL = null;
    target.mCloseTv_2 = null;
    target.mSearchImg_2 = null;
    target.mDownManagerImg_2 = null;
    target.mShareImg_2 = null;
    target.mTitle_2_head_img = null;
    target.mTitle_2_down_num_tv = null;
    target.mTitle_2_size_tv = null;
    target.mTitle_2_down_pb = null;
    target.mTitle_2_down_tv = null;
    target.mTaskNum_2_Tv = null;
    target.mHeadImg = null;
    target.mHeadNameTv = null;
    target.mHeadVersionTv = null;
    target.mHeadSpecTv = null;
    target.mHeadDownTv = null;
    target.mHeadDownPb = null;
    target.mServerRecycle = null;
    target.mCouponParentRl = null;
    target.mCouponTextTv = null;
    target.mCouponGetTv = null;
    target.mIntroRecyclerView = null;
    target.mGameIntroTv = null;
    target.mGameCategoryTv = null;
    target.mGameIntroFoldTv = null;
    target.mGameActiRootLL = null;
    target.mGameActiNumTv = null;
    target.mGameActiImg = null;
    target.mGameActiParent_1_RL = null;
    target.mGameActiContent_1_tv = null;
    target.mGameActiParent_2_RL = null;
    target.mGameActiContent_2_tv = null;
    target.mGameGiftRootLL = null;
    target.mGameGiftNumTv = null;
    target.mGameGiftParent_1_rl = null;
    target.mGameGiftName_1_tv = null;
    target.mGameGiftContent_1_tv = null;
    target.mGameGift_1_get_tv = null;
    target.mGameGiftParent_2_rl = null;
    target.mGameGiftName_2_tv = null;
    target.mGameGiftContent_2_tv = null;
    target.mGameGift_2_get_tv = null;
    target.mCommentAllNumTv = null;
    target.mCommentGoTv = null;
    target.mCommentListView = null;
    target.mCommentfvFrame = null;
    target.mAllPlayRL = null;
    target.mKeFuTv = null;

    // Listeners are removed through the saved copies because the fragment's fields were already
    // nulled above. Clearing each listener also drops the anonymous class that captured target, so
    // the views no longer keep the fragment reachable.
    viewCloseImg.setOnClickListener(null);
    viewCloseImg = null;
    viewSearchImg.setOnClickListener(null);
    viewSearchImg = null;
    viewDownManagerImg.setOnClickListener(null);
    viewDownManagerImg = null;
    viewShareImg.setOnClickListener(null);
    viewShareImg = null;
    viewCloseTv2.setOnClickListener(null);
    viewCloseTv2 = null;
    viewSearchImg2.setOnClickListener(null);
    viewSearchImg2 = null;
    viewDownManagerImg2.setOnClickListener(null);
    viewDownManagerImg2 = null;
    viewShareImg2.setOnClickListener(null);
    viewShareImg2 = null;
    viewTitle2DownTv.setOnClickListener(null);
    viewTitle2DownTv = null;
    viewHeadDownTv.setOnClickListener(null);
    viewHeadDownTv = null;
    viewCouponGetTv.setOnClickListener(null);
    viewCouponGetTv = null;
    // The fold image is released in the same two steps as every other clickable view: listener
    // removed, then its copy nulled.
    viewGameIntroFold.setOnClickListener(null);
    viewGameIntroFold = null;
    viewGameActiNumTv.setOnClickListener(null);
    viewGameActiNumTv = null;
    viewGameActiImg.setOnClickListener(null);
    viewGameActiImg = null;
    viewGameActiParent1.setOnClickListener(null);
    viewGameActiParent1 = null;
    viewGameActiParent2.setOnClickListener(null);
    viewGameActiParent2 = null;
    viewGameGiftNumTv.setOnClickListener(null);
    viewGameGiftNumTv = null;
    viewGameGiftParent1.setOnClickListener(null);
    viewGameGiftParent1 = null;
    // Each gift row has two listener sources, the row container and its "get" text, and both are
    // detached separately.
    viewGameGift1GetTv.setOnClickListener(null);
    viewGameGift1GetTv = null;
    viewGameGiftParent2.setOnClickListener(null);
    viewGameGiftParent2 = null;
    viewGameGift2GetTv.setOnClickListener(null);
    viewGameGift2GetTv = null;
    viewCommentAllNumTv.setOnClickListener(null);
    viewCommentAllNumTv = null;
    viewCommentGoTv.setOnClickListener(null);
    viewCommentGoTv = null;
    // The customer-service text is the last of the 24 listeners removed. Its copy is nulled like
    // the others.
    viewKeFuTv.setOnClickListener(null);
    viewKeFuTv = null;

    // target is cleared last, after all uses of the local copy, which leaves the binding in the
    // state that makes a repeat call throw.
    this.target = null;
  }
}
