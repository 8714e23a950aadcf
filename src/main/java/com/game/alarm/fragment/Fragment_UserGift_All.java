/*
 * Shows the user's gifts in a pull-to-refresh list that loads from the server in pages. Each row
 * lets the user copy its code, or get a new code after a GeeTest check when the row allows it. An
 * edit mode, switched from the page view, lets the user select gifts and delete them in one
 * request. Page responses go through requestGiftPage's callback, which replaces the items on page
 * 1 and appends them on later pages. The editing flag is shared by row rendering, item clicks,
 * back handling and setEditMode. Gift events from the event bus update the matching row's code and
 * type in place.
 */
package com.game.alarm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.app.EventBus;
import com.game.alarm.base.BaseFragmentActivity;
import com.game.alarm.base.PagerChildFragment;
import com.game.alarm.beans.BaseBean;
import com.game.alarm.beans.GiftGetBean;
import com.game.alarm.beans.MyGiftBean;
import com.game.alarm.dialog.GiftShareDialog;
import com.game.alarm.event.GiftGetEvent;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.GeeTestHelper;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Fragment_UserGift_All extends PagerChildFragment implements BaseFragmentActivity.OnBackPressedListener, Fragment_User_Gift.CallBack, PullToRefreshBase.OnRefreshListener2 {

    @BindView(R.id.prlv_listview)
    PullToRefreshListView2 listView;
    @BindView(R.id.fv_frame)
    LoadingFrameView fvFrame;
    @BindView(R.id.edit_container)
    LinearLayout container;
    @BindView(R.id.all_check)
    CheckBox allCheckBox;
    /**
     * Created once in initAdapter; its item list is what rendering, the share dialog lookup, gift
     * events, selection and deletion all read.
     */
    CommonAdapter<MyGiftBean.DataBean.MyGift> adapter;

    /**
     * Data from the last successful page response, or null before one arrives; its page and
     * total_pages decide whether pull-up loads more.
     */
    private MyGiftBean.DataBean giftPage;
    /**
     * Built lazily by createPageView and hidden until a non-empty page arrives; its label reflects
     * the edit state.
     */
    private TextView manageView;
    Context hostContext;
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the adapter, which uses it for the clipboard, string resources and starting the
        // share dialog.
        hostContext = getContext();
        View view = inflater.inflate(R.layout.fragment_my_gift, container, false);
        ButterKnife.bind(this, view);
        initView();
        // Paired with EventBus.unregister in onViewDestroyed, so GiftGetEvents reach
        // onGiftGetEvent only while the view exists.
        EventBus.register(this);
        return view;
    }

    @Override
    public void loadData() {
        loadPage(1);
    }

    private void initView() {
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page;
        // both arrive at this fragment's OnRefreshListener2 methods.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        // The loading spinner stays up until a page response switches the frame to content or to
        // the empty state.
        fvFrame.setProgressShown(true);
        initAdapter();

        // Empty footer whose height setEditMode sets to 51dp while editing and to 0 otherwise, so
        // the edit bar does not cover the last row.
        footerView = new View(getContext());
        footerView.setClickable(true);
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.getRefreshableView().addFooterView(footerView);
    }

    private void initAdapter() {
        if (adapter == null) {
            adapter = new CommonAdapter<MyGiftBean.DataBean.MyGift>(getActivity(), R.layout.adapter_my_gift) {
                // One listener is shared by all rows and reads the gift from the view's tag, which
                // convert resets on each bind, so a recycled row acts on its current gift; the
                // copy view copies the code and the other tagged view starts verifyGift.
                private View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyGiftBean.DataBean.MyGift gift = (MyGiftBean.DataBean.MyGift) v.getTag();
                        if (v.getId() == R.id.tv_copy) {
                            UtilsApp.copyToClipboard(gift.getCode(), hostContext);
                        } else {
                            verifyGift(gift.getId());
                        }
                    }
                };

                // Keeps the gift's checked flag in step with its box; unchecking any row clears
                // select-all, and because setChecked fires no click, onClick does not run and the
                // other rows keep their state.
                private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        MyGiftBean.DataBean.MyGift gift = (MyGiftBean.DataBean.MyGift) buttonView.getTag();
                        gift.setChecked(isChecked);
                        if (!isChecked) allCheckBox.setChecked(false);
                    }
                };

                @Override
                public void convert(ViewHolder holder, MyGiftBean.DataBean.MyGift gift) {
                    // While select-all is on, each row drawn marks its gift checked, so items
                    // appended by a later page also join the selection.
                    if (allCheckBox.isChecked()) gift.setChecked(true);
                    ImageView ivIcon = (ImageView) holder.findView(R.id.game_icon);
                    ImageLoaderHelper.getInstance().displayImage(ivIcon, gift.getCover());
                    TextView title = (TextView) holder.findView(R.id.gift_name);
                    title.setText("《" + gift.getGame_name() + "》" + gift.getName());
                    TextView content = (TextView) holder.findView(R.id.gift_content);
                    content.setText(gift.getGift());
                    TextView date = (TextView) holder.findView(R.id.tv_out_date);
                    date.setText(String.format(hostContext.getString(R.string.gift_out_date_str), UtilsDate.formatDate(gift.getFail_time())));
                    TextView giftCode = (TextView) holder.findView(R.id.tv_gift_code);
                    giftCode.setText(gift.getCode());

                    TextView taoView = (TextView) holder.findView(R.id.tv_taohao);
                    // The re-request button shows only for gifts whose type is "1".
                    boolean canTaohao = "1".equals(gift.getType());
                    taoView.setText("再淘一次");
                    taoView.setVisibility(canTaohao ? View.VISIBLE : View.GONE);
                    taoView.setTag(gift);
                    taoView.setOnClickListener(clickListener);

                    TextView copyView = (TextView) holder.findView(R.id.tv_copy);
                    copyView.setTag(gift);
                    copyView.setOnClickListener(clickListener);

                    CheckBox check = (CheckBox) holder.findView(R.id.checkbox);
                    check.setVisibility(editing ? View.VISIBLE : View.GONE);
                    // The listener is removed before restoring the state, so setting a recycled
                    // row's box does not write into the gift or clear select-all through
                    // checkListener.
                    check.setOnCheckedChangeListener(null);
                    check.setChecked(gift.isChecked());
                    check.setTag(gift);
                    check.setOnCheckedChangeListener(checkListener);
                }

                // Runs the GeeTest check, then posts the re-request for this gift id to each URL
                // in the built request map, feeding the result to handleGiftGetResult.
                private void verifyGift(final String id) {
                    GeeTestHelper.startVerify(getContext(), new GeeTestHelper.OnGeetestListener() {
                        @Override
                        public void onGeetest(GeeTestHelper.GeeSecondReturnBean returnBean) {
                            Map<String, TreeMap<String, String>> params = UtilsUrl.buildReGiftCodeRequest(id, returnBean);
                            for (String url : params.keySet()) {
                                HttpManager.postGson(url, params.get(url), GiftGetBean.class, new SimpleRequestCallback<GiftGetBean>(true, (Activity) Fragment_UserGift_All.this.context) {
                                    @Override
                                    public void onResponse(GiftGetBean response) {
                                        handleGiftGetResult(response);
                                    }

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        super.onErrorResponse(error);
                                        UtilsToast.showShortToast(R.string.network_failure);
                                    }

                                    public void handleGiftGetResult(GiftGetBean response) {
                                        super.onResponse(response);
                                        GiftGetBean.DataBean data = response.getData();
                                        // A success needs status 1 and data; it posts a
                                        // GiftGetEvent, which onGiftGetEvent receives to update
                                        // this row, then opens the share dialog; otherwise the
                                        // server's info text is shown.
                                        if (response.getStatus() == 1 && data != null) {
                                            EventBus.post(new GiftGetEvent(data.getId(), data.getCode(), data.getNum(), data.getType()));
                                            showShareDialog(data);
                                        } else {
                                            UtilsToast.showShortToast(response.getInfo());
                                        }
                                    }
                                });
                            }
                        }
                    });
                }

                // Takes the cover and game name from the first list item whose id matches the
                // returned gift; with no match both stay empty strings, so the title is only
                // data's name.
                private void showShareDialog(GiftGetBean.DataBean data) {
                    String image = "", gameName = "";
                    for (MyGiftBean.DataBean.MyGift gift : adapter.getItems()) {
                        if (data.getId().equals(gift.getId())) {
                            image = gift.getCover();
                            gameName = gift.getGame_name();
                            break;
                        }
                    }
                    GiftShareDialog.GiftShareBean shareBean = new GiftShareDialog.GiftShareBean(
                            data.getGame_id(), data.getId(), data.getFollow(), data.getPackage_name(), gameName + data.getName(),
                            data.getGift(), data.getCode(), data.getType(), data.getUrl()
                    );
                    shareBean.setShareImage(image);
                    // The dialog is an activity that receives the bean as an Intent extra under
                    // "gift_bean_key".
                    Intent intent = new Intent(hostContext, GiftShareDialog.class);
                    intent.putExtra("gift_bean_key", shareBean);
                    hostContext.startActivity(intent);
                }
            };
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The index is shifted down by one to match adapter items, so position 1 maps
                    // to item 0. The bound check ignores clicks past the last item: with 5 items,
                    // a click at position 6 becomes 5 and is skipped.
                    position--;
                    if (position <= adapter.getCount() - 1) {
                        MyGiftBean.DataBean.MyGift gift = adapter.getItems().get(position);
                        // Outside edit mode an item click does nothing; inside, it toggles the
                        // gift and its visible box.
                        if (editing) {
                            gift.setChecked(!gift.isChecked());
                            CheckBox check = (CheckBox) view.findViewById(R.id.checkbox);
                            check.setChecked(gift.isChecked());
                        }
                    }
                }
            });
        }
    }

    @EventBus.onReceive
    public void onGiftGetEvent(GiftGetEvent event) {
        // Only the first gift with the event's id is updated and the list redrawn; an id not in
        // the list changes nothing.
        if (adapter != null) {
            for (MyGiftBean.DataBean.MyGift gift : adapter.getItems()) {
                if (gift.getId().equals(event.getGiftId())) {
                    gift.setCode(event.getCode());
                    gift.setType(event.getType());
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    private void loadPage(int page) {
        // Normal loads always use a page size of 10; only pull-up may choose another size.
        requestGiftPage(page, 10);
    }

    private void requestGiftPage(int page, int pageSize) {
        // The request map is keyed by URL; each entry is posted separately with its own parameters
        // and an identical callback.
        Map<String, TreeMap<String, String>> maps = UtilsUrl.buildGameGiftRequest(page, pageSize);
        for (String url : maps.keySet()) {
            HttpManager.postGson(url, maps.get(url), MyGiftBean.class, new SimpleRequestCallback<MyGiftBean>() {
                @Override
                public void onResponse(MyGiftBean response) {
                    handleGiftPage(response);
                }

                public void handleGiftPage(MyGiftBean response) {
                    super.onResponse(response);
                    // The refresh indicator is stopped for every response, before the status is
                    // examined.
                    listView.onRefreshComplete();
                    if (response.getStatus() == 1) {
                        giftPage = response.getData();
                        if (giftPage != null) {
                            List<MyGiftBean.DataBean.MyGift> giftList = giftPage.getData();
                            // A page number of 0 is taken as no gifts at all and shows the empty
                            // state.
                            if (giftPage.getPage() == 0) {
                                fvFrame.setEmptyShown(true);
                            } else {
                                fvFrame.delayShowContainer(true);
                                // Page 1 replaces the items, so a pull-down refresh drops any
                                // pages loaded earlier; later pages are appended.
                                if (giftPage.getPage() == 1) {
                                    adapter.setItems(giftList);
                                } else {
                                    adapter.addItems(giftList);
                                }
                                // The footer offers more loading while pages remain and shows the
                                // no-more state on the last page.
                                if (giftPage.getPage() < giftPage.getTotal_pages()) {
                                    listView.setFooterShown(true);
                                } else {
                                    listView.setFooterShowNoMore();
                                }
                                manageView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (adapter.isEmpty()) {
                        // A failure status with an empty list installs a retry that reloads page
                        // 1; with items already shown nothing changes.
                        fvFrame.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                loadPage(1);
                            }
                        });
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    listView.onRefreshComplete();
                    // On a network error an empty list gets a retry that reshows the spinner and
                    // reloads page 1, while a non-empty list shows the footer's error state.
                    if (adapter.isEmpty()) {
                        fvFrame.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                fvFrame.setProgressShown(true);
                                loadPage(1);
                            }
                        });
                    } else if (adapter.getCount() > 0) {
                        listView.setFooterErrotShown();
                    } else {
                        fvFrame.setContainerShown(true);
                        listView.setFooterTryListener(new Runnable() {
                            @Override
                            public void run() {
                                loadPage(1);
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (giftPage != null && giftPage.getPage() < giftPage.getTotal_pages()) {
            //按照每页十个显示计算可以完整显示多少页
            int count = adapter.getCount();
            // Picks the largest page size from 10 down to 1 that divides the item count, then
            // requests the page right after them. With 20 items: size 10, page 3. With 18 items:
            // size 9, page 3, starting at item 19. With 19 items only size 1 divides, giving page
            // 20.
            for (int i = 10; i > 0; i--) {
                if (count % i == 0) {
                    requestGiftPage(count / i + 1, i);
                    break;
                }
            }
        }
    }

    @Override
    protected void onViewDestroyed() {
        // Stops event delivery once the view is gone, pairing the register call in
        // createContentView.
        EventBus.unregister(this);
    }

    @Override
    public View createPageView(Context context) {
        // The view is created once and the same one is returned afterwards; its click toggles
        // editing through setEditMode.
        if (manageView == null) {
            // Converts 15dp to pixels with the given context's display metrics for the side
            // padding.
            int dp15 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
            manageView = new TextView(context);
            manageView.setText("管理");
            manageView.setPadding(dp15, 0, dp15, 0);
            manageView.setTextColor(Color.WHITE);
            manageView.setGravity(Gravity.CENTER);
            manageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editing = !editing;
                    setEditMode(editing);
                }
            });
            manageView.setVisibility(View.GONE);
        }
        return manageView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The back listener is installed only when the host is a MainTabActivity, so
        // handleBackPressed runs only there.
        if (context instanceof MainTabActivity) {
            ((MainTabActivity) context).setBackPressedListener(this);
        }
    }

    @Override
    public boolean handleBackPressed() {
        // A back press while editing only leaves edit mode and is consumed; otherwise false lets
        // the host handle it.
        if (editing) {
            setEditMode(false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Read by convert to show row checkboxes and by item clicks to decide whether a click toggles
     * selection.
     */
    boolean editing;

    private void setEditMode(boolean edit) {
        // Leaving edit mode clears every gift's checked flag and select-all, so a later edit
        // session starts empty; the final notify redraws the rows with boxes shown or hidden.
        editing = edit;
        container.setVisibility(editing ? View.VISIBLE : View.GONE);
        manageView.setText(!editing ? "管理" : "取消");
        if (!editing) {
            for (MyGiftBean.DataBean.MyGift gift : adapter.getItems()) {
                gift.setChecked(false);
            }
            allCheckBox.setChecked(false);
        }
        // Leave room below the list for the edit bar while editing
        footerView.getLayoutParams().height = editing ? dipToPx(51) : 0;
        adapter.notifyDataSetChanged();
    }

    private int dipToPx(float dipValue) {
        // Uses the system display metrics rather than a context's, so it works without an attached
        // fragment.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, Resources.getSystem().getDisplayMetrics());
    }

    @OnClick({R.id.delete, R.id.all_check})
    public void onClick(View view) {
        switch (view.getId()) {
            // Checked gift ids are joined with a trailing comma, e.g. "a,b,", which is trimmed to
            // "a,b"; with nothing checked the string stays empty and no request is sent.
            case R.id.delete:
                List<MyGiftBean.DataBean.MyGift> gifts = adapter.getItems();
                String ids = "";
                for (MyGiftBean.DataBean.MyGift gift : gifts) {
                    ids = gift.isChecked() ? ids + gift.getId() + "," : ids;
                }
                if (ids.length() > 1) {
                    deleteGifts(ids.substring(0, ids.length() - 1));
                }
                break;
            // Copies the box's new state to every gift and redraws; this runs on click, not on
            // setChecked, so clearing it from a row does not reach here.
            case R.id.all_check:
                if (adapter != null) {
                    CheckBox check = (CheckBox) view;
                    for (MyGiftBean.DataBean.MyGift gift : adapter.getItems()) {
                        gift.setChecked(check.isChecked());
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }


    /**
     * Saved so the delete response knows which items to remove.
     */
    private String[] deletingIds;
    private View footerView;

    private void deleteGifts(String ids) {
        deletingIds = ids.split(",");
        Map<String, TreeMap<String, String>> params = UtilsUrl.buildDeleteGiftByIdsRequest(ids);
        for (String url : params.keySet()) {
            HttpManager.postGson(url, params.get(url), BaseBean.class, new SimpleRequestCallback<BaseBean>(true, getActivity()) {
                @Override
                public void onResponse(BaseBean response) {
                    handleDeleteResult(response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Both outcomes leave edit mode first, clearing the selection whatever the
                    // server returns.
                    setEditMode(false);
                    super.onErrorResponse(error);
                    UtilsToast.showShortToast(R.string.network_failure);
                }

                public void handleDeleteResult(BaseBean response) {
                    setEditMode(false);
                    super.onResponse(response);
                    UtilsToast.showShortToast(response.getInfo());
                    // On status 1 the first item matching each deleted id is removed from the list
                    // getItems returns; the break after each removal stops iteration there, which
                    // keeps the loop from going on over a list it just changed.
                    if (deletingIds != null && response.getStatus() == 1) {
                        List<MyGiftBean.DataBean.MyGift> gifts = adapter.getItems();
                        for (String id : deletingIds) {
                            for (MyGiftBean.DataBean.MyGift gift : gifts) {
                                if (id.equals(gift.getId())) {
                                    gifts.remove(gift);
                                    break;
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

}
