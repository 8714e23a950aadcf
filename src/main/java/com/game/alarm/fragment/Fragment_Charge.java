/*
 * Builds the recharge screen: the user picks a preset or typed amount and one of three payment
 * channels, and the pay button starts a chain of server calls that ends in a payment SDK.
 * submitPay reads the amount back out of the pay button's label and creates an order. createOrder
 * sends the returned order id, by payType, to the WeChat, Alipay or UnionPay request, and each of
 * these fetches parameters and hands them to that SDK. Results come back by three paths:
 * onActivityResult, the MyHandler message posted from the Alipay thread, and the WeChat EventBus
 * event. Every success path meets in onPaySuccess, which needs the orderInfo set by the latest
 * submitPay, while a global layout listener watches the visible window height to scroll the pay
 * button above the soft keyboard.
 */
package com.game.alarm.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.app.EventBus;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.CreateOrderBean;
import com.game.alarm.beans.OrderInfo;
import com.game.alarm.beans.OriPayWeiXinBean;
import com.game.alarm.beans.PayActivityRecommendBean;
import com.game.alarm.beans.PayAlipayBean;
import com.game.alarm.beans.PayUnionBean;
import com.game.alarm.dialog.PublicDialog;
import com.game.alarm.event.KickUserOutEvent;
import com.game.alarm.event.WeixinPaySuccessEvent;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.pay.NetworkUtil;
import com.game.alarm.pay.PayResult;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsDisplayMetrics;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.unionpay.UPPayAssistEx;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Serves as the TextWatcher for the custom amount field and as the click listener handed to the
 * action bar and the amount field, so onClick has to tell these sources apart by view id.
 */
public class Fragment_Charge extends BaseFragment implements TextWatcher {

