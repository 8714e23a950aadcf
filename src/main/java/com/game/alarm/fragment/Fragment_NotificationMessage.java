package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.game.alarm.R;
import com.game.alarm.adapter.MyViewPagerAdapter;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.MyViewPager;
import com.game.alarm.widget.ViewPagerTitleTab;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Fragment_NotificationMessage extends BaseFragment {
    @BindView(R.id.actionbar)
    ActionBar actionbar;

    @BindView(R.id.notify_msg_tabs)
    ViewPagerTitleTab tabs;
    @BindView(R.id.notify_msg_viewpage)
    MyViewPager mViewPager;

    private MyViewPagerAdapter adapter;
    /**
     * 当前显示的fragment位置
     */
    public int currentPosition = 0;
    /**
     * 按照顺序初始化的数组
     */
    private int[] titleResIds = {R.string.notify_msg_act, R.string.notify_msg_system};
    protected ArrayList<Fragment> fragments;
    /**
     * 存储数字
     */
    private int actNum = 0, systemNum = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_user_notificationmessage, container, false);
        ButterKnife.bind(this, root);

        initActionBar();
        initViewPager();
        return root;
    }

    /**
     * 初始化
     */
    private void initActionBar() {
        actionbar.addLeftTextView(R.string.Mine_fg_loading11, R.drawable.back);
        actionbar.setTitleViewVisibility(true);
        actionbar.setLeftViewListener(this);

        actionbar.addRightTextView(R.string.clear);
        actionbar.setRightTextVisibility(true);
        actionbar.setRightTextListener(this);
    }

    /**
     * tab viewpager
     */
    private void initViewPager() {
        //初始化值
        currentPosition = 0;
        fragments = new ArrayList<>();
        fragments.add(Fragment_Notify_Msg_act.newInstance());
        fragments.add(Fragment_Notify_Msg_system.newInstance());

        tabs.setActivity(getActivity());
        adapter = new MyViewPagerAdapter(getChildFragmentManager(), fragments, titleResIds);
        mViewPager.setAdapter(adapter);

        // 线左右两边的空隙
        tabs.setLineLeftPadding(50);
        tabs.setLineRightPadding(50);
        tabs.setViewPager(mViewPager);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                String eventName = null;
                switch (position) {
                    case 0:
                        eventName = "notify_msg_act";
                        break;
                    case 1:
                        eventName = "notify_msg_system";
                        break;
                }

                if (eventName != null) {
                    MobclickAgent.onEvent(getContext(), eventName);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabs.setPosNum(0, 0);
        tabs.setPosNum(1, 0);
        //viewPager的预加载数目
        mViewPager.setOffscreenPageLimit(2);
    }

    /**
     * 活动消息数量
     *
     * @param messagenum 根据消息设置显示多少数量
     */
    public void nameToBean(String messagenum) {
        if (TextUtils.isEmpty(messagenum)) {
            tabs.setPosNum(0, 0);
            actNum = 0;
        } else {
            tabs.setPosNum(0, Integer.parseInt(messagenum));
            actNum = Integer.parseInt(messagenum);
        }
    }

    /**
     * 活动消息数量 减一
     */
    public void reduceActNum() {
        if (actNum == 0) {
            tabs.setPosNum(0, 0);
            actNum = 0;
        } else {
            tabs.setPosNum(0, actNum - 1);
            actNum--;
        }
        setSystemNum(systemNum + "");
    }

    /**
     * 系统消息数量
     */
    public void setSystemNum(String messagenum) {
        if (TextUtils.isEmpty(messagenum)) {
            tabs.setPosNum(1, 0);
            systemNum = 0;
        } else {
            tabs.setPosNum(1, Integer.parseInt(messagenum));
            systemNum = Integer.parseInt(messagenum);
        }
        int allNum = actNum + systemNum;
        //存储消息数量
        App.getUserInfo().setNotes(allNum + "");
        //通知主界面刷新消息显示
        UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 18, null);
    }

    /**
     * 系统消息数量减一
     */
    public void reduceSystemNum() {
        if (systemNum == 0) {
            tabs.setPosNum(1, 0);
            systemNum = 0;
        } else {
            tabs.setPosNum(1, systemNum - 1);
            systemNum--;
        }
        setSystemNum(systemNum + "");
    }

    @Override
    public void onNavigate(int position, Bundle args) {

    }

    @Override
    @OnClick(R.id.actionbar)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_left_view_click:
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().finish();
                } else {
                    UtilsFragment.getInstance().popBackFragment(getActivity());
                }
                break;
            case R.id.actionbar_right_text_click:
                if (currentPosition == 0) {
                    ((Fragment_Notify_Msg_act) findPage(0)).clearMessages();
                } else {
                    ((Fragment_Notify_Msg_system) findPage(1)).clearMessages();
                }
                break;
        }
    }

    /**
     * 取得pager当前实际显示的fragment
     */
    private Fragment findPage(int position) {
        Fragment page = fragments.get(position);
        List<Fragment> added = getChildFragmentManager().getFragments();
        if (added != null) {
            for (Fragment f : added) {
                if (f != null && f.getClass() == page.getClass()) {
                    return f;
                }
            }
        }
        return page;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void loadData(boolean isLoadData) {

    }

    public static Fragment_NotificationMessage newInstance() {
        return new Fragment_NotificationMessage();
    }
}
