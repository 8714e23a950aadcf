/*
 * Shows the signed-in user's coin balance and a pay-activity promotion, and sends taps to going
 * back, the charge detail page or the charge screen. onCreateView inflates the layout once and
 * reuses it, binds the views through ButterKnife, and fills the action bar and the balance text
 * from App's user info. When the base class calls loadData with isResume true, loadActivity posts
 * the pay-activity request. Its callback fills the promotion image and text unless isGone reports
 * the view gone. onClick serves both the ButterKnife click bindings and the action bar listeners
 * set in initViews.
 */
package com.game.alarm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.activity.ChargeActivity;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.PayActivityRecommendBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;

import java.util.Map;
import java.util.TreeMap;

/*
 * 金币
 */
public class Fragment_My_FB extends BaseFragment {
    /**
     * Kept across view recreations so onCreateView can return the same inflated tree instead of
     * inflating it again.
     */
    private View rootView;
    @BindView(R.id.actionbar)
    ActionBar actionbar;
    @BindView(R.id.tv_my_pay)
    TextView tvMyPay;
    @BindView(R.id.tv1_my_fb)
    TextView tv1MyFb;
    @BindView(R.id.iv_acty)
    ImageView ivActy;
    @BindView(R.id.tv_acty)
    TextView tvActy;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_fb, container, false);
        }
        // A reused rootView may still be attached to the container of an earlier view, and a view
        // can have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Binding must come before initViews, which uses actionbar and tv1MyFb.
        ButterKnife.bind(this, rootView);
        initViews();
        return rootView;
    }

    /**
     * Requests the pay-activity recommendation and shows its balance_activity entry in ivActy and
     * tvActy. UtilsUrl returns URLs mapped to their parameters, and each entry is posted;
     * cancelRequest runs before each post, so the inherited request field refers to the newest
     * one.
     */
    private void loadActivity() {
        Map<String, TreeMap<String, String>> buildActivtyRequest = UtilsUrl.buildPayActivityRequest();
        for (String url : buildActivtyRequest.keySet()) {
            cancelRequest();
            request = HttpManager.postGson(url, buildActivtyRequest.get(url), PayActivityRecommendBean.class, new SimpleRequestCallback() {
                // Reached from onResponse after the cast. The base onResponse runs first, and the
                // views are touched only while isGone is false, because the response can arrive
                // after the view is gone.
                public void showActivity(PayActivityRecommendBean responseBean) {
                    super.onResponse(responseBean);
                    if (!isGone()) {
                        final PayActivityRecommendBean.DataBean.BalanceActivityBean balance_activity = responseBean.getData().getBalance_activity();
                        Logout.log(getLogTag(), "哈哈哈哈哈" + responseBean.getData().getPay_activity().toString());
                        ImageLoaderHelper.getInstance().displayImage(ivActy, balance_activity.getCover());
                        UtilsApp.adjustViewSize(ivActy, 670, 240, 12,false);
                        tvActy.setText(balance_activity.getDescription());
                        // balance_activity is final so the listener can capture it; a tap hands
                        // its type, url, data and title to handleSlideParams along with the host
                        // activity.
                        ivActy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleSlideParams(getActivity(), balance_activity.getType(), balance_activity.getUrl(),
                                        balance_activity.getData(), balance_activity.getTitle());
                            }
                        });
                    }
                }

                // Volley delivers an untyped object; it is cast to the bean class that was passed
                // to postGson and then handled in showActivity.
                @Override
                public void onResponse(Object response) {
                    showActivity((PayActivityRecommendBean) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    if (isGone()) {
                    }
                }
            });
        }
    }

    /**
     * Sets this fragment as the listener for both the left back view and the right charge-detail
     * text, then writes the balance with a yuan sign in front; for example, a balance of "12.5"
     * shows as ￥12.5.
     */
    private void initViews() {
        actionbar.addLeftTextView(R.string.Mine_fg_loading2, R.drawable.back);
        actionbar.setTitleViewVisibility(true);
        actionbar.setLeftViewListener(this);
        actionbar.addRightTextView(R.string.charge_detail);
        actionbar.setRightTextListener(this);
        String balance = App.getUserInfo().getBalance();
        tv1MyFb.setText("￥" + balance);
    }

    public static Fragment_My_FB newInstance() {
        Fragment_My_FB fragment_my_fb = new Fragment_My_FB();
        return fragment_my_fb;
    }

    @Override
    protected void tryLoadData() {
        super.tryLoadData();
    }

    /**
     * Only a call with isResume true sends the promotion request, and it is sent again on every
     * such call.
     */
    @Override
    protected void loadData(boolean isResume) {
        if (isResume) {
            loadActivity();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Shared by the ButterKnife clicks on actionbar and tv_my_pay and by the action bar listeners
     * registered in initViews, so it switches on the clicked view's id.
     */
    @OnClick({R.id.actionbar,
            R.id.tv_my_pay})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With an empty back stack there is nothing to pop, so the host activity is finished
            // instead.
            case R.id.actionbar_left_view_click://返回
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0)
                    getActivity().finish();
                else
                    UtilsFragment.getInstance().popBackFragment(getActivity());
                break;
            case R.id.actionbar_right_text_click:
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Charge_Detail.newInstance(), true);
                break;
            case R.id.tv_my_pay:
                // Charging needs a signed-in user; when checkSignedIn returns false, nothing is
                // started.
                if (!App.checkSignedIn(getActivity(), true)) {
                    return;
                }
                // Started from the activity rather than the fragment, so the result for request
                // code 300 goes to the activity's onActivityResult and not to this fragment.
                Intent intent = new Intent(getActivity(), ChargeActivity.class);
                getActivity().startActivityForResult(intent, 300);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
        }
    }

    @Override
    public void onNavigate(int requestCode, Bundle data) {

    }
}
