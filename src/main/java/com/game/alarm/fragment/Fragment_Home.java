/*
 * Hosts the app's four main pages in a pager under a bottom tab bar and relays numeric navigation
 * actions to the right page. initTabs builds the tab entries and the pages in the same order, so
 * tab index i and fragments.get(i) always name the same page. selectTab and the show* helpers keep
 * the pager and the tab bar on one index. When the UtilsShared flags say the gift-voucher popup is
 * still pending, the popup's text is fetched from the server. The user can close the popup or
 * claim the voucher, and either outcome is recorded in the flags that onActivityCreated checks
 * before asking again.
 */
package com.game.alarm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.activity.SignActivity;
import com.game.alarm.adapter.MyViewPagerAdapter;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.HomeQuanGetGiftBean;
import com.game.alarm.beans.HomeQuanGiftBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.listener.OnNavigationLitener;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsShared;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.BeanTabNavigation;
import com.game.alarm.widget.MyViewPager;
import com.game.alarm.widget.TabNavigationBar;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class Fragment_Home extends BaseFragment {
    @BindView(R.id.mvp)
    MyViewPager viewPager;
    @BindView(R.id.tb_main)
    TabNavigationBar tabNavigationBar;     //菜单

    @BindView(R.id.pop_juan_parent_rl)
    RelativeLayout mPopJuanRl;              //弹窗
    @BindView(R.id.pop_close_img_rl)
    RelativeLayout mPopCloseRl;
    @BindView(R.id.pop_gift_get_img)
    ImageView mPopgetImg;
    @BindView(R.id.pop_gift_spec_tv)
    TextView mPopGiftSpecTv;
    @BindView(R.id.pop_gift_name_tv)
    TextView mPopGiftNameTv;

    /**
     * Pages in tab order, filled by initTabs with indices 0 to 3. Every forward below casts a page
     * to OnNavigationLitener, so each page must implement it or a ClassCastException follows.
     */
    protected ArrayList<Fragment> fragments;
    private MyViewPagerAdapter pagerAdapter;
    private ArrayList<BeanTabNavigation> tabs;
    /**
     * Last index passed to selectTab. The pager's page-change listener also calls selectTab, so
     * page moves made through setCurrentItem elsewhere update it as well.
     */
    private int currentIndex = 0;


    public static Fragment_Home newInstance() {
        return new Fragment_Home();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout_* attributes on the layout's root element are not applied.
        View view = inflater.inflate(R.layout.fragment_home, null);
        // Fills the @BindView fields and wires the @OnClick handler; those fields stay null until
        // this runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void loadData(boolean fromCache) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initTabs must run first, because selectTab uses the pager's adapter and
        // fragments.get(0), and fragments is null until initTabs fills it.
        initTabs();
        selectTab(0);

        // The popup is requested only when isFromSimple holds and the user has neither closed it
        // nor claimed the voucher. In every other case it stays hidden and no network call is
        // made.
        if (UtilsShared.isFromSimple() && !UtilsShared.isPopCloseClick() && !UtilsShared.isGetJuan()) {
            loadJuanPopup();
        } else {
            mPopJuanRl.setVisibility(View.GONE);
        }
    }

    //奖券小弹窗显示
    private void loadJuanPopup() {
        // Each map key is a request URL and its value holds the sorted parameters for it. Every
        // entry is posted, and each response drives the same popup views.
        Map<String, TreeMap<String, String>> params = UtilsUrl.buildGiftInfoShowRequest();
        for (String url : params.keySet()) {
            HttpManager.postGson(url, params.get(url), HomeQuanGiftBean.class, new SimpleRequestCallback() {

                @Override
                public void onResponse(Object response) {
                    super.onResponse(response);
                    HomeQuanGiftBean bean = (HomeQuanGiftBean) response;
                    // Only status 1 shows the popup; any other status, or a network error below,
                    // hides it.
                    if (bean.getStatus() == 1) {
                        mPopJuanRl.setVisibility(View.VISIBLE);//显示弹窗
                        String text = bean.getData().getCopywriter();
                        // The font size follows the copy length. A text of 7 to 10 characters gets
                        // 20, 11 to 13 gets 15, 14 or more gets 12, and 6 or fewer keeps the
                        // layout's size; for example, a 12-character text gets 15.
                        // TextView.setTextSize(float) takes scaled pixels.
                        mPopGiftNameTv.setText(text);

                        //判断长度，设置字体大小
                        if (text.length() > 6 && text.length() < 11) {
                            mPopGiftNameTv.setTextSize(20);
                        } else if (text.length() >= 11 && text.length() < 14 ) {
                            mPopGiftNameTv.setTextSize(15);
                        } else if (text.length() >= 14 ) {
                            mPopGiftNameTv.setTextSize(12);
                        }

                        mPopGiftSpecTv.setText(bean.getData().getExplain());//奖券使用说明
                    }else {
                        mPopJuanRl.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    mPopJuanRl.setVisibility(View.GONE);
                }
            });
        }
    }

    private void initTabs() {
        // Titles are read by position, so the array needs at least four entries or titles[3]
        // throws ArrayIndexOutOfBoundsException.
        String[] titles = getResources().getStringArray(R.array.rebatehall);
        tabs = new ArrayList<>();
        Integer[] tabImage = new Integer[]{
                R.drawable.select_tab_icon_home,
                R.drawable.select_tab_icon_game,
                R.drawable.select_tab_icon_gift,
                R.drawable.select_tab_icon_mine};
        tabs.add(new BeanTabNavigation(0, titles[0], tabImage[0], true, 0));
        tabs.add(new BeanTabNavigation(1, titles[1], tabImage[1], false, 0));
        tabs.add(new BeanTabNavigation(2, titles[2], tabImage[2], false, 0));
        tabs.add(new BeanTabNavigation(3, titles[3], tabImage[3], false, 0));

        tabNavigationBar.setTabNavigationBar(tabs);
        tabNavigationBar.setBackgroundResource(R.color.c_ffffff);
        // A tapped tab goes through selectTab, the same path the pager listener uses.
        tabNavigationBar.setOnSelectedListener(new TabNavigationBar.OnSelectedListener() {
            @Override
            public void onSelected(int index) {
                selectTab(index);
            }
        });

        // The page order here must match the tab order above, because onNavigate and the show*
        // methods address pages by these indices.
        fragments = new ArrayList<>();
        fragments.add(Fragment_Index.newInstance());
        fragments.add(Fragment_Game.newInstance());
        fragments.add(Fragment_Gift.newInstance());
        fragments.add(Fragment_Mine.newInstance());


        // The child fragment manager ties the pages' lifecycle to this fragment rather than to the
        // activity.
        pagerAdapter = new MyViewPagerAdapter(this.getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 4 covers all three neighbours of any page, so once a page is
        // created the pager does not destroy it when it goes off screen.
        viewPager.setOffscreenPageLimit(4);


        viewPager.setNoScroll(true);
        // Keeps the tab bar and currentIndex in step whenever the pager reports a new page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Hides the soft keyboard, switches without animation and mirrors the index on the tab bar.
     * Entering page 0 also sends it action 18 every time, including the initial selectTab(0).
     */
    protected void selectTab(int i) {
        currentIndex = i;
        UtilsInputMethod.hideSoftInput(getActivity());
        viewPager.setCurrentItem(i, false);
        tabNavigationBar.setIndex(i);
        if (i == 0) {
            ((OnNavigationLitener) fragments.get(0)).onNavigate(18, null);
        }
    }

    /**
     * Opens page 1 with the pager's default scroll and sends it action 14. showGameTabRefresh and
     * showGameTabAlt take the same steps with actions 1000 and 26.
     */
    public void showGameTab() {
        UtilsInputMethod.hideSoftInput(getActivity());
        viewPager.setCurrentItem(1);
        tabNavigationBar.setIndex(1);
        ((OnNavigationLitener) fragments.get(1)).onNavigate(14, null);

    }

    public void showGameTabRefresh() {
        UtilsInputMethod.hideSoftInput(getActivity());
        viewPager.setCurrentItem(1);
        tabNavigationBar.setIndex(1);
        ((OnNavigationLitener) fragments.get(1)).onNavigate(1000, null);

    }

    public void showGameTabAlt() {
        UtilsInputMethod.hideSoftInput(getActivity());
        viewPager.setCurrentItem(1);
        tabNavigationBar.setIndex(1);
        ((OnNavigationLitener) fragments.get(1)).onNavigate(26, null);

    }

    /**
     * Same steps and action as showGameTabAlt; onNavigate action 26 arrives here.
     */
    protected void showGameTabNotes() {
        UtilsInputMethod.hideSoftInput(getActivity());
        viewPager.setCurrentItem(1);
        tabNavigationBar.setIndex(1);
        ((OnNavigationLitener) fragments.get(1)).onNavigate(26, null);
    }

    /**
     * Unlike selectTab, this leaves the soft keyboard as it is. currentIndex changes only through
     * the pager listener calling selectTab.
     */
    protected void showHomeTab() {
        viewPager.setCurrentItem(0);
        tabNavigationBar.setIndex(0);
        ((OnNavigationLitener) fragments.get(0)).onNavigate(25, null);
    }

    /**
     * Returns the value last stored by selectTab.
     */
    protected int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Switches pages without forwarding any action to the gift page.
     */
    public void showGiftTab() {
        viewPager.setCurrentItem(2);
        tabNavigationBar.setIndex(2);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    @OnClick({R.id.pop_gift_get_img, R.id.pop_close_img_rl})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_gift_get_img:            //领取奖券
                // A user who is not logged in is sent to SignActivity instead. The request is
                // started on the host activity with code 400, so its result reaches the activity's
                // onActivityResult, not this fragment.
                if (App.isLoggedIn()) {
                    claimGift();
                } else {
                    Intent intent = new Intent(getActivity(), SignActivity.class);
                    intent.putExtra("index", 0);
                    getActivity().startActivityForResult(intent, 400);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }

                break;
            case R.id.pop_close_img_rl:        //关闭弹窗
                // The stored close flag stops onActivityCreated from requesting the popup on later
                // visits.
                mPopJuanRl.setVisibility(View.GONE);
                //记录关闭标识
                UtilsShared.setPopCloseClick(true);
                break;
        }
    }

    //    领取奖券
    private void claimGift() {
        // Same URL-to-parameters map shape as loadJuanPopup; each entry is posted once.
        Map<String, TreeMap<String, String>> params = UtilsUrl.buildReceiveGiftRequest();
        for (String url : params.keySet()) {
            HttpManager.postGson(url, params.get(url), HomeQuanGetGiftBean.class, new SimpleRequestCallback() {

                @Override
                public void onResponse(Object response) {
                    super.onResponse(response);
                    HomeQuanGetGiftBean bean = (HomeQuanGetGiftBean) response;
                    // Status 1 hides the popup and records the claim. The server's info text is
                    // shown as a toast for every status, success or not.
                    if (bean.getStatus() == 1) {
                        mPopJuanRl.setVisibility(View.GONE);//关闭弹窗
                        //记录已经领取奖券
                        UtilsShared.setGetJuan(true);
                    }
                    UtilsToast.showShortToast(bean.getInfo());
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    // A network failure leaves the popup visible, so the claim button stays
                    // available.
                    UtilsToast.showShortToast("领取失败啦~~");
                }
            });
        }
    }


    /**
     * Routes numeric action codes to pages by index in initTabs order, and ignores unmatched
     * codes. Some codes reach one page, some reach two (6 and 15 go to pages 0 and 1, 18 goes to
     * pages 0 and 3), and some only switch tabs (1, 2, 2003, 25, 26).
     */
    @Override
    public void onNavigate(int action, Bundle extra) {
        if (action == 8) {
            Logout.log(getLogTag(), "lFragments1");
            ((OnNavigationLitener) fragments.get(3)).onNavigate(action, extra);

        } else if (action == 6) {
            Logout.log(getLogTag(), "lFragments2");
            ((OnNavigationLitener) fragments.get(0)).onNavigate(action, extra);
            ((OnNavigationLitener) fragments.get(1)).onNavigate(action, extra);
        } else if (action == 9) {
            ((OnNavigationLitener) fragments.get(3)).onNavigate(action, extra);
        } else if (action == 10) {
            ((OnNavigationLitener) fragments.get(3)).onNavigate(action, extra);
        } else if (action == 11) {
            ((OnNavigationLitener) fragments.get(3)).onNavigate(action, extra);

        } else if (action == 15) {
            ((OnNavigationLitener) fragments.get(0)).onNavigate(action, extra);
            ((OnNavigationLitener) fragments.get(1)).onNavigate(action, extra);
        } else if (action == 16) {
            Logout.log(getClass().getSimpleName(), "刷新余额2");
            ((OnNavigationLitener) fragments.get(3)).onNavigate(action, extra);
        } else if (action == 17) {
            ((OnNavigationLitener) fragments.get(3)).onNavigate(action, extra);
        } else if (action == 18) {
            // Action 18 refreshes the unread badge on tab 3 from the user's notes string: "2"
            // shows it, while "0" or an empty value hides it. A non-empty value that is not a
            // decimal integer makes parseInt throw NumberFormatException.
            Logout.log(getLogTag(), "当前未读消息数：" + App.getUserInfo().getNotes());
            if (!TextUtils.isEmpty(App.getUserInfo().getNotes()) && Integer.parseInt(App.getUserInfo().getNotes()) > 0) {
                tabNavigationBar.showMsgTip(3, getActivity());
            } else {
                tabNavigationBar.cancelMsgTip();
            }
            ((OnNavigationLitener) fragments.get(0)).onNavigate(action, extra);
            ((OnNavigationLitener) fragments.get(3)).onNavigate(action, extra);
        } else if (action == 19) {
            ((OnNavigationLitener) fragments.get(3)).onNavigate(action, extra);
        } else if (action == 4) {
            // Same badge update as action 18, but only page 3 receives the action.
            Logout.log(getLogTag(), "当前未读消息数：" + App.getUserInfo().getNotes());
            if (!TextUtils.isEmpty(App.getUserInfo().getNotes()) && Integer.parseInt(App.getUserInfo().getNotes()) > 0) {
                tabNavigationBar.showMsgTip(3, getActivity());
            } else {
                tabNavigationBar.cancelMsgTip();
            }
            ((OnNavigationLitener) fragments.get(3)).onNavigate(action, extra);
        } else if (action == 20) {
            ((OnNavigationLitener) fragments.get(0)).onNavigate(action, extra);
        } else if (action == 2) {
            // Tab switches here go through selectTab, so keyboard hiding and tab-bar sync apply,
            // and action 18 fires when the target is page 0.
            selectTab(3);
        } else if (action == 1) {
            selectTab(1);
        } else if (action == 21) {
            ((OnNavigationLitener) fragments.get(0)).onNavigate(action, extra);
        } else if (action == 22) {
            Logout.log(getLogTag(), "REFRESHGIFTPERCENT");
            ((OnNavigationLitener) fragments.get(0)).onNavigate(action, extra);
        } else if (action == 23) {
            Logout.log(getLogTag(), "REFRESHGIFTPERCENT");
            ((OnNavigationLitener) fragments.get(0)).onNavigate(action, extra);
        } else if (action == 24) {
            ((OnNavigationLitener) fragments.get(1)).onNavigate(action, extra);
        }
        //跳转
        else if (action == 25) {
            showHomeTab();
        } else if (action == 26) {
            showGameTabNotes();
        } else if (action == 2003) {
            selectTab(2);
        }
    }
}
