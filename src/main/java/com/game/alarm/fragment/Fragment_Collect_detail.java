/*
 * Shows one game special: a header with its image, name, game count and description, a
 * pull-to-refresh list of its games with download or follow buttons, and a footer of recommended
 * specials. The first visible load calls nameToBean for the header and list and requestFootData
 * for the footer. The header and footer are attached only when their response arrives. Clicking a
 * footer card swaps specialId and specialTitle and reloads the same fragment in place. Download
 * callbacks and EventBus follow events update rows of the shared adapter.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CommonDownloadAdapter;
import com.game.alarm.app.App;
import com.game.alarm.app.EventBus;
import com.game.alarm.base.BaseFragmentDownload;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.beans.GameSpecialBean;
import com.game.alarm.beans.GameSpecialFootBean;
import com.game.alarm.download.AppBeasBean;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.ViewHolderDownload;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.event.GameFollowChangedEvent;
import com.game.alarm.event.UserChangedEvent;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsFormat;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Fragment_Collect_detail extends BaseFragmentDownload implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2{
    @BindView(R.id.fv_frame)
    LoadingFrameView mFrameView;
    @BindView(R.id.actionbar) ActionBar actionbar;



    @BindView(R.id.prlv_listview)
    PullToRefreshListView2 mListView;

    /**
     * Created lazily by the first nameToBean call and reused after that, so null here means
     * nothing has been loaded yet; loadData relies on this.
     */
    private CommonDownloadAdapter<GameNewList> adapter;

    private View rootView;
    private View footView;//底部推荐布局

    ImageView headerImage;
    TextView headerTitle;
    TextView headerDate;
    TextView headerContent;

    /**
     * Inflated once, on the first successful special response, and then refilled on each later
     * response.
     */
    View headerView = null; //专题头部布局


    private RelativeLayout footPartTopLayout = null; //底部推荐顶部容器
    private RelativeLayout footPart1Layout = null;//一组专题游戏布局
    private RelativeLayout footPart2Layout = null; //第二组专题游戏布局

    private TextView footChangeText = null; //换一组推荐
    private ImageView footBigImage1 = null; //推荐专题大图1
    private ImageView footSmallImage1_1 = null; //推荐专题小图1
    private ImageView footSmallImage1_2 = null; //推荐专题小图2
    private ImageView footSmallImage1_3 = null; //推荐专题小图3
    private TextView footBottomText1 = null;  //专题底部共多少款游戏
    private ImageView footBigImage2 = null;  //第二个推荐专题大图
    private ImageView footSmallImage2_1 = null;  //第二个推荐专题小图1
    private ImageView footSmallImage2_2 = null;  //第二个推荐专题小图2
    private ImageView footSmallImage2_3 = null;  //第二个推荐专题小图3
    private TextView footBottomText2 = null;   //第二个推荐专题底部共多少款游戏
    /**
     * Position in footList shown in the first footer slot on the next bind; bindFootData moves it
     * past each card it shows, so repeated binds rotate through the list.
     */
    private int footIndex = 0;
    /**
     * Last recommend list from requestFootData, kept so the change button can rebind without a new
     * request.
     */
    private ArrayList<GameSpecialFootBean.FootData> footList = new ArrayList<>();
    /**
     * Current special; set from the arguments in onCreateView and replaced when a footer card is
     * clicked.
     */
    private String specialId = "";
    private String specialTitle = "";

    public Fragment_Collect_detail() {
    }

     //初始化头部
     private void initActionBar() {
         // The back text doubles as the title; its clicks go to onClick under the
         // actionbar_left_view_click id.
         actionbar.setTitleViewVisibility(true);
         actionbar.addLeftTextView(specialTitle,R.drawable.ico_back);
         actionbar.setLeftViewListener(this);

     }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across view recreations, so bound views and added
        // header/footer views survive.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_game_special, container, false);
        }
        // A cached root may still be attached to a previous container; a View can have only one
        // parent, so it is detached before being returned.
        ViewGroup vp_parent = (ViewGroup) rootView.getParent();
        if (vp_parent != null) {
            vp_parent.removeView(rootView);
        }
        ButterKnife.bind(this,rootView);

        // Paired with the unregister in onDestroyView; it lets onUserChanged and
        // onGameFollowChanged receive events while the view exists.
        EventBus.register(this);

        // Arguments must come from newInstance; the "id" and "title" keys are read without a null
        // check on the bundle.
        Bundle bundle =getArguments();
        specialId = bundle.getString("id");
        specialTitle = bundle.getString("title");

        initActionBar();

        // Only pull-down refresh is enabled, and it reloads the whole special; onPullUpToRefresh
        // does nothing.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(this);
        mListView.setFooterShown(false);
        mListView.setOnItemClickListener(this);

        // The loading state stays until a response switches the frame to content, empty or retry.
        mFrameView.setProgressShown(true);



        return rootView;
    }


    //初始化底部布局
    private void initFootView() {
        // Views are looked up again on every call, so the fields always point at the most recently
        // inflated footer.
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_well_select_recommend, null);
        footPartTopLayout = (RelativeLayout) footView.findViewById(R.id.foot_part_top_rl);
        footPart1Layout = (RelativeLayout) footView.findViewById(R.id.foot_part_1_rl);
        footPart2Layout = (RelativeLayout) footView.findViewById(R.id.foot_part_2_rl);

        footChangeText = (TextView) footView.findViewById(R.id.foot_recommend_change_tv);
        footChangeText.setOnClickListener(this);

        footBigImage1 = (ImageView) footView.findViewById(R.id.foot_recommend_1_big_img);
        footBigImage1.setOnClickListener(this);
        footSmallImage1_1 = (ImageView) footView.findViewById(R.id.foot_recommend_1_small_img_1);
        footSmallImage1_2 = (ImageView) footView.findViewById(R.id.foot_recommend_1_small_img_2);
        footSmallImage1_3 = (ImageView) footView.findViewById(R.id.foot_recommend_1_small_img_3);
        footBottomText1 = (TextView) footView.findViewById(R.id.foot_recommend_1_bottom);

        footBigImage2 = (ImageView) footView.findViewById(R.id.foot_recommend_2_big_img);
        footBigImage2.setOnClickListener(this);
        footSmallImage2_1 = (ImageView) footView.findViewById(R.id.foot_recommend_2_small_img_1);
        footSmallImage2_2 = (ImageView) footView.findViewById(R.id.foot_recommend_2_small_img_2);
        footSmallImage2_3 = (ImageView) footView.findViewById(R.id.foot_recommend_2_small_img_3);
        footBottomText2 = (TextView) footView.findViewById(R.id.foot_recommend_2_bottom);
        // The footer is added only while exactly one footer is already present, so a repeated
        // recommend response does not stack a second recommend footer.
        if (mListView.getRefreshableView().getFooterViewsCount() == 1) {
            mListView.getRefreshableView().addFooterView(footView);
        }
    }

    //绑定底部推荐专题控件的数据
    private void bindFootData(ArrayList<GameSpecialFootBean.FootData> data) {
        // An empty list hides the whole recommend area and leaves footIndex unchanged.
        if (data.size() == 0) {
            footPartTopLayout.setVisibility(View.GONE);
            footPart1Layout.setVisibility(View.GONE);
            footPart2Layout.setVisibility(View.GONE);
        } else {
            footPartTopLayout.setVisibility(View.VISIBLE);
            footPart1Layout.setVisibility(View.VISIBLE);
            footPart2Layout.setVisibility(View.VISIBLE);
            //顺序配置一组专题
            String bigImageUrl1 = data.get(footIndex).getImg();
            ImageLoaderHelper.getInstance().displayImage(footBigImage1, bigImageUrl1);
            // Scales the big image to the 670x240 aspect used throughout this screen.
            UtilsApp.adjustViewSize(footBigImage1, 670, 240, 12, true);
            //写入专题的相关信息用于点击进入专题详情时需要使用其数据
            footBigImage1.setTag(data.get(footIndex));
            GameSpecialFootBean.FootData.SmallImgBean smallImgBean = data.get(footIndex).getImages();
            ImageLoaderHelper.getInstance().displayImage(footSmallImage1_1, smallImgBean.getIcon_0());
            ImageLoaderHelper.getInstance().displayImage(footSmallImage1_2, smallImgBean.getIcon_1());
            ImageLoaderHelper.getInstance().displayImage(footSmallImage1_3, smallImgBean.getIcon_2());
            footBottomText1.setText("共" + data.get(footIndex).getTotal() + "款");

            // Worked case with 3 items and footIndex 0: slot 1 shows item 0, footIndex becomes 1,
            // slot 2 shows item 1, footIndex becomes 2; the next change click shows items 2 and 0
            // and leaves footIndex at 1.
            footIndex = (footIndex + 1) % data.size();
            // With a single item, footIndex wraps to 0 and the second slot is hidden, so the
            // change button keeps showing the same card.
            if (data.size() > 1) {
                String bigImageUrl2 = data.get(footIndex).getImg();
                ImageLoaderHelper.getInstance().displayImage(footBigImage2, bigImageUrl2);
                UtilsApp.adjustViewSize(footBigImage2, 670, 240, 12, true);
                footBigImage2.setTag(data.get(footIndex));
                GameSpecialFootBean.FootData.SmallImgBean smallImgBean1 = data.get(footIndex).getImages();
                ImageLoaderHelper.getInstance().displayImage(footSmallImage2_1, smallImgBean1.getIcon_0());
                ImageLoaderHelper.getInstance().displayImage(footSmallImage2_2, smallImgBean1.getIcon_1());
                ImageLoaderHelper.getInstance().displayImage(footSmallImage2_3, smallImgBean1.getIcon_2());
                footBottomText2.setText("共" + data.get(footIndex).getTotal() + "款");

                footIndex = (footIndex + 1) % data.size();
            } else {
                footPart2Layout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back pops this fragment off the stack managed by UtilsFragment.
            case  R.id.actionbar_left_view_click:
                UtilsFragment.getInstance().popBackFragment(getActivity());
                break;
            // Rebinds the stored list; the rotation in footIndex is what makes the next pair
            // differ.
            case R.id.foot_recommend_change_tv: //换一组专题
                bindFootData(footList);
                break;
            case R.id.foot_recommend_1_big_img: //第一组专题
                // Switches this screen to the recommended special: the id and title are replaced,
                // the header and list are reloaded through nameToBean, and the action bar text is
                // updated. The footer is not requested again.
                GameSpecialFootBean.FootData data1 = (GameSpecialFootBean.FootData) v.getTag();
                specialId =data1.getId();
                specialTitle = data1.getName();
                nameToBean(specialId);
                actionbar.setLeftViewText(specialTitle);
                break;
            case R.id.foot_recommend_2_big_img: //第二组专题
                GameSpecialFootBean.FootData data2 = (GameSpecialFootBean.FootData) v.getTag();
                specialId =data2.getId();
                specialTitle = data2.getName();
                nameToBean(specialId);
                actionbar.setLeftViewText(specialTitle);
                break;
        }
    }


    /**
     * Intended way to create the fragment, because onCreateView reads "id" and "title" from the
     * arguments.
     */
    public static Fragment_Collect_detail newInstance(String id,String title) {
        Fragment_Collect_detail fragment = new Fragment_Collect_detail();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadData(boolean isVisibleToUser) {
        // Both operands are always evaluated here; the body runs only on the first visible load,
        // while the adapter is still null.
        if (isVisibleToUser & adapter == null) {
            nameToBean(specialId);

            requestFootData();
        }
    }

    /**
     * 请求底部推荐专题列表
     */
    private void requestFootData() {
        // The map keys are request URLs and the values are their sorted parameters; one POST is
        // sent per entry.
        Map<String, TreeMap<String, String>> tMap = UtilsUrl.buildAlbumRecomRequest();
        for (String key : tMap.keySet()) {
            request = HttpManager.postGson(key, tMap.get(key),GameSpecialFootBean.class, new SimpleRequestCallback() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed recommend request leaves the footer absent; nothing is retried.
                    if (isGone()) {
                        return;
                    }
                 }

                @Override
                public void onResponse(Object response) {
                    handleFootResponse((GameSpecialFootBean) response);
                }

                public void handleFootResponse(GameSpecialFootBean data) {
                    super.onResponse(data);
                    Logout.log("onResponse:"+data.toString());
                    // A status of 1 with a non-null list counts as success; the list is stored for
                    // the change button before the footer is built and bound.
                    if (!isGone() && data.getStatus() == 1 && data.getData() != null) {
                        footList = data.getData();
                        initFootView();
                        bindFootData(data.getData());
                    }
                }

            });
        }
    }

    @Override
    public void onNavigate(int id, Bundle args) {

    }

    @Override
    public void onStarted(DownloadInfo download) {
        // Each download callback refreshes the matching row's progress and button through the base
        // class helper.
        updateItemProgress(adapter, download);
    }

    @Override
    public void onSuccess(DownloadInfo download) {
        // The activity is attached before the row is refreshed.
        attachActivity(getActivity());
        updateItemProgress(adapter, download);
    }

    @Override
    public void onFailure(DownloadInfo download, String message, Exception e) {
        // A failure message is toasted only when one is given; the row is refreshed in both cases.
        if (message != null) {
            UtilsToast.showShortToast(message);
        }
        updateItemProgress(adapter, download);
    }

    @Override
    public void onCancelled(DownloadInfo download) {
        updateItemProgress(adapter, download);
    }

    @Override
    public void onLoading(DownloadInfo download) {
        updateItemProgress(adapter, download);
    }

    @Override
    public void onRemove(DownloadInfo download) {
        // Removal clears the row's download info instead of refreshing its progress.
        clearItemInfo(adapter, download);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.unregister(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down refresh repeats the special request for the current id; onRefreshComplete in
        // either callback ends the refresh spinner.
        nameToBean(specialId);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Two list headers come before the data rows: one present before the special header is
        // added, which the count check in the response handler expects, plus headerView. For
        // example, position 2 maps to adapter item 0, and positions 0 and 1 are ignored.
        int headCount = 2;
        int id1 = position - headCount;

        if (0 <= id1 && id1 < adapter.getCount()) {
            final GameNewList clickItemInfo = adapter.getDataItem(position-2);

            Bundle bundle = new Bundle();

            bundle.putString("game_id", clickItemInfo.getId());
            Logout.log(getLogTag(), clickItemInfo.getId());

            // The row item is cast to AppBeasBean to build the serializable info passed to the
            // game detail fragment.
            bundle.putSerializable("infoBean", convertAppBean((AppBeasBean) clickItemInfo));

            UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Game_Detail.newInstance(), true, bundle);
        }
    }

    @EventBus.onReceive
    public void onUserChanged(UserChangedEvent event) {
        if (adapter != null) {
            List<GameNewList> dataList = adapter.getItems();

            // Logging out clears the follow flag on every loaded game.
            if (event.getUserInfo() == null) {
                for (GameNewList data : dataList) {
                    data.setFollow("0");
                }
            } else {
                // Follow ids are comma-separated. For "12,34", games 12 and 34 are set to "1" and
                // all other rows keep their current flag.
                String followGames[] = event.getUserInfo().getFollow_game_ids().split(",");

                for (String followGameId : followGames) {
                    for (GameNewList data : dataList) {
                        if (data.getId().equals(followGameId)) {
                            data.setFollow("1");
                        }
                    }
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    @EventBus.onReceive
    public void onGameFollowChanged(GameFollowChangedEvent event) {
        if (adapter != null) {
            List<GameNewList> dataList = adapter.getItems();

            for (GameNewList data : dataList) {
                // Only rows whose id matches the event change; the flag is stored as the string
                // "1" or "0".
                if (data.getId().equals(event.getGameId())) {
                    data.setFollow(event.isFollow() ? "1" : "0");
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 请求专题详情及游戏列表
     */

    public void nameToBean(final String id){
        // As in requestFootData, each entry of the map is a URL with its parameters, and a request
        // is sent for each one.
        Map<String, TreeMap<String, String>> tMap = UtilsUrl.buildAlbumRequest(id);
        for (String key : tMap.keySet()) {

            Logout.log(getLogTag(), "1");
            if (adapter == null) {
                // The row binder is built only once; later calls reuse it and only replace its
                // items.
                adapter = new CommonDownloadAdapter<GameNewList>(getActivity(), R.layout.adapter_gamenew_item) {


                    @Override
                    public void bindViewHolder(final ViewHolderDownload holder, final GameNewList data) {
                        final ImageView icon = holder.getView(R.id.gamenew_item_iv);
                        TextView name = holder.getView(R.id.item_name);
                        TextView time = holder.getView(R.id.gamenew_item_time);
                        TextView type = holder.getView(R.id.gamenew_item_type);
                        TextView size = holder.getView(R.id.gamenew_item_size);
                        TextView info = holder.getView(R.id.gamenew_item_info);
                        final ProgressBar progress = holder.getView(R.id.gamenew_item_bar);
                        final TextView button = holder.getView(R.id.gamenew_item_tv);
                        final TextView infobutton = holder.getView(R.id.gamenew_item_tvinfo);
                        ImageLoaderHelper.getInstance().displayImage(icon, data.getCover());
                        TextView item_gift = holder.getView(R.id.item_gift);
                        TextView item_acty = holder.getView(R.id.item_acty);
                        TextView item_area = holder.getView(R.id.item_area);
                        // Name length budget: 12 characters, minus 2 for each visible badge. With
                        // gift and server badges shown and no activity badge, the filter allows 8
                        // characters.
                        int inputlength = 12;
                        if (data.getGame_gift().equals("0")) {
                            item_gift.setVisibility(View.GONE);
                        } else {
                            inputlength -= 2;
                            item_gift.setVisibility(View.VISIBLE);
                        }
                        if (data.getGame_activity().equals("0")) {
                            item_acty.setVisibility(View.GONE);
                        } else {

                            inputlength -= 2;
                            item_acty.setVisibility(View.VISIBLE);
                        }
                        if (data.getGame_server().equals("0")) {
                            item_area.setVisibility(View.GONE);
                        } else {
                            inputlength -= 2;
                            item_area.setVisibility(View.VISIBLE);
                        }
                        InputFilter filter[] = new InputFilter[1];
                        filter[0] = new InputFilter.LengthFilter(inputlength);
                        name.setFilters(filter);
                        name.setText(data.getName());

                        String t = App.getAppResources().getString(R.string.onlinetime);
                        t = UtilsDate.formatTimeWithPattern(t, data.getPublish_time());
                        time.setText(t);

                        type.setText(data.getCategory_name());

                        size.setText(UtilsFormat.formatSize(Long.valueOf(data.getFilesize())));
                        info.setText(data.getDescription());

                        // Defaults for a downloadable game; the branches below override the
                        // button, progress and size for expected or non-downloadable games.
                        progress.setMax(1);
                        progress.setProgress(1);
                        infobutton.setText(App.getStringFormatted(R.string.gamenewlist_tv1, String.valueOf(data.getDown_count())));
                        size.setVisibility(View.VISIBLE);
                        // An expected game shows a follow count and a follow label instead of a
                        // size and download count. Clicking opens the game's down_url in a web
                        // page rather than toggling the follow.
                        if (isExpect(data)) {
                            size.setText(R.string.expect_game);
                            infobutton.setText(App.getStringFormatted(R.string.gamenewlist_tv2, String.valueOf(data.getFollow_count())));
                            final boolean isFollow;
                            if (!data.getFollow().equals("0")) {
                                isFollow = true;
                            } else {
                                isFollow = false;
                            }
                            button.setText(isFollow ? R.string.game_cancel_concern : R.string.game_concern);// 游戏关注

                            progress.setMax(1);
                            // The progress bar acts as a two-state background: 0 when followed, 1
                            // when not.
                            progress.setProgress(isFollow ? 0 : 1);

                            button.setBackgroundDrawable(null);
                            button.setTextColor(App.getColorById(R.color.c_ffffff));
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UtilsFragment.getInstance().addFragment(getActivity(), FragmentWeb.newInstanceWithIcon(data.getDown_url(), "", data.getId(), data.getName(), icon), true);

                                }
                            });
                        } else {
                            // Downloadable rows hand the button state and clicks to the shared
                            // ViewHolderDownloadItem, keyed by the same data object that the
                            // download callbacks update.
                            if (canDownload(data)) {
                                ViewHolderDownloadItem.getInstance().updateOpenButton(data, progress, button);
                                button.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        ViewHolderDownloadItem.getInstance().handleButtonClick(getActivity(), data, progress, button);
                                    }
                                });
                            } else {
                                // When no download is possible, the row shows an empty bar, has no
                                // click handler and hides the size.
                                progress.setProgress(0);
                                button.setText(R.string.xiazai);
                                button.setOnClickListener(null);
                                size.setVisibility(View.GONE);
                            }
                        }
                    }
                };
            }
            // Set on every call, so a reload from a footer click or a retry reuses the same
            // adapter.
            mListView.setAdapter(adapter);

            request = HttpManager.postGson(key, tMap.get(key),GameSpecialBean.class, new SimpleRequestCallback() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (isGone()) {
                        return;
                    }
                    // With no rows loaded, the frame gets a retry action that shows progress again
                    // and repeats the request for the same id.
                    if (adapter == null || adapter.isEmpty()) {
                        if (mFrameView == null) {
                            return;
                        }
                        mFrameView.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                mFrameView.setProgressShown(true);
                                nameToBean(id);
                            }
                        });

                    } else if (adapter.getCount() > 0) {
                        mListView.setFooterErrotShown();
                    } else {
                        mFrameView.setContainerShown(true);
                        mListView.setFooterTryListener(new Runnable() {
                            @Override
                            public void run() {
                                nameToBean(id);
                            }
                        });
                    }
                    // Ends any pull-to-refresh in progress, whichever branch ran.
                    mListView.onRefreshComplete();
                  }

                @Override
                public void onResponse(Object response) {
                handleSpecialResponse((GameSpecialBean) response );

                }

                public void handleSpecialResponse(GameSpecialBean data) {
                    // The base callback runs first; the response is dropped if the view is gone.
                    super.onResponse(data);
                    Logout.log("onResponse:"+data.toString());

                    if (isGone()) {
                        return;
                    }
                    Logout.log(getLogTag(), "2");
                    // A status of 1 means success; any other status shows the empty state, or a
                    // no-more footer when rows already exist.
                    if (data.getStatus() == 1) {
                        Logout.log(getLogTag(), "3");
                        Logout.log(getLogTag(), "4");
                        if (headerView == null) {

                            headerView = View.inflate(getActivity(), R.layout.header_game_special, null);
                           headerImage = (ImageView) headerView.findViewById(R.id.iv_special);
                            headerTitle = (TextView) headerView.findViewById(R.id.tv_title);
                            headerDate = (TextView) headerView.findViewById(R.id.tv_date);
                            headerContent = (TextView) headerView.findViewById(R.id.tv_content);
                        }
                        GameSpecialBean.DataBean dataBean = data.getData();
                        if (dataBean != null) {
                            Logout.log(getLogTag(), "5");
                            ImageLoaderHelper.getInstance().displayImage(headerImage, dataBean.getImg());
                            UtilsApp.adjustViewSize(headerImage, 670, 240, 0, false);
                            headerTitle.setText(App.getStringFormatted(R.string.game_top, dataBean.getName()));
                            // The server name replaces the title passed in, so the action bar
                            // follows the loaded special.
                            specialTitle = dataBean.getName();
                            actionbar.setLeftViewText(specialTitle);
                            // An empty album count is shown as 0 games instead of an empty number.
                            if (TextUtils.isEmpty(dataBean.getAlbum_num())) {
                                headerDate.setText("共0款");
                            } else {
                                headerDate.setText("共" + dataBean.getAlbum_num() + "款");
                            }
                            headerContent.setText(dataBean.getDescription());

                            // The header is added only once; a reload refills the same header view
                            // without adding it again.
                            if (mListView.getRefreshableView().getHeaderViewsCount() == 1) {
                                mListView.getRefreshableView().addHeaderView(headerView);
                            }
                        }
                        if (dataBean != null && dataBean.getGame() != null) {
                            // Items are replaced, not appended, after merging in each game's
                            // current download state.
                            adapter.setItems(updateDownloadStates(dataBean.getGame()));
                        }
                        // Content is shown even when dataBean is null, in which case the header
                        // and list keep their previous state.
                        mFrameView.delayShowContainer(true);
                    } else if (adapter == null || adapter.isEmpty()) {
                        mFrameView.setEmptyShown(true);
                        // Tapping the empty view retries the same id.
                        mFrameView.setEmptyListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                nameToBean(id);
                            }
                        });
                    } else {
                        mListView.setFooterShowNoMore();
                    }
                    mListView.onRefreshComplete();

                }
            });
        }
    }


}
