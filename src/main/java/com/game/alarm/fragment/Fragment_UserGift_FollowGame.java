/*
 * Shows the games the user follows as a paged, pull-to-refresh list. Each row shows the new-gift
 * and total-gift counts in red, plus a button that unfollows the game. Pages are fetched through
 * loadPageWithSize: page 1 replaces the adapter's rows, later pages are appended, and the returned
 * page number compared with the total page count sets the footer. Tapping a row opens
 * Fragment_Game_Gift for that game. A successful unfollow request posts a FollowGameGiftEvent,
 * which onFollowGameGiftEvent receives to drop the row. The fragment registers with EventBus when
 * its view is created and unregisters when the view is destroyed.
 */
package com.game.alarm.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.app.EventBus;
import com.game.alarm.base.PagerChildFragment;
import com.game.alarm.beans.FollowGameGiftBean;
import com.game.alarm.beans.UserGiftFollowGameBean;
import com.game.alarm.event.FollowGameGiftEvent;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsSpan;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Serves as the click listener for every row's unfollow button and as the listener for both pull
 * directions of the list.
 */
public class Fragment_UserGift_FollowGame extends PagerChildFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    @BindView(R.id.prlv_listview)
    PullToRefreshListView2 listView;
    @BindView(R.id.fv_frame)
    LoadingFrameView fvFrame;

    /**
     * Holds the loaded rows; every call to initAdapter builds a fresh adapter and sets it on the
     * list.
     */
    private CommonAdapter<UserGiftFollowGameBean.GameBeanInfo.GameBean> adapter;
    private Context mContext;
    /**
     * Data of the last successful page response; it stays null until a page arrives, and the error
     * handler uses that to choose between a full-screen retry and a footer retry.
     */
    private UserGiftFollowGameBean.GameBeanInfo gameInfo;

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cached so convert can look up format strings for each row.
        mContext = getContext();
        View view = inflater.inflate(R.layout.fragment_user_gift_follow_game, container, false);
        ButterKnife.bind(this, view);
        // initListView itself calls initAdapter, so the adapter the list keeps is the one built by
        // the second call below.
        initListView();
        initAdapter();
        // Registration comes after the adapter exists, so events handled by onFollowGameGiftEvent
        // find rows to search.
        EventBus.register(this);
        return view;
    }

    @Override
    public void loadData() {
        // A first load always starts from page 1, which replaces any existing rows.
        loadPage(1);
    }

    private void initListView()
    {
        // BOTH lets a pull down reload page 1 and a pull up fetch the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setFooterShown(true);
        // The progress view stays up until a response switches the frame to content or to the
        // empty view.
        fvFrame.setProgressShown(true);
        initAdapter();
    }

    private void initAdapter()
    {
        adapter = new CommonAdapter<UserGiftFollowGameBean.GameBeanInfo.GameBean>(getContext(), R.layout.gift_item_horizontal) {
            @Override
            public void convert(ViewHolder holder, UserGiftFollowGameBean.GameBeanInfo.GameBean item) {
                ImageView iv = (ImageView) holder.findView(R.id.game_icon);
                ImageLoaderHelper.getInstance().displayImage(iv, item.getCover());

                TextView giftNUmTv = (TextView) holder.findView(R.id.gift_new);
                String newGiftStr = item.getNew_gift() + "";
                // The format string receives the count, and colorSpan paints that count's text red
                // inside the result; for example, a new_gift of 3 colours the "3".
                giftNUmTv.setText(UtilsSpan.colorSpan(Color.RED, String.format(mContext.getString(R.string.gift_new_add1), newGiftStr), newGiftStr));

                TextView giftTv = (TextView) holder.findView(R.id.gift_num);
                String giftStr = item.getGift_num() + "";
                giftTv.setText(UtilsSpan.colorSpan(Color.RED, String.format(mContext.getString(R.string.gift_total1), giftStr), giftStr));

                String gameNameStr = item.getName();
                TextView gameName = (TextView) holder.findView(R.id.game_name);
                gameName.setText(gameNameStr);

                TextView followView = (TextView) holder.findView(R.id.follow);
                // The bean travels on the tag so onClick can read the game id without looking up
                // the position.
                followView.setTag(item);
                followView.setText(R.string.cancel_follow);
                followView.setOnClickListener(Fragment_UserGift_FollowGame.this);
            }
        };
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list reports positions one higher than the adapter index. Positions past the
                // last item, such as the footer, return here without navigating.
                int index = position - 1;
                if (index > adapter.getCount() - 1)
                    return;
                UserGiftFollowGameBean.GameBeanInfo.GameBean gameBean = adapter.getItems().get(index);
                String gameId = gameBean.getGame_id();
                Bundle bundle = new Bundle();
                bundle.putString("id", gameId);
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Game_Gift.newInstance(), true, bundle);
            }
        });
    }

    private void loadPageWithSize(final int page, int size)
    {
        // The map pairs each request URL with its sorted parameters; one request is posted per
        // entry.
        Map<String, TreeMap<String, String>> urlMap = UtilsUrl.getFollowGameList(page, size);
        for (String url : urlMap.keySet()) {
            HttpManager.postGson(url, urlMap.get(url), UserGiftFollowGameBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    super.onResponse(response);
                    UserGiftFollowGameBean bean = (UserGiftFollowGameBean) response;
                    // Stops the refresh indicator before the null check, so the list never stays
                    // in its refreshing state.
                    listView.onRefreshComplete();
                    if (bean == null || bean.getData() == null)
                        return;
                    gameInfo = bean.getData();
                    final int curPage = gameInfo.getPage();
                    int totalPage = gameInfo.getTotal_pages();
                    // A page number of 0 is taken to mean there are no followed games.
                    if (curPage == 0) {
                        fvFrame.setEmptyShown(true);
                        listView.setFooterShowNoMore();
                    }
                    else {
                        // Page 1 comes from the first load or a pull down, so it replaces the
                        // rows; any later page appends to them.
                        if (curPage == 1)
                            adapter.setItems(gameInfo.getData());
                        else
                            adapter.addItems(gameInfo.getData());
                        // For example, page 3 of 3 shows "no more", while page 2 of 3 keeps the
                        // load footer.
                        if (curPage >= totalPage) {
                            listView.setFooterShowNoMore();
                        }
                        else
                        {
                            listView.setFooterShown(true);
                        }
                        fvFrame.delayShowContainer(true);

                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    listView.onRefreshComplete();
                    // With nothing loaded yet, the frame's retry reloads from page 1; otherwise
                    // the footer shows an error and retries the page after the last one that
                    // succeeded.
                    if (gameInfo == null) {
                        fvFrame.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                fvFrame.setProgressShown(true);
                                loadPage(1);
                            }
                        });
                    }
                    else {
                        listView.setFooterErrotShown();
                        listView.setFooterTryListener(new Runnable() {
                            public void run() {
                                // Reads gameInfo when the retry runs, so it targets the page after
                                // the newest successful one.
                                loadPage(gameInfo.getPage() + 1);
                            }
                        });
                        listView.onRefreshComplete();
                    }
                }
            });
        }
    }

    private void loadPage(final int page)
    {
        loadPageWithSize(page, 10);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Example: 25 rows fail for j = 10 through 6 and match at j = 5, requesting page 6 of size
        // 5 (rows 26 to 30); 20 rows request page 3 of size 10.
        int totalCount = adapter.getCount();
        // use the largest page size that evenly divides the loaded count, so the next page starts right after it
        for (int j = 10; j > 0; j--) {
            if (totalCount % j != 0)
                continue;
            // j = 1 divides any count, so a request is always sent; with 0 rows, j = 10 matches
            // and page 1 of size 10 is requested.
            loadPageWithSize(totalCount / j + 1, j);
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the unfollow buttons are given this listener, in convert.
        switch (v.getId())
        {
            case R.id.follow:
                followGame(((UserGiftFollowGameBean.GameBeanInfo.GameBean) v.getTag()).getGame_id());
                break;
        }
    }

    private void followGame(String gameId)
    {
        // Posts the request built by UtilsUrl.cancelFollowGame for gameId; the list changes only
        // when the success event comes back through EventBus.
        Map<String, TreeMap<String, String>> map = UtilsUrl.cancelFollowGame(gameId);
        for (String url : map.keySet()) {
            HttpManager.postGson(url, map.get(url), FollowGameGiftBean.class, new SimpleRequestCallback(true, (Activity)context) {
                @Override
                public void onResponse(Object response) {
                    super.onResponse(response);
                    FollowGameGiftBean bean = (FollowGameGiftBean) response;
                    // The server's info message is shown whatever the status.
                    UtilsToast.showShortToast(bean.getInfo());
                    // Only status 1 broadcasts, using the game id the server returns with follow
                    // set to false.
                    if(bean.getStatus() == 1){
                        EventBus.post(new FollowGameGiftEvent(bean.getData().getGame_id(), false));
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }
            });
        }
    }

    @EventBus.onReceive
    public void onFollowGameGiftEvent(FollowGameGiftEvent event)
    {
        // Returns early when no adapter has been built yet.
        if (adapter == null)
            return;
        List<UserGiftFollowGameBean.GameBeanInfo.GameBean> gameList = adapter.getItems();
        for (UserGiftFollowGameBean.GameBeanInfo.GameBean gameBean : gameList) {
            // Compares ids with equals, so a row with a null game id would throw here.
            if (gameBean.getGame_id().equals(event.getGameId()) == false)
                continue;
            // An unfollow removes the row; a follow event leaves the rows as they are but still
            // refreshes the list. The loop stops at the first matching id.
            if(event.isFollow() == false)
                adapter.getItems().remove(gameBean);
            adapter.notifyDataSetChanged();
            break;
        }
        // Once the last followed game is removed, the frame switches to its empty view.
        if(gameList.size() <= 0)
            fvFrame.setEmptyShown(true);
    }

    @Override
    protected void onViewDestroyed() {
        // Pairs with the registration in createContentView, so events stop reaching a fragment
        // whose views are gone.
        EventBus.unregister(this);
    }
}