    @BindView(R.id.actionbar)
    ActionBar actionbar;
    @BindView(R.id.et_uid)
    TextView etUid;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.iv_acty)
    ImageView ivActy;
    @BindView(R.id.tv_acty)
    TextView tvActy;
    @BindView(R.id.bt_amount_0)
    TextView btAmount0;
    @BindView(R.id.bt_amount_1)
    TextView btAmount1;
    @BindView(R.id.bt_amount_2)
    TextView btAmount2;
    @BindView(R.id.bt_amount_3)
    TextView btAmount3;
    @BindView(R.id.bt_amount_4)
    TextView btAmount4;
    @BindView(R.id.et_amount)
    EditText etAmount;
    @BindView(R.id.iv_pay_weixin)
    TextView ivPayWeixin;
    @BindView(R.id.iv_pay_alipay)
    TextView ivPayAlipay;
    @BindView(R.id.iv_pay_uniopay)
    TextView ivPayUniopay;
    @BindView(R.id.iv_pay_0)
    ImageView ivPay0;
    @BindView(R.id.iv_pay_1)
    ImageView ivPay1;
    @BindView(R.id.iv_pay_2)
    ImageView ivPay2;
    @BindView(R.id.iv_sel_0)
    ImageView ivSel0;
    @BindView(R.id.iv_sel_1)
    ImageView ivSel1;
    @BindView(R.id.iv_sel_2)
    ImageView ivSel2;
    @BindView(R.id.iv_sel_3)
    ImageView ivSel3;
    @BindView(R.id.iv_sel_4)
    ImageView ivSel4;
    @BindView(R.id.bt_pay)
    Button btPay;
    @BindView(R.id.ll_pay_sc)
    LinearLayout llPaySc;
    @BindView(R.id.pay_main)
    ScrollView payMain;
    @BindView(R.id.space_view)
    View mSpaceView;
    /**
     * Created in initContent; onDestroyView dismisses it if it is still showing, so it does not
     * outlive the view.
     */
    private ProgressDialog progressDialog;
    /**
     * Check marks for the five preset amounts, indexed by amountIndex; the order matches the tags
     * 0 to 4 set on btAmount0..btAmount4 and the entries of amounts.
     */
    private ImageView[] selImages;
    /**
     * Check marks for the three payment channels, indexed by payType and matching the tags 0, 1
     * and 2 on the WeChat, Alipay and UnionPay rows.
     */
    private ImageView[] payImages;
    /**
     * Preset amounts in the same order as the preset buttons; amounts[amountIndex] is what the pay
     * button shows when no custom amount is typed.
     */
    private String[] amounts = {"100", "200", "500", "1000", "2000"};
    //支付方式：0微信 1支付宝 2银联
    private int payType = 0;
    /**
     * Filled from the account label in submitPay; this class only writes it.
     */
    String uid;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the fragment; the Alipay worker thread sends its result here so onPaySuccess
     * and the view updates run on that thread instead of the worker.
     */
    private MyHandler handler = new MyHandler();
    /**
     * Index of the last chosen preset; it keeps its value while a custom amount is typed, so the
     * check mark to hide on the next preset click is always known.
     */
    private int amountIndex = 0;

    private View rootView;
    private OrderInfo orderInfo;
    /**
     * Zero means not measured yet, and the first layout pass only records the height without
     * treating it as a change.
     */
    int windowHeight;   //记录上一次的window高度
    int btPayHeight; //记录按钮的高度
    int btPayY;    //记录按钮的y坐标
    /**
     * 键盘是否显示
     */
    boolean keyboardShown;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across view recreations, so on a second call it is reused and
        // detached from its previous parent below, because Android refuses to add a view that
        // already has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_charge, container, false);

        }
        // Paired with the unregister in onDestroyView, so the EventBus handlers at the end of the
        // class only fire while a view exists.
        EventBus.register(this);
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // Every layout pass of the whole window, including the one caused by the soft keyboard
        // resizing it, reaches onLayoutChanged.
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onLayoutChanged();
            }
        });
        // Binding has to come before initActionBar and initContent, which use the bound views.
        ButterKnife.bind(this, rootView);
        initActionBar();//初始化ActionBar
        initContent();//初始化内容
        return rootView;
    }
    /**
     * Detects the soft keyboard by comparing the visible window height with the screen height, and
     * only reacts when that height differs from the last recorded one.
     */
    private void onLayoutChanged() {
        Rect r = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.height();        //获取当前window的可视部分高度
        if (windowHeight == 0) {
            windowHeight = visibleHeight;
        } else if (windowHeight != visibleHeight) {
            windowHeight = visibleHeight;

            int displayHeight = UtilsDisplayMetrics.getScreenHeight();
            // Integer division runs before the multiply: on a 1920 px screen, 1920 / 3 * 2 = 1280,
            // so a visible height of 1100 counts as keyboard shown and 1800 as hidden.
            if (windowHeight < displayHeight / 3 * 2) {
                keyboardShown = true;
                // The button position is read now, while the keyboard is up, so the scroll below
                // uses where the button sits in the shrunken window.
                btPayY = measureButton(btPay);
                // The scroll waits 200 ms so the relayout for the new height and the spacer can
                // settle; with the button at y 1000, height 120 and window 1100, it scrolls by
                // 1000 + 120 - 1100 = 20 px.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        int scrollHeight = (btPayY + btPayHeight) - windowHeight;
                        payMain.scrollTo(0, scrollHeight);
                    }
                }, 200);
            } else {
                keyboardShown = false;
            }

            // The spacer gives the scroll view room below the button while the keyboard is up and
            // is removed once it hides.
            if (keyboardShown) {
                mSpaceView.setVisibility(View.VISIBLE);

            } else {
                mSpaceView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Returns the view's top edge in screen coordinates and, as a side effect, stores its height
     * in btPayHeight for the delayed scroll.
     */
    private int measureButton(View v) {
        int[] locations = new int[2];
        v.getLocationOnScreen(locations);
        int y = locations[1];  //获取views的y坐标值
        btPayHeight = v.getBottom() - v.getTop();
        return y;
    }
    public void hideKeyboard() {
        // Focus is cleared before hiding the keyboard so the amount field does not keep the
        // cursor.
        etAmount.clearFocus();
        UtilsInputMethod.hideSoftInput(getActivity());
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-enables the pay button for any result, then branches on request code: 10 carries the
        // UnionPay outcome in the pay_result extra, 1 a WeChat outcome in resultCode.
        super.onActivityResult(requestCode, resultCode, data);
        Logout.log(getLogTag(),"-----"+requestCode);
        if (btPay != null) {
            btPay.setClickable(true);
        }
        //银联支付
        if (requestCode == 10) {
            // Only success and fail are acted on; any other pay_result value leaves str empty and
            // is only logged.
            if (data != null) {
                String str = "";
                String result = data.getExtras().getString("pay_result");
                Logout.log(getLogTag(),"银联的结果:" + result);
                if (result != null) {
                    if (result.equalsIgnoreCase("success")) {
                        str = "充值成功";
                        UtilsToast.showShortToast("充值成功");
                        onPaySuccess();
                    } else if (result.equalsIgnoreCase("fail")) {
                        str = "充值失败";
                        UtilsToast.showShortToast("充值失败");
                    }
                    Logout.log(getLogTag(),str);
                }
            }
        //微信
        } else if (requestCode == 1) {
            // Logs the Intent itself, which may be null here.
            Logout.log(getLogTag(),"微信支付的响应："+data);
            if (data != null) {
                String result = data.getExtras().getString("resultCode");
                Logout.log(getLogTag(),"微信的结果:" + result);
                // Anything other than a non-empty success value, including a missing resultCode,
                // is reported as not paid.
                if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("success")) {
                    UtilsToast.showShortToast("支付成功");
                    Logout.log(getLogTag(),"支付成功");
                    onPaySuccess();
                } else {
                    UtilsToast.showShortToast("未支付");
                    Logout.log(getLogTag(),"未支付");
                }
            }
        }
    }

    /**
     * Hides the payment form, sets the activity result, adds the order amount to the cached
     * balance locally, and switches the action bar into a completion state; it relies on orderInfo
     * from the latest submitPay.
     */
    private void onPaySuccess() {
        if (payMain != null) {
            payMain.setVisibility(View.GONE);
        }
        if (getActivity() == null) {
            Logout.log(getLogTag(),"acty=null");
        } else {
            // The calling activity sees result code 301 when this activity finishes.
            getActivity().setResult(301);
        }
        Logout.log(getLogTag(),"订单金额:"+orderInfo.getPayAmount());
        Logout.log(getLogTag(),"用户余额:"+App.getUserInfo().getBalance());
        // Balance and order amount are both decimal strings: a balance of "12.50" plus an order of
        // "100.00" gives 112.5, stored as "112.50" by the 0.00 pattern.
        double yue = Double.parseDouble(App.getUserInfo().getBalance()) + Double.parseDouble(orderInfo.getPayAmount());
        Logout.log(getLogTag(),"当前yue:"+yue);
        App.getUserInfo().setBalance(new DecimalFormat("0.00").format(yue));
        if (tvBalance != null) {
            Logout.log(getLogTag(),"刷新视图1");
            tvBalance.setText(App.getStringFormatted(R.string.fmoney_balance, App.getUserInfo().getBalance()));
        } else {
            Logout.log(getLogTag(),"视图1为null");
        }

        // submitPay always formats the amount with the 0.00 pattern, so it contains a dot;
        // "100.00" gives index 3 and the hint shows "100".
        int index = orderInfo.getPayAmount().indexOf(".");
        // Views can be null when this runs after the view was destroyed; the UI changes are
        // skipped then, while the balance above is still updated.
        if (llPaySc != null && actionbar != null) {
            llPaySc.setVisibility(View.VISIBLE);
            actionbar.getLeftView().setVisibility(View.GONE);
            actionbar.setTitleText(R.string.pay_ok);
            actionbar.setTitleViewVisibility(false);
            actionbar.getRightTextView().setText(R.string.pay_complete);
            // The right action text now finishes the activity, because onClick checks
            // llPaySc.isShown() to tell the completion state from the normal detail link.
            actionbar.setRightTextListener(this);
            TextView tvScHint = (TextView) llPaySc.findViewById(R.id.tv_complete);
            if (tvScHint != null) {
                tvScHint.setText(getString(R.string.pay_result, orderInfo.getPayAmount().substring(0,index)));
            }
        }
    }


    private void initActionBar() {
        // Both action bar listeners point at this fragment, where onClick tells them apart by the
        // ids actionbar_left_view_click and actionbar_right_text_click.
        actionbar.addLeftTextView(R.string.pay, R.drawable.back);
        actionbar.setTitleViewVisibility(true);
        actionbar.addRightTextView(R.string.charge_detail);
        actionbar.setLeftViewListener(this);
        actionbar.setRightTextListener(this);
    }

    private void initContent() {
        // All setup depends on App.checkSignedIn; the check-mark arrays and the progress dialog
        // used by onClick are only created on that path.
        if (App.checkSignedIn(getActivity(), true)) {//判断是否登录
            //初始化用户信息和图片选择器
            etUid.setText(TextUtils.isEmpty(App.getUserInfo().getMobile()) ? App.getUserInfo().getUsername() : App.getUserInfo().getMobile());
            tvBalance.setText(App.getStringFormatted(R.string.fmoney_balance, App.getUserInfo().getBalance()));
            // These tags are the indexes onClick reads: preset buttons map into amounts and
            // selImages, payment rows into payImages and payType.
            btAmount0.setTag(0);
            btAmount1.setTag(1);
            btAmount2.setTag(2);
            btAmount3.setTag(3);
            btAmount4.setTag(4);
            ivPayWeixin.setTag(0);
            ivPayAlipay.setTag(1);
            ivPayUniopay.setTag(2);
            selImages = new ImageView[]{ivSel0, ivSel1, ivSel2, ivSel3, ivSel4};
            payImages = new ImageView[]{ivPay0, ivPay1, ivPay2};
            // Shows the default selection, WeChat and the first preset, so the button starts out
            // reading the 100 amount.
            payImages[payType].setVisibility(View.VISIBLE);
            selImages[amountIndex].setVisibility(View.VISIBLE);
            btPay.setText(App.getStringFormatted(R.string.amount,amounts[amountIndex]));
            // From here on every edit of the field drives the pay button label through
            // onTextChanged and afterTextChanged.
            etAmount.addTextChangedListener(this);
            etAmount.setSelected(false);
            // The field is not in the @OnClick list, so it is wired here to reach the et_amount
            // case in onClick.
            etAmount.setOnClickListener(this);
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.pd_msg));
            etAmount.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean handled = false;
                    // 66 is Android's KEYCODE_ENTER, so Enter closes the keyboard and is consumed;
                    // every other key is left to the field.
                    if (keyCode == 66) {
                        hideKeyboard();
                        handled = true;
                    }
                    return handled;
                }
            });
            //获得焦点时触发点击
            etAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Focus gained without a tap, for example by keyboard navigation, still runs
                    // the et_amount branch of onClick, so the preset mark is cleared either way.
                    if (hasFocus) {
                        etAmount.performClick();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Matches the register in onCreateView, which runs again each time the view is recreated.
        EventBus.unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onNavigate(int style, Bundle bundle) {

    }

    @Override
    protected void loadData(boolean isVisibleToUser) {
        // The banner is requested only when the fragment becomes visible, so coming back to the
        // screen fetches it again.
        if(isVisibleToUser){
        loadActivityBanner();
        }
    }

    private void loadActivityBanner() {
        // UtilsUrl returns a map from URL to sorted parameters; each entry is posted, and
        // cancelRequest before each post keeps just the latest banner request in request.
        Map<String, TreeMap<String, String>> map = UtilsUrl.buildPayActivityRequest();
        final Set<String> sets = map.keySet();
        for (final String url : sets) {
            cancelRequest();
            request = HttpManager.postGson(url, map.get(url),
                    PayActivityRecommendBean.class, new SimpleRequestCallback() {
                        @Override
                        public void onResponse(Object object) {
                            PayActivityRecommendBean response = (PayActivityRecommendBean) object;
                            handleBanner(response);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            if (isGone()) {
                                return;
                            }
                        }

                        // Called from onResponse; isGone stops UI work once the fragment has left,
                        // and only status 1 fills the banner, leaving it as it was otherwise.
                        public void handleBanner(PayActivityRecommendBean bean) {
                            super.onResponse(bean);
                            if (isGone()) {
                                return;
                            }
                            if (bean.getStatus() == 1) {
                                final PayActivityRecommendBean.DataBean.PayActivityBean payActivity = bean.getData().getPay_activity();
                                ImageLoaderHelper.getInstance().displayImage(ivActy, payActivity.getCover());
                                UtilsApp.adjustViewSize(ivActy, 670, 240, 12, false);
                                tvActy.setText(payActivity.getDescription());
                                ivActy.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The click passes the banner's type, url, data and title
                                        // straight to handleSlideParams.
                                        handleSlideParams(getActivity(),payActivity.getType(),payActivity.getUrl(),payActivity.getData(),payActivity.getTitle());
                                    }
                                });
                            }
                        }
                    });
        }
    }

    @Override
    @OnClick({R.id.bt_amount_0, R.id.bt_amount_1, R.id.bt_amount_2, R.id.bt_amount_3, R.id.bt_amount_4,
            R.id.bt_pay, R.id.iv_pay_weixin, R.id.iv_pay_alipay, R.id.iv_pay_uniopay})
    public void onClick(View v) {

        // Any click except on the amount field closes the keyboard, so picking a preset or a
        // payment channel also leaves the field.
        if (v.getId() != R.id.et_amount) {
            hideKeyboard();
        }
        switch (v.getId()) {
            // The right action text has two roles: once the completion panel is shown it closes
            // the screen, otherwise it opens the recharge details.
            case R.id.actionbar_right_text_click:
                //充值明细
                if (llPaySc.isShown()) {
                    getActivity().finish();
                } else {
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Charge_Detail.newInstance(), true, null);
                }
                break;
            case R.id.actionbar_left_view_click:
                getActivity().finish();
                break;
            //支付方式
            case R.id.iv_pay_weixin:
            case R.id.iv_pay_alipay:
            case R.id.iv_pay_uniopay:
                // The previous check mark is hidden before payType changes, so exactly one channel
                // stays marked.
                payImages[payType].setVisibility(View.INVISIBLE);
                payType = (Integer) v.getTag();
                payImages[payType].setVisibility(View.VISIBLE);
                break;
            case R.id.et_amount:
                // Typing mode: the preset mark is hidden but amountIndex is kept; an empty field
                // shows 0 on the button, which submitPay then rejects with the minimum-amount
                // toast.
                etAmount.setSelected(true);
                selImages[amountIndex].setVisibility(View.INVISIBLE);
                String amountStr = etAmount.getText().toString();
                if (TextUtils.isEmpty(amountStr)) {
                    amountStr = "0";
                }
                btPay.setText(App.getStringFormatted(R.string.amount, amountStr));
                break;
            case R.id.bt_pay:
                // WeChat needs its app installed, so payment stops there with a toast; the other
                // channels go straight to submitPay.
                if (payType == 0 && !App.wxApi.isWXAppInstalled()) {//微信
                    UtilsToast.showShortToast(R.string.install_wx_first);
                } else {
                    submitPay();
                }
                break;
            //选择充值金额
            case R.id.bt_amount_0:
            case R.id.bt_amount_1:
            case R.id.bt_amount_2:
            case R.id.bt_amount_3:
            case R.id.bt_amount_4:
            default:
                // Clearing the field first fires afterTextChanged, which sets the button to 0; the
                // lines below then overwrite it with the preset, so this order matters.
                etAmount.setText("");
                selImages[amountIndex].setVisibility(View.INVISIBLE);
                etAmount.setSelected(false);
                // The tag, not the view id, gives the index, so any view that reaches this branch
                // has to carry an Integer tag.
                amountIndex = (Integer) v.getTag();
                selImages[amountIndex].setVisibility(View.VISIBLE);
                String str = amounts[amountIndex];
                btPay.setText(App.getStringFormatted(R.string.amount, str));
                break;
        }
    }

    private void submitPay() {
        // The amount comes from the pay button's label, not the field: every non-digit character
        // is stripped, so a label built from "500" yields "500", which becomes "500.00" for the
        // order.
        String amountStr = btPay.getText().toString().replaceAll("[^0-9]", "");
        uid = etUid.getText().toString().trim();
        if (TextUtils.isEmpty(amountStr)) {
            UtilsToast.showShortToast(R.string.least_amount);
        } else {
            double amountDou = Double.parseDouble(amountStr);
            if (amountDou <= 0) {
                UtilsToast.showShortToast(R.string.least_amount);
            } else {
                // The order id is built from the signed-in user's uid by UtilsApp.appendTimestamp.
                String id = UtilsApp.appendTimestamp(App.getUserInfo().getUid());
                // The amount goes into the order as 0.00 text, which onPaySuccess later adds to
                // the balance, and the two other text fields both use the fmoney_nums string of
                // the same amount.
                orderInfo = new OrderInfo(id, new DecimalFormat("0.00").format(amountDou), App.getStringFormatted(R.string.fmoney_nums, amountStr), App.getStringFormatted(R.string.fmoney_nums, amountStr));
                //第一步  创建充值订单
                createOrder(orderInfo);
            }
        }
    }

    /**
     * First step of every payment: posts the order, and on success passes the server's order id to
     * the channel that payType names when the response arrives, so a channel switch during the
     * request takes effect.
     */
    private void createOrder(OrderInfo info) {
        Map<String, TreeMap<String, String>> map = UtilsUrl.buildOrderRequest(info);
        final Set<String> sets = map.keySet();
        for (final String url : sets) {
            HttpManager.postGson(url, map.get(url),
                    CreateOrderBean.class, new SimpleRequestCallback(true, getActivity()) {
                        @Override
                        public void onResponse(Object object) {
                            CreateOrderBean response = (CreateOrderBean) object;
                            handleOrder(response);
                        }


                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            // The network toast only appears when the device is offline; other
                            // request failures are left to the base callback.
                            if (!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
                                UtilsToast.showShortToast(R.string.network_failure);
                            }
                        }

                        public void handleOrder(CreateOrderBean bean) {
                            super.onResponse(bean);
                            Logout.log(bean.toString());
                            if (bean != null) {
                                // Three outcomes: 1 continues to the payment channel, 110 opens
                                // the verification dialog, and anything else shows the server
                                // message as it is.
                                if (1 == bean.getCode()) {
                                    //第二步 获取第三方支付接口
                                    final String order_id = bean.getData().getOrder_id();
                                    // Cases 0, 1 and 2 match the channel tags set in initContent.
                                    switch (payType) {
                                        case 0://微信
                                            startWechatPay(order_id);
                                            break;
                                        case 1://支付宝
                                            startAlipay(order_id);
                                            break;
                                        case 2://银联
                                            startUnionPay(order_id);
                                            break;
                                    }
                                } else if (110 == bean.getCode()) {
                                    //需要实名验证
                                    showOauthDialog();

                                } else {
                                    UtilsToast.showShortToast("" + bean.getMsg());
                                }
                            } else {
                                UtilsToast.showShortToast("" + bean.getMsg());
                            }

                        }
                    });
        }
    }

    /**
     * The OK button closes the dialog and opens Fragment_RealName_Auth; cancel only closes it.
     */
    private void showOauthDialog() {
        final PublicDialog dialog = new PublicDialog(getActivity());
        dialog.setContent(getResources().getString(R.string.charge_neet_oauth_content));
        dialog.setOkText(getResources().getString(R.string.charge_neet_oauth_ok));
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_RealName_Auth.newInstance(), true);
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * 【第三方支付——银联】
     */
    private void startUnionPay(String oid) {
        // Fetches a transaction number for the order; on code 1 UPPayAssistEx.startPay opens the
        // UnionPay flow, and this class reads its outcome in onActivityResult under request code
        // 10.
        Map<String, TreeMap<String, String>> map = UtilsUrl.buildUnionpayRequest(oid);
        final Set<String> sets = map.keySet();
        for (final String url : sets) {
            HttpManager.postGson(url, map.get(url),
                    PayUnionBean.class, new SimpleRequestCallback(true, getActivity()) {
                        @Override
                        public void onResponse(Object object) {
                            PayUnionBean response = (PayUnionBean) object;
                            handleUnionPay(response);
                        }


                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            if (!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
                                UtilsToast.showShortToast(R.string.network_failure);
                            }
                            // Both the error path and the response path re-enable the pay button.
                            btPay.setClickable(true);
                        }

                        public void handleUnionPay(PayUnionBean bean) {
                            super.onResponse(bean);
                            if (bean != null) {
                                if (1 == bean.getCode()) {
                                    String tn = bean.getData().getTn();
                                    UPPayAssistEx.startPay(getActivity(), null, null, tn, "00");
                                }else {
                                    UtilsToast.showShortToast("" + bean.getMsg());
                                }


                            } else {
                                UtilsToast.showShortToast(getResources().getString(R.string.pay_fail));
                            }
                            btPay.setClickable(true);
                        }
                    });
        }
    }

    /**
     * 【第三方支付——支付宝】
     */
    private void startAlipay(String oid) {
        // Fetches the payment string for the order and, on code 1, hands it to the Alipay SDK on a
        // new thread.
        Map<String, TreeMap<String, String>> map = UtilsUrl.buildAlipayRequest(oid);
        final Set<String> sets = map.keySet();
        for (final String url : sets) {
            HttpManager.postGson(url, map.get(url),
                    PayAlipayBean.class, new SimpleRequestCallback(true, getActivity()) {
                        @Override
                        public void onResponse(Object object) {
                            PayAlipayBean response = (PayAlipayBean) object;
                            handleAlipay(response);
                        }


                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            if (!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
                                UtilsToast.showShortToast(R.string.network_failure);
                            }
                            btPay.setClickable(true);
                        }

                        public void handleAlipay(PayAlipayBean bean) {
                            super.onResponse(bean);
                            if (bean != null) {
                                if (1 == bean.getCode()) {
                                    final String payInfo = bean.getData().getData();
                                     double RealFee = bean.getData().getReal_fee();
                                    // payV2 blocks until the user finishes in the Alipay screens,
                                    // so it runs on its own thread and reports through handler
                                    // with what 1 instead of touching views from here.
                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {

                                            // 构造PayTask 对象
                                            try {
                                                PayTask alipay = new PayTask(getActivity());
                                                // 调用支付接口，获取支付结果
                                                Map<String, String> result = alipay.payV2(payInfo, true);

                                                // The raw result map travels as msg.obj and is
                                                // wrapped in PayResult by MyHandler.
                                                Message msg = new Message();
                                                msg.what = 1;
                                                msg.obj = result;
                                                handler.sendMessage(msg);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    };

                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                } else {
                                    UtilsToast.showShortToast("" + bean.getMsg());
                                }
                            } else {
                                UtilsToast.showShortToast(getResources().getString(R.string.pay_fail));
                            }
                            // The button is re-enabled as soon as the worker thread starts, before
                            // the payment result exists.
                            btPay.setClickable(true);
                        }
                    });
        }


    }

    /**
     * 【第三方支付——微信】
     */
    private void startWechatPay(String oid) {
        // Fetches prepay parameters for the order; on code 1 sendWechatPay forwards them to the
        // WeChat app, and this class picks up the outcome in onWeixinPaySuccessEvent.
        Map<String, TreeMap<String, String>> map = UtilsUrl.buildWechatRequest(oid);
        final Set<String> sets = map.keySet();
        for (final String key : sets) {
            HttpManager.postGson(key, map.get(key),
                    OriPayWeiXinBean.class, new SimpleRequestCallback(true, getActivity()) {
                        @Override
                        public void onResponse(Object object) {
                            OriPayWeiXinBean response = (OriPayWeiXinBean) object;
                            handleWechatPay(response);
                        }


                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            if (!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
                                UtilsToast.showShortToast(R.string.network_failure);
                            }
                            btPay.setClickable(true);
                        }

                        public void handleWechatPay(OriPayWeiXinBean bean) {
                            super.onResponse(bean);
                            // A null bean or any code other than 1 falls into the toast branch.
                            if (bean != null && 1 == bean.getCode()) {
                                sendWechatPay(bean);
                            } else {
                                UtilsToast.showShortToast("" + bean.getMsg());
                            }
                            btPay.setClickable(true);
                        }
                    });
        }
    }

    private void sendWechatPay(OriPayWeiXinBean bean) {
        // Nothing is sent when data is null; otherwise each server field is copied into the PayReq
        // one to one, with the timestamp turned into text because PayReq holds it as a String.
        if (bean.getData() != null) {
            PayReq req = new PayReq();
            req.appId = bean.getData().getAppid();
            req.partnerId = bean.getData().getMch_id();
            req.prepayId = bean.getData().getPrepay_id();
            req.packageValue = bean.getData().getPackageX();
            req.nonceStr = bean.getData().getNonce_str();
            req.timeStamp = "" + bean.getData().getTimeStamp();
            req.sign = bean.getData().getSign();
            App.wxApi.sendReq(req);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Logout.log(getLogTag(),"f" + s);

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Blocks a zero amount: if the text from position 0 parses to 0, as "0" or "00" do, the
        // field is cleared; otherwise the button follows the typed text, so "35" shows the 35
        // amount.
        if (start == 0 && !TextUtils.isEmpty(s) && Integer.valueOf(s.toString()) == 0) {
            Logout.log(getLogTag(),"输入的是:" + s);
            etAmount.getText().clear();
        } else {
            Logout.log(getLogTag(),start + "start");
            Logout.log(getLogTag(),before + "before");
            Logout.log(getLogTag(),count + "count");
            Logout.log(getLogTag(),"onKey：" + amountIndex);
            btPay.setText(App.getStringFormatted(R.string.amount, s));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An emptied field, whether cleared by the user, by the zero rule above or by a preset
        // click, leaves the button showing 0.
        if (TextUtils.isEmpty(s)) {
            btPay.setText(App.getStringFormatted(R.string.amount, "0"));
        }
    }

    @SuppressLint("HandlerLeak")
    private class MyHandler extends android.os.Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    // The view can be gone by the time the Alipay result arrives, so the button is
                    // checked before use.
                    if (btPay != null) {
                        btPay.setClickable(true);
                    }
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // Status 9000 counts as success and 8000 only shows that the result is still
                    // being confirmed; any other status ends here without a message.
                    if (!TextUtils.isEmpty(resultStatus) && TextUtils.equals(resultStatus, "9000")) {
                        onPaySuccess();
                    } else if (!TextUtils.isEmpty(resultStatus) && TextUtils.equals(resultStatus, "8000")) {
                        UtilsToast.showShortToast("充值结果确认中");
                    }
                    break;
            }
        }
    }

    /**
     * Fragment_Charge new 实例
     */
    public static Fragment_Charge newInstance() {
        Fragment_Charge fragment = new Fragment_Charge();
        return fragment;
    }

    /**
     * 处理踢用户出app
     */
    @EventBus.onReceive
    public void onKickUserOutEvent(KickUserOutEvent event) {
        // Skipped when isGone reports the fragment is gone; otherwise it only shows the event's
        // message.
        if (isGone()) {
            return;
        }
        UtilsToast.showShortToast(event.getMsg());

    }

    /**
     * 监听微信支付的结果
     */
    @EventBus.onReceive
    public void onWeixinPaySuccessEvent(WeixinPaySuccessEvent event) {
        if (isGone()) {
            return;
        }
        // errCode 0 is treated as success and -2 as a user cancel; every other code is shown as a
        // failed operation.
        if (event.getErrCode() == 0) {
            onPaySuccess();
        } else if (event.getErrCode() == -2) {
            UtilsToast.showLongToast("取消操作 ");
        } else {
            UtilsToast.showLongToast("操作失败 ");
        }

    }

}
