/*
 * Hosts a web page in a fragment and lets the page's scripts reach native features through named
 * bridge handlers: fragment navigation, sign-in, downloads and installs, sharing, native WeChat
 * and Alipay payments, game follow requests with calendar reminders, and device or user queries.
 * onActivityCreated reads the url and title arguments. setupWebView then configures the view,
 * installs the web and chrome clients, loads the first url and registers the handlers. Payment
 * handlers store the page's callback and game id in fields, and the result arrives later through
 * an event-bus event or a handler message before sendPayResult returns it to the page. File
 * uploads store the page's chooser callback and show a camera/gallery dialog through uiHandler;
 * the callback is answered in onActivityResult, or with null when the dialog is dismissed.
 */
package com.game.alarm.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.activity.ChargeActivity;
import com.game.alarm.app.App;
import com.game.alarm.app.EventBus;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.base.BaseFragmentActivity;
import com.game.alarm.beans.WebDownloadInfo;
import com.game.alarm.dialog.ExpectDialog;
import com.game.alarm.dialog.ShareDialog;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.DownloadManager;
import com.game.alarm.download.DownloadService;
import com.game.alarm.event.GameFollowChangedEvent;
import com.game.alarm.event.LoginSuccessEvent;
import com.game.alarm.event.WeixinPaySuccessEvent;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.pay.PayResult;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsDeviceInfo;
import com.game.alarm.utils.UtilsFirstPay;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsImage;
import com.game.alarm.utils.UtilsJson;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.LoadingFrameView;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏活动页面
 */
public class FragmentWeb extends BaseFragment implements BaseFragmentActivity.OnBackPressedListener {
    /**
     * Appended by loadInitialUrl, with "/" and the version name, to initial urls that contain no
     * '#'.
     */
    static String appTag = "#AnFengHelper";
    /**
     * 游戏链接
     */
    String url;
    /**
     * Loading frame around the page. onPageStarted delays showing its container, and
     * onReceivedError gives it a retry runnable that reloads the view.
     */
    @BindView(R.id.fv_frame)
    LoadingFrameView fvFrame;

    /**
     * Callback from the latest h5_call_ori_ali_pay request. MyHandler answers it through
     * sendPayResult, and each new request overwrites it.
     */
    CallBackFunction aliPayCallback;

    /**
     * Game id echoed back in the Alipay result JSON so the page can match the result to its order.
     */
    String aliGameId;

    /**
     * Callback from the latest h5_call_ori_wx_pay request. onWeixinPaySuccessEvent answers it, and
     * each new request overwrites it.
     */
    CallBackFunction wxPayCallback;

    /**
     * Game id echoed back in the WeChat result JSON.
     */
    String wxGameId;
    @BindView(R.id.web_title_back_img)
    ImageView mTitleBackImg;//返回
    @BindView(R.id.web_title_mid_tv)
    TextView mTitleMidTv;//标题
    /**
     * Hidden for lucky-money and anfengDayKey urls. It is also the anchor that showMenu drops the
     * popup menu from.
     */
    @BindView(R.id.web_title_set_img)
    ImageView mTitleSetImg;//设置
    /**
     * Made visible by handleBackPressed once the user has stepped back in the page history, so the
     * whole page can be closed in one tap.
     */
    @BindView(R.id.web_title_close_tv)
    TextView mTitleCloseTv;//关闭
    /**
     * 单个文件的选择回调（openFileChooser）
     */
    ValueCallback<Uri> uploadMessage;

    /**
     * 文件数组的选择回调（onShowFileChooser）
     */
    ValueCallback<Uri[]> uploadMessageArray;

    /**
     * Driven by onProgressChanged in both chrome clients: shown and updated below 100, hidden at
     * 100.
     */
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    /**
     * 相机拍照获取的图片路径
     */
    String photoPath;

    /**
     * Dialog built by openImagePicker. openCamera and openGallery clear its dismiss listener
     * before launching, so the pending upload callback is not answered with null when the dialog
     * closes.
     */
    AlertDialog chooserDialog;
    /**
     * Title passed in the arguments. It is shown until the page reports its own title through
     * onReceivedTitle.
     */
    private String title;
    /**
     * Bridged view. Pages call the handlers registered in setupWebView by name, and the handlers
     * reply through the CallBackFunction they receive.
     */
    @BindView(R.id.wap_web)
    BridgeWebView webview;
    /**
     * Obtained in onActivityCreated. The download, get_download_info and install handlers look up
     * entries in it by download url.
     */
    private DownloadManager downloadManager;
    //h5调用原生分享
    private String shareHandlerName = "share";

    /**
     * Bridge name under which the page pushes share settings ahead of time; the value is kept in
     * shareParam.
     */
    private String shareParamHandlerName = "share_param";

    /**
     * Last JSON sent through share_param, used by the share item in the title menu; null or empty
     * selects the default share content.
     */
    private String shareParam = null;

    /**
     * Urls containing this substring get no settings button in the title bar.
     */
    private String luckyMoneyKey = "lucky_money";

    /**
     * Urls containing this substring hide the settings button, get one extra reload 1.5 s after
     * the first load, and share a fixed icon in place of a page screenshot.
     */
    private String anfengDayKey = "anfeng_day";

    /**
     * Handler with no looper argument, so it is bound to the thread that constructs the fragment.
     * startAliPay's worker thread posts its results here so that they are processed on that
     * thread.
     */
    private MyHandler payHandler = new MyHandler();

    /**
     * 拉起H5上传图片时先跳转到主线程
     */
    private Handler uiHandler = new Handler() {
        // Only what == 2 is handled. The chrome client's file chooser callbacks send it so that
        // the picker dialog is built on this handler's thread, not on the thread that issued the
        // callback.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    openImagePicker();
                    break;
            }
        }
    };

    /**
     * Read once when the fragment is constructed and never refreshed; openImagePicker refuses to
     * run when it is false.
     */
    boolean sdCardMounted = Environment.getExternalStorageState().equals(
            Environment.MEDIA_MOUNTED);

    /**
     * Stores url and title in the arguments; onActivityCreated reads them back, with a missing url
     * becoming "".
     */
    public static FragmentWeb newInstance(String url, String title) {
        FragmentWeb fragment = new FragmentWeb();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Also stores the game id, which handleGameOrder falls back to when the page sends none. It
     * stores the ad name and, only when pic is non-null, the image's bitmap under "icon"; the
     * add_shortcut handler reads both.
     */
    public static FragmentWeb newInstanceWithIcon(String url, String name, String game_id, String adName, ImageView pic) {
        FragmentWeb fragment = new FragmentWeb();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", name);
        args.putString("gameId", game_id);
        args.putString("name", adName);
        if (pic != null) {
            args.putParcelable("icon", UtilsImage.drawableToBitmap(pic.getDrawable()));
        }
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void loadData(boolean visibility) {

    }


    /**
     * Binds the ButterKnife views. They stay null until this runs, which is why the web client
     * callbacks check fvFrame before using it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Registers for event-bus events (login, WeChat pay), which onDestroy balances. It then
     * prepares url and title before setupWebView, because setupWebView loads the url at once.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.register(this);
        downloadManager = DownloadService.getDownloadManager();
        Bundle args = getArguments();
        // Missing arguments and a missing "url" key both end as "", so the later startsWith and
        // contains checks never see null.
        url = args != null ? args.getString("url") : "";
        url = url == null ? "" : url;
        Logout.log(getLogTag(), "请求的Url:" + url);

        title = args != null ? args.getString("title") : "";
        mTitleMidTv.setText(title);

        // For example, a url containing "lucky_money" hides the settings button; any other url
        // shows it.
        if (url.contains(luckyMoneyKey) || url.contains(anfengDayKey)) {
            mTitleSetImg.setVisibility(View.GONE);
        } else {
            mTitleSetImg.setVisibility(View.VISIBLE);
        }
        setupWebView();
        fvFrame.setContainerShown(true);
    }

    /**
     * Pausing the view along with the fragment; the API level check guards WebView.onPause on
     * older platforms.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webview.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webview.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Unregisters from the event bus; registration happens in onActivityCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    /**
     * 首次加载url
     */
    private void loadInitialUrl() {
        if (url.startsWith("weixin:")) {
            nameToBean(url);
        } else if (url.contains("#")) {
            webview.loadUrl(url);
        } else {
            String versionName = appTag + "/" + UtilsDeviceInfo.getVersionName();
            webview.loadUrl(url + versionName);
            Logout.log(getLogTag(), "url:" + url + versionName);
        }
        //活动日页面延迟1.5秒后再刷新一次
        if (url.contains(anfengDayKey)) {
            // The Handler binds to the calling thread's looper. The page is loaded once and then
            // reloaded 1500 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    webview.reload();
                }
            }, 1500);
        }
    }

    /**
     * Order matters. The settings, user agent and web client are set first, then the chrome client
     * and download listener, then loadInitialUrl starts the load, and the bridge handlers are
     * registered last.
     */
    private void setupWebView() {
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        webview.getSettings().setDatabaseEnabled(true);
        // DOM存储支持
        webview.getSettings().setDomStorageEnabled(true);
        //往user-agent添加参数
        String userAgent = webview.getSettings().getUserAgentString();
        // Every request from this view carries "; anfan" at the end of the default user agent.
        userAgent += "; anfan";
        webview.getSettings().setUserAgentString(userAgent);
        webview.setWebViewClient(new BridgeWebViewClient(webview) {
            // Besides the default error handling, the loading frame gets a retry action that
            // reloads the current page.
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                if (fvFrame != null) {
                    fvFrame.setRepeatRunnable(new Runnable() {
                        @Override
                        public void run() {
                            webview.reload();
                        }
                    });
                }
            }

            // Each new page start makes the loading frame show its content after a delay.
            @Override
            public void onPageStarted(WebView webView, String pageUrl, Bitmap favicon) {
                super.onPageStarted(webView, pageUrl, favicon);
                if (fvFrame != null) {
                    fvFrame.delayShowContainer(true);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isShow = true;
                if (url.startsWith("weixin:")) {
                    nameToBean(url);
                } else if (url.startsWith("alipays://")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        isShow = false;
                    }
                } else {
                    isShow = super.shouldOverrideUrlLoading(view, url);
                }
                return isShow;
            }
        });
        webview.setDefaultHandler(new DefaultHandler());
        setupWebChromeClient();
        loadInitialUrl();
        webview.setDefaultHandler(new DefaultHandler());

        // Pops this fragment whatever the page's own history holds.
        webview.registerHandler("js_back", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logout.log("js_back:" + data);
                UtilsFragment.getInstance().popBackFragment(getActivity());
            }
        });


        // Opens the sign-in screen with request code 0; a successful login posts
        // LoginSuccessEvent, and onLoginSuccessEvent reloads the page.
        webview.registerHandler("users_login", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logout.log("users_login:" + data);
                if (!isGone()) {
                    App.startSignActivityForFragment(FragmentWeb.this, 0);
                }
            }
        });

        // Passes the raw data string to Fragment_Home as "score" with notify code 19.
        webview.registerHandler("users_add_point", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logout.log("users_add_point:" + data);
                if (!isGone()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("score", data);
                    UtilsFragment.getInstance().notifyFragment(getActivity(),
                            Fragment_Home.class, 19, bundle);
                }
            }
        });

        // data is WebDownloadInfo JSON. If the package is already installed on the device, only a
        // toast is shown. If the url has an entry marked installed, the entry is removed and added
        // again. An entry in any other state is left alone with an "already in list" toast. With
        // no entry at all, a new download is added that also carries the point mark.
        webview.registerHandler("download", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logout.log("download:" + data);
                WebDownloadInfo webDownloadInfoGson = UtilsJson.fromJson(data, WebDownloadInfo.class);
                DownloadInfo info = downloadManager.getDownloadInfo(webDownloadInfoGson.getDown_url());
                if (DownloadManager.isInstalled(getActivity(), webDownloadInfoGson.getPackage_name())) {
                    UtilsToast.showShortToast(webDownloadInfoGson.getName() + "已安装,无须下载~！");
                } else {
                    if (info != null) {
                        if (info.isInstalled()) {
                            downloadManager.removeDownload(webDownloadInfoGson.getDown_url());
                            downloadManager.addNewDownload(webDownloadInfoGson.getId(),
                                    webDownloadInfoGson.getPackage_name(),
                                    webDownloadInfoGson.getDown_url(),
                                    webDownloadInfoGson.getName(),
                                    webDownloadInfoGson.getCover(), false);
                            UtilsToast.showShortToast(webDownloadInfoGson.getName() + "添加下载成功~！");

                        } else {
                            UtilsToast.showShortToast(webDownloadInfoGson.getName() + "已在下载列表~！");

                        }
                    } else {
                        downloadManager.addNewDownload(webDownloadInfoGson.getId(),
                                webDownloadInfoGson.getPackage_name(),
                                webDownloadInfoGson.getDown_url(),
                                webDownloadInfoGson.getName(),
                                webDownloadInfoGson.getCover(), false,
                                webDownloadInfoGson.getGet_point_mark());
                        UtilsToast.showShortToast(webDownloadInfoGson.getName() + "添加下载成功~！");
                    }
                }
            }
        });

        // data is the raw game id, passed to the detail fragment as "game_id".
        webview.registerHandler("open_game_detail", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logout.log("open_game_detail:" + data);
                if (!isGone()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("game_id", data);
                    Logout.log(getLogTag(), data);
                    UtilsFragment.getInstance().addFragment(getActivity(),
                            Fragment_Game_Detail.newInstance(), true, bundle);
                }
            }
        });

        // Tells Fragment_Home to act on code 2003, then closes this page; the page gets no reply.
        webview.registerHandler("open_home_gift", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logout.log("open_home_gift:" + data);
                if (!isGone()) {
                    UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 2003, null);
                    UtilsFragment.getInstance().popBackFragment(getActivity());
                }
            }
        });

        // data is the raw gift id, passed on as "id".
        webview.registerHandler("open_gift_detail", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logout.log("open_gift_detail:" + data);
                if (!isGone()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", data);
                    UtilsFragment.getInstance().addFragment(getActivity(),
                            Fragment_Gift_Detail.newInstance(), true, bundle);
                }
            }
        });
        // Requires App.checkSignedIn(..., true) to return true. The charge screen is started from
        // the activity with request code 300, so its result goes to the activity's
        // onActivityResult, not to this fragment's.
        webview.registerHandler("open_charge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logout.log("open_charge:" + data);
                if (!isGone()) {
                    if (App.checkSignedIn(getActivity(), true)) {
                        Intent intent = new Intent(getActivity(), ChargeActivity.class);
                        getActivity().startActivityForResult(intent, 300);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                }
            }
        });

        // Expects {"id":..,"name":..}. Malformed JSON or a missing key is only logged, and nothing
        // opens.
        webview.registerHandler("open_game_special", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logout.log("open_game_special:" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String special_id = jsonObject.getString("id");
                    String special_title = jsonObject.getString("name");
                    if (!isGone()) {
                        UtilsFragment.getInstance().addFragment(getActivity(),
                                Fragment_Collect_detail.newInstance(special_id, special_title), true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //游戏专题中游戏分类跳转
        webview.registerHandler("open_game_category", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logout.log("open_game_category:" + data);
                // Same shape as open_game_special; the name becomes the category screen's title
                // and the id its "category_id".
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String category_id = jsonObject.getString("id");
                    String category_name = jsonObject.getString("name");
                    if (!isGone()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", category_name);
                        bundle.putString("category_id", category_id);
                        UtilsFragment.getInstance().addFragment(getActivity(),
                                Fragment_Category_Game.newInstance(), true, bundle);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Reads the icon and name stored by newInstanceWithIcon.
        webview.registerHandler("add_shortcut", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logout.log("add_shortcut:" + data);
                if (!isGone()) {
                    Bitmap bitmap = getArguments().getParcelable("icon");
                    String apk_name = getArguments().getString("name");
                    // Trims the url field at its first '&', so "a?x=1&y=2" becomes "a?x=1". The
                    // trimmed value persists, and showShareDialog later shares it.
                    int index = url.indexOf("&");
                    if (index >= 0) {
                        url = url.substring(0, index);
                    }
                    Logout.log(getLogTag(), "WEB_URL::" + url);
                    Logout.log(getLogTag(), "WEB_URL::" + bitmap);
                    Logout.log(getLogTag(), "WEB_URL::" + apk_name);
                    if (!TextUtils.isEmpty(apk_name) && bitmap == null) {
                    }
                }
            }
        });

        // Follow/unfollow request for a game; handleGameOrder does the parsing, network call and
        // follow-up work.
        webview.registerHandler("game_order_2", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logout.log("game_order_2:" + data);
                if (!isGone()) {
                    handleGameOrder(data);
                }

            }
        });


        webview.registerHandler("get_users_status", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (!isGone()) {
                    String token = "";
                    // 只把 token 交给本应用服务器域名下的页面
                    if (App.checkSignedIn(getActivity(), false) && TextUtils.equals(Uri.parse(getString(R.string.api_host)).getHost(),
                            Uri.parse(String.valueOf(webview.getUrl())).getHost())) {
                        token = App.getUserInfo().getToken();
                    }

                    // The log records only whether a token was sent, masking its value.
                    Logout.log("get_users_status:" + (TextUtils.isEmpty(token) ? "" : "***"));
                    function.onCallBack(token);
                }
            }
        });

        // Replies with the app's version code as a decimal string.
        webview.registerHandler("get_version", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logout.log("get_version:" + data);
                if (!isGone()) {
                    function.onCallBack(UtilsDeviceInfo.getVersionCode() + "");

                }

            }
        });

        // Shows data as a toast; unlike most handlers, it does not check isGone.
        webview.registerHandler("app_tips", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                UtilsToast.showShortToast(data);
            }
        });

        // Requires a signed-in user, as checked by App.checkSignedIn(..., true).
        webview.registerHandler("open_task_center", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (App.checkSignedIn(getActivity(), true)) {
                    UtilsFragment.getInstance().addFragment(getActivity(),
                            Fragment_Task_Center.newInstance(), true);
                }
            }
        });

        // Concatenating "" turns a null IMEI into the string "null", so the page always gets a
        // non-null reply.
        webview.registerHandler("device_imei", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (!isGone()) {
                    function.onCallBack(UtilsDeviceInfo.getImei() + "");
                }
            }
        });


        // Opens the share screen with the page's JSON and keeps the page's callback in the static
        // App.callBackFunction; nothing in this fragment answers it.
        webview.registerHandler(shareHandlerName, new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {

                showShareDialog(data);
                App.callBackFunction = function;
            }
        });

        // Only stores the JSON; it is used later when the user picks share from the title menu.
        webview.registerHandler(shareParamHandlerName, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                shareParam = data;
            }
        });

        // Opens the first-pay screen without a sign-in check or reply.
        webview.registerHandler("firstpay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_FirstPay.newInstance(), true);
            }
        });

        // Shows the bind-phone dialog; the page gets no reply.
        webview.registerHandler("bind_phone", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                UtilsFirstPay.showBindPhoneDialog(getActivity());
            }
        });


        // Replies with whatever UtilsApp.getInstalledPackageNames returns for this activity.
        webview.registerHandler("install_game_package", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(UtilsApp.getInstalledPackageNames(getActivity()));
            }
        });

        // data is a download url. The reply is JSON such as {"url":"<data>","flag":3,"pg":0.25}
        // for an entry with state 4 and 512 of 2048 bytes done. There is no reply when data is
        // null or the fragment is detached.
        webview.registerHandler("get_download_info", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (data != null && getActivity() != null) {
                    DownloadInfo info = downloadManager.getDownloadInfo(data);
                    if (info == null) {
                        // Unknown url: flag 0 and progress "0".
                        function.onCallBack(String.format(Locale.ENGLISH, "{\"url\":\"%s\",\"flag\":%d,\"pg\":%s}", data, 0, "0"));
                    } else {
                        // Flag mapping: 1 if the package is installed, else state 2 → 2, state 4 →
                        // 3, state 3 → 4, and any other state → 0.
                        int flag = DownloadManager.isInstalled(getContext(), info.getPackageName()) ? 1 :
                                info.getState() == 2 ? 2 : info.getState() == 4 ? 3 :
                                        info.getState() == 3 ? 4 : 0;
                        // Progress is progress / fileLength as a float, or 0 while the length is
                        // not yet known (0 or less), which avoids a division by zero.
                        function.onCallBack(String.format(Locale.ENGLISH, "{\"url\":\"%s\",\"flag\":%d,\"pg\":%s}", data, flag, String.valueOf(info.getFileLength() > 0 ? (float) info.getProgress() / info.getFileLength() : 0F)));
                    }
                }
            }
        });

        // Installs only entries in state 4; any other state, an unknown url or a detached fragment
        // does nothing, and the page gets no reply.
        webview.registerHandler("install", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (data != null) {
                    DownloadInfo info = downloadManager.getDownloadInfo(data);
                    if (info != null && getContext() != null) {
                        if (info.getState() == 4) {
                            downloadManager.installApk(info, getContext());
                        }
                    }
                }
            }
        });

        // Opens the coupon list for signed-in users only.
        webview.registerHandler("my_coupon", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (App.checkSignedIn(getActivity(), true)) {
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_My_Coupon.newInstance(), true);
                }
            }
        });

        // data is treated as a url and handed to nameToBean, which opens it outside the view.
        webview.registerHandler("weixin_pay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                nameToBean(data);
            }
        });

        // Expects {"param":"<JSON string>","game_id":..}; param is parsed again in startWxPay. The
        // callback is stored before parsing, so if parsing fails it stays stored without an
        // answer.
        webview.registerHandler("h5_call_ori_wx_pay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                wxPayCallback = callBackFunction;
                try {
                    JSONObject obj = new JSONObject(data);
                    String param = obj.getString("param");
                    wxGameId = obj.getString("game_id");
                    startWxPay(param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Same shape as the WeChat handler; param is the order string passed as it stands to the
        // Alipay SDK.
        webview.registerHandler("h5_call_ori_ali_pay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                aliPayCallback = callBackFunction;
                try {
                    JSONObject obj = new JSONObject(data);
                    String param = obj.getString("param");
                    aliGameId = obj.getString("game_id");
                    startAliPay(param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Opens url in an external app through ACTION_VIEW, but only when the WeChat API reports the
     * app installed; otherwise it shows a toast. It does nothing when the fragment is detached.
     */
    private void nameToBean(String url) {
        if (getContext() != null) {
            if (!App.wxApi.isWXAppInstalled()) {
                UtilsToast.showShortToast(R.string.install_wx_first);
            } else {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        }
    }


    /**
     * 原生微信支付
     *
     * @param jsonStr 服务器返回的参数
     */
    private void startWxPay(String jsonStr) {
        // Copies the seven fields from the JSON into a PayReq and sends it. A missing key throws a
        // JSONException, which is caught, so no request is sent and the page gets no answer. A
        // sent request's outcome returns later through WeixinPaySuccessEvent.
        if (!isGone()) {
            Log.i("trace_wx", "jsonStr = " + jsonStr);
            try {
                JSONObject obj = new JSONObject(jsonStr);
                PayReq payReq = new PayReq();
                payReq.appId = obj.getString("appid");
                payReq.partnerId = obj.getString("partnerid");
                payReq.prepayId = obj.getString("prepayid");
                payReq.packageValue = obj.getString("package");
                payReq.nonceStr = obj.getString("noncestr");
                payReq.timeStamp = obj.getString("timestamp");
                payReq.sign = obj.getString("sign");
                App.wxApi.sendReq(payReq);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 微信支付回调
     *
     * @param event WeixinPaySuccessEvent
     */
    @EventBus.onReceive
    public void onWeixinPaySuccessEvent(WeixinPaySuccessEvent event) {
        // Error code 0 sends state "1", and any other code sends "0". If no WeChat payment was
        // started from this page, wxPayCallback is null and sendPayResult drops the result.
        if (!isGone()) {
            Log.i("trace_wx", "errorCode = " + event.getErrCode());
            if (event != null && event.getErrCode() == 0) {
                sendPayResult(wxPayCallback, wxGameId, "1");
            } else {
                sendPayResult(wxPayCallback, wxGameId, "0");
            }
        }
    }

    /**
     * PayTask.payV2 blocks until the payment finishes, so it runs on a new thread. The result map
     * goes to payHandler as what 201, and an exception on the worker is only logged, leaving the
     * page without an answer.
     */
    private void startAliPay(final String tokenId) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    PayTask alipay = new PayTask(getActivity());
                    Map<String, String> result = alipay.payV2(tokenId, true);
                    Message msg = new Message();
                    msg.what = 201;
                    msg.obj = result;
                    payHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Only what 201, the Alipay result map from startAliPay, is acted on; other messages fall
     * through.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 201: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    Log.i("trace_ali", "Ali back msg.obj = " + msg.obj.toString());
                    // Only resultStatus "9000" reports state "1"; every other status, including an
                    // empty one, reports "0".
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (!TextUtils.isEmpty(resultStatus) && TextUtils.equals(resultStatus, "9000")) {
                        sendPayResult(aliPayCallback, aliGameId, "1");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (!TextUtils.isEmpty(resultStatus) && TextUtils.equals(resultStatus, "8000")) {
                        }
                        sendPayResult(aliPayCallback, aliGameId, "0");
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * Builds {"state":"1","game_id":"123"} for a success on game 123. A null callback drops the
     * result. The callback is not cleared afterwards, so a later result without a new request
     * answers the same callback again.
     */
    private void sendPayResult(CallBackFunction payCallback, String game_id, String state) {
        if (payCallback != null) {
            JSONObject obj = new JSONObject();

            try {
                obj.put("state", state);
                obj.put("game_id", game_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("trace_pay_result", "obj = " + obj.toString());
            payCallback.onCallBack(obj.toString());
        }
    }

    /**
     * Registers as the activity's back-press listener so handleBackPressed can step back through
     * the page history first; nothing in this fragment clears the listener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) context).setBackPressedListener(this);
        }
    }

    @Override
    public void onNavigate(int requestCode, Bundle data) {

    }

    /**
     * Consumes back only when the view exists, the fragment is visible and the page has history.
     * It then reveals the close button. In every other case it returns false and the activity
     * handles back itself.
     */
    @Override
    public boolean handleBackPressed() {
        boolean isConsumed = false;
        if (webview != null && isVisible() && webview.canGoBack()) {
            webview.goBack();
            mTitleCloseTv.setVisibility(View.VISIBLE);
            isConsumed = true;
        }
        return isConsumed;
    }


    /**
     * Reloads the page after any login so it can see the new sign-in state, for example through
     * get_users_status.
     */
    @EventBus.onReceive
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        if (!isGone()) {
            if (webview != null) {
                webview.reload();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A 401 result code from any request reloads the page before the upload handling below.
        if (resultCode == 401 && webview != null) {
            webview.reload();
        }
        // From here on, the code runs only while a file chooser callback is waiting.
        if (null == uploadMessage && null == uploadMessageArray)
            return;
        Uri result = null;
        // Request 2 is the camera launched by openCamera. The photo is registered with the media
        // store, and the result is set only if the file at photoPath exists.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            addImageToGallery();
            File file = new File(photoPath);
            if (file.exists()) {
                result = Uri.fromFile(file);

                getActivity().sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
            }
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            // Request 3 is the gallery picker; the returned content uri is what the page receives.
            getImagePath(data);
            result = data == null ? null : data.getData();
        }

        // Both callback kinds are answered and then cleared. Cancelled or failed picks deliver
        // null, so the page's chooser is finished in every case.
        if (null != uploadMessage) {
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }

        // The array-style callback gets a one-element array, or null when nothing was picked.
        if (null != uploadMessageArray) {
            Uri[] r = result != null ? new Uri[]{result} : null;
            uploadMessageArray.onReceiveValue(r);
            uploadMessageArray = null;
        }
    }

    /**
     * Shared between handleGameOrder and its asynchronous response callback. A second call before
     * the first response overwrites them.
     */
    String gameId = "";
    String downTime = "";
    String gameName = "";

    /**
     * The keys are read in order and a missing key stops the reading. For example, {"gameId":"5"}
     * sets gameId to 5, while downTime and gameName keep their values from the previous call (""
     * at first).
     */
    private void handleGameOrder(String data) {

        try {
            JSONObject jsonObject = new JSONObject(data);
            gameId = jsonObject.getString("gameId");
            downTime = jsonObject.getString("downTime");
            gameName = jsonObject.getString("gameName");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to the gameId argument from newInstanceWithIcon; with neither id present,
        // nothing is sent.
        if (TextUtils.isEmpty(gameId)) {
            gameId = getArguments().getString("gameId");
            if (TextUtils.isEmpty(gameId)) {
                return;
            }
        }
        // Requires a signed-in user. buildFollowGameRequest returns request urls mapped to their
        // parameters, and each entry is posted separately.
        if (App.checkSignedIn(getActivity(), true)) {
            Map<String, TreeMap<String, String>> params = UtilsUrl.buildFollowGameRequest(gameId);
            Set<String> set = params.keySet();
            for (String key : set) {
                Logout.log(getLogTag(), key);
                HttpManager.postString(key, params.get(key), new SimpleRequestCallback<String>() {
                    @Override
                    public void onResponse(String responseObject) {
                        super.onResponse(responseObject);
                        Logout.log(getLogTag(), responseObject);

                        if (!isGone()) {
                            try {
                                // The id is added to the user's expect list before the response is
                                // parsed. It is removed only when status is non-zero and follow is
                                // not "1".
                                App.getUserInfo().getExpectIds().add(gameId);
                                JSONObject jsonObject = new JSONObject(responseObject);
                                int status = jsonObject.getInt("status");
                                String info = jsonObject.getString("info");
                                String data = jsonObject.getString("data");
                                JSONObject dataJsonObject = new JSONObject(data);
                                String follow = dataJsonObject.getString("follow");
                                UtilsToast.showShortToast(info);
                                if (status != 0) {
                                    if ("1".equals(follow)) {
                                        showExpectDialog();
                                    } else {
                                        App.getUserInfo().getExpectIds().remove(gameId);
                                    }
                                    // A calendar reminder is added only for a follow ("1"), a
                                    // downTime that is non-empty and not "0", and granted calendar
                                    // permission.
                                    if ("1".equals(follow) && !TextUtils.isEmpty(downTime) && !"0".equals(downTime) && UtilsApp.hasCalendarPermission(getActivity())) {
                                        addCalendarReminder(downTime, gameName);
                                    }
                                    // Tells Fragment_Home (code 15) and event-bus listeners the
                                    // new follow state of this game.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", gameId);
                                    bundle.putString("follow", follow);
                                    UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 15, bundle);
                                    EventBus.post(new GameFollowChangedEvent("1".equals(follow), gameId));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });
            }

        }
    }

    /**
     * Builds an ExpectDialog whose OK button dismisses it.
     */
    private void showExpectDialog() {
        final ExpectDialog expectDialog = new ExpectDialog(getActivity());
        expectDialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expectDialog.dismiss();
            }
        });
    }

    /**
     * time is a count of seconds in a string. The event starts at time and ends one hour later,
     * both in milliseconds, with a 5-minute reminder linked to it. The calendar used is the first
     * row returned for the calendars URI, or "" when that query finds none.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void addCalendarReminder(String time, String gameName) {
        String calPath;
        String calReminderPath;
        String calEventPath;
        // Platforms from FROYO on use the com.android.calendar authority, and older ones use
        // calendar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            calPath = "content://com.android.calendar/reminders";
            calReminderPath = "content://com.android.calendar/events";
            calEventPath = "content://com.android.calendar/calendars";
        } else {
            calPath = "content://calendar/reminders";
            calReminderPath = "content://calendar/events";
            calEventPath = "content://calendar/calendars";
        }
        // The cursor stays open until the end of the method, when it is closed.
        ContentResolver contentResolver = getActivity().getContentResolver();
        Cursor cursor = contentResolver.query(Uri.parse(calEventPath), null,
                null, null, null);
        String calId = "";
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            calId = cursor.getString(cursor.getColumnIndex("_id"));
        }

        // Appending "000" turns seconds into milliseconds: "1700000000" gives 1700000000000.
        String transformTime = time + "000";

        long start = Long.parseLong(transformTime);
        Logout.log("trace", "startMillis = " + start);

        // Adds one hour in seconds: 1700000000 + 3600 = 1700003600, which becomes 1700003600000 ms
        // as the end time.
        int timeInt = Integer.parseInt(time);

        timeInt += 3600;
        transformTime = timeInt + "000";

        long end = Long.parseLong(transformTime);
        Logout.log("trace", "endMillis = " + end);

        // The event row uses the plain column names dtstart, dtend, title, description,
        // calendar_id, eventLocation and eventTimezone. The device's default time zone id is the
        // event time zone.
        ContentValues event = new ContentValues();
        event.put("dtstart", start);
        event.put("dtend", end);
        event.put("title", getResources().getString(R.string.expect_title_1) + gameName + getResources().getString(R.string.expect_title_2));
        event.put("description", getResources().getString(R.string.expect_description));
        // 插入账户
        event.put("calendar_id", calId);
        event.put("eventLocation", "Plume");
        event.put("eventTimezone", TimeZone.getDefault().getID());

        // Inserted through the events URI. The returned uri's last path segment is the new event
        // id, and the reminder below refers to it.
        Uri newEvent = contentResolver.insert(Uri.parse(calReminderPath), event);
        ContentValues values = new ContentValues();
        // Without an inserted event, the reminder gets an empty event id.
        values.put("event_id", newEvent != null ? newEvent.getLastPathSegment() : "");//防空判断。
        // 提醒提前时间
        values.put("minutes", 5);// 5分钟
        values.put("method", 1);
        getActivity().getContentResolver().insert(Uri.parse(calPath), values);
        if (cursor != null) {
            cursor.close();
        }

    }

    /**
     * Turns off the cache so every load goes to the network. Downloads the page starts are handed
     * to an external app through ACTION_VIEW, not to downloadManager.
     */
    private void setupWebChromeClient() {
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Logout.log("webview", "游戏下载连接URL: " + url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
        // From API 7, MyWebChromeClient adds file chooser support; the fallback client only
        // handles progress, alerts and titles.
        if (Build.VERSION.SDK_INT >= 7) {
            MyWebChromeClient mWebChromeClient = new MyWebChromeClient();
            webview.setWebChromeClient(mWebChromeClient);
        } else {
            // Mirrors MyWebChromeClient without the file chooser.
            webview.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int pregress) {
                    if (!isGone()) {
                        Logout.log(
                                "webview",
                                "当前加载进度:"
                                        + pregress);
                        if (pregress == 100) {
                            progressBar.setVisibility(ProgressBar.GONE);
                        } else {
                            if (progressBar.getVisibility() == ProgressBar.GONE) {
                                progressBar.setVisibility(ProgressBar.VISIBLE);
                            }
                            progressBar.setProgress(pregress);
                        }
                        super.onProgressChanged(view, pregress);
                    }
                }

                @Override
                public boolean onJsAlert(WebView view, String url,
                                         String message, JsResult result) {
                    UtilsToast.showShortToast(message);
                    return false;//返回false，不拦截默认的JsAlert弹出框
                }

                public void onReceivedTitle(WebView view, String title) {
                    if (!isGone()) {
                        mTitleMidTv.setText(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);
                    }
                }

            });
        }
    }

    /**
     * The openFileChooser overloads are not overrides. They match the signatures that older
     * WebView versions call by name, and each one ends in the two-argument form. The overloads and
     * onShowFileChooser all store the callback and ask uiHandler to open the picker.
     */
    private class MyWebChromeClient extends WebChromeClient {
        /**
         * Stores the single-file callback; openImagePicker runs once uiHandler handles message 2.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            uploadMessage = uploadMsg;
            uiHandler.sendEmptyMessage(2);
        }

        /**
         * Variant without an accept type, forwarded with "".
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsgs) {
            openFileChooser(uploadMsgs, "");
        }

        /**
         * Variant with a capture hint, which is dropped.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        /**
         * Returning true tells the view that this client will answer filePathCallback. The answer
         * comes from onActivityResult or from the picker dialog's dismiss listener.
         */
        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            uploadMessageArray = filePathCallback;
            uiHandler.sendEmptyMessage(2);
            return true;
        }

        /**
         * At 100 the bar hides. Below 100 it becomes visible again if hidden and shows the value,
         * so a reload after a finished load brings it back.
         */
        @Override
        public void onProgressChanged(WebView view, int pregress) {
            if (!isGone()) {
                Logout.log(
                        "webview",
                        "当前加载进度:"
                                + pregress);
                if (pregress == 100) {
                    progressBar.setVisibility(ProgressBar.GONE);
                } else {
                    if (progressBar.getVisibility() == ProgressBar.GONE) {
                        progressBar.setVisibility(ProgressBar.VISIBLE);
                    }
                    progressBar.setProgress(pregress);
                }
                super.onProgressChanged(view, pregress);
            }
        }

        /**
         * An empty page title falls back to the app name.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (!isGone()) {
                mTitleMidTv.setText(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);
                super.onReceivedTitle(view, title);
            }
        }


        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

            return super.onJsConfirm(view, url, message, result);
        }


        /**
         * Same as the fallback client: the message goes to a toast, and returning false keeps the
         * default alert as well.
         */
        @Override
        public boolean onJsAlert(WebView view, String url,
                                 String message, JsResult jsResult) {
            UtilsToast.showShortToast(message);
            return false;
        }


        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }


    /**
     * Builds a fresh target path for a camera shot, such as <external
     * storage>/usercenter/temp/1700000000000.jpg, before the user chooses. Item 0 opens the camera
     * and item 1 the gallery.
     */
    protected void openImagePicker() {
        if (!sdCardMounted) {
            UtilsToast.showShortToast("SDcard_no_exit");
            return;
        }
        photoPath = Environment
                .getExternalStorageDirectory().getPath()
                + "/usercenter/temp/"
                + System.currentTimeMillis() + ".jpg";
        String[] types = {"打开相机", "选择图库"};
        chooserDialog = new AlertDialog.Builder(getActivity())
                .setTitle("上传图片")
                .setItems(types, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int index) {
                        switch (index) {
                            case 0:
                                openCamera();
                                break;
                            case 1:
                                openGallery();
                                break;
                            default:
                                break;
                        }
                    }
                }).create();
        // Dismissing the dialog without a choice answers any waiting callback with null, so the
        // page's chooser does not wait forever. openCamera and openGallery remove this listener
        // before closing the dialog.
        chooserDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @SuppressLint("NewApi")
            @Override
            public void onDismiss(DialogInterface id) {
                if (null != uploadMessage) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if (null != uploadMessageArray) {
                    uploadMessageArray.onReceiveValue(null);
                    uploadMessageArray = null;
                }
            }

        });
        chooserDialog.show();
    }

    /**
     * Launches the camera with request code 2; onActivityResult reads the photo back from
     * photoPath.
     */
    private void openCamera() {
        // Choosing an item dismisses the dialog. Clearing the listener first keeps the waiting
        // callback for onActivityResult instead of answering it with null now.
        chooserDialog.setOnDismissListener(null);
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(photoPath);
        // Creates the parent directories so the camera app can write the file.
        if (!file.exists()) {
            File fileParent = file.getParentFile();
            fileParent.mkdirs();
        }
        if (Build.VERSION.SDK_INT < 24) {
            i.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(file));
        } else {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            Uri uri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        startActivityForResult(i, 2);
    }

    /**
     * Registers photoPath with the media store as a JPEG image; onActivityResult calls it after a
     * camera result.
     */
    private void addImageToGallery() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, photoPath);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
        getActivity().getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Request code 3; onActivityResult passes the returned content uri to the page.
     */
    private void openGallery() {
        chooserDialog.setOnDismissListener(null);
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, null), 3);
    }

    /**
     * Returns the file path behind the picked uri if its extension is png, jpg, jpeg or gif,
     * compared case-insensitively. For example, "/x/IMG.JPG" is returned, while "/x/a.webp" shows
     * a toast and returns null. A null intent, a missing row or a missing column also give null.
     */
    private String getImagePath(Intent data) {
        String[] filePathCloumns = {MediaStore.Images.Media.DATA};
        String theImagePath = null;
        if (data != null) {
            Uri theUri = data.getData();
            Cursor cursor = getActivity().managedQuery(theUri,
                    filePathCloumns, null, null, null);
            if (cursor == null) {
                UtilsToast.showShortToast("not_find_image");
            } else {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // A negative column index or an empty cursor leaves path null, skipping the
                // extension check.
                String path = columnIndex >= 0 && cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
                if (path != null) {
                    // Takes the text after the last '.'. A path without a dot yields the whole
                    // path, which fails the check.
                    String extensionName = path.substring(path.lastIndexOf(".") + 1);
                    if (extensionName.equalsIgnoreCase("png") || extensionName.equalsIgnoreCase("jpg")
                            || extensionName.equalsIgnoreCase("jpeg") || extensionName.equalsIgnoreCase("gif")) {
                        theImagePath = path;
                    } else {
                        UtilsToast.showShortToast("illegal");
                    }
                }
            }
        }
        return theImagePath;
    }

    /**
     * Handles the title buttons and also the refresh and share items of the popup menu, because
     * showMenu makes this fragment their listener.
     */
    @Override
    @OnClick({R.id.web_title_back_img, R.id.web_title_set_img, R.id.web_title_close_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.web_title_back_img:
                // Steps back in the page history first; only without history is the fragment
                // popped.
                if (!handleBackPressed()) {
                    UtilsFragment.getInstance().popBackFragment(getActivity());
                }
                break;

            case R.id.web_title_close_tv:
                UtilsFragment.getInstance().popBackFragment(getActivity());
                break;

            case R.id.web_title_set_img:
                showMenu();
                break;

            // Reloads the page and closes the menu.
            case R.id.refresh:
                webview.reload();
                dismissMenu();
                break;

            // An empty or null shareParam shares the default content built from the page itself.
            case R.id.share:
                //页面没有传分享数据时使用默认的分享配置
                if (TextUtils.isEmpty(shareParam)) {
                    showShareDialog(null);
                } else {
                    showShareDialog(shareParam);
                }

                break;
        }
    }

    /**
     * Builds the default share content: a 100×100 thumbnail, the title formatted with the page
     * title, the url field as the link, and the thumbnail saved to get an image path. Page JSON
     * can override title, url and content. An "img" key loads that remote image first and shares
     * its thumbnail. If parsing fails, the share uses whatever was read before the error.
     */
    private void showShareDialog(String data) {
        String nowUrl = url;
        dismissMenu();
        Intent intent = new Intent(getActivity(), ShareDialog.class);
        webview.refreshDrawableState();
        webview.setDrawingCacheEnabled(true);
        // anfengDayKey pages use a fixed resource icon. Any other page shares a 100×100 scaling of
        // the view's drawing cache.
        Bitmap b = null;
        //活动日页面使用固定图标
        if (nowUrl.contains(anfengDayKey)) {
            b = BitmapFactory.decodeResource(getResources(), R.mipmap.af_year);
        } else {
            b = Bitmap.createScaledBitmap(webview.getDrawingCache(true), 100, 100, true);
        }
        // Default title from the page's current title; imageUrl starts as the saved local
        // thumbnail.
        String title = App.getStringFormatted(R.string.game_web_share_title, webview.getTitle());
        // The name of the saved thumbnail is the current uptime in milliseconds, so each share
        // writes a new file.
        String imageUrl = UtilsImage.saveBitmap(b, SystemClock.uptimeMillis() + "");
        String shareContent = null;
        if (data != null) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("title")) {
                    title = jsonObject.getString("title");
                }
                if (jsonObject.has("url")) {
                    nowUrl = jsonObject.getString("url");
                }
                if (jsonObject.has("content")) {
                    shareContent = jsonObject.getString("content");
                }
                if (jsonObject.has("img")) {
                    imageUrl = jsonObject.getString("img");
                    loadImageThenShare(b, title, imageUrl, nowUrl, shareContent, intent);
                } else {
                    shareToPlatform(b, title, imageUrl, nowUrl, shareContent, intent);
                }
            } catch (Exception e) {
                // Parsing failed partway: fields read before the error keep their new values, and
                // the share goes ahead with them.
                shareToPlatform(b, title, imageUrl, nowUrl, shareContent, intent);
                e.printStackTrace();
            }
        } else {
            shareToPlatform(b, title, imageUrl, nowUrl, shareContent, intent);
        }
    }

    /**
     * Starts the ShareDialog activity with the thumbnail bitmap, title, image url, page url and
     * content. The copy option is turned off.
     */
    private void shareToPlatform(Bitmap b, String title, String imageUrl, String nowUrl, String shareContent, Intent intent) {
        intent.putExtra("img", b);
        intent.putExtra("title", title);
        intent.putExtra("img_url", imageUrl);
        intent.putExtra("page_url", nowUrl);
        intent.putExtra("content", shareContent);
        intent.putExtra("isShowCopy", false);
        getActivity().startActivity(intent);
    }

    /**
     * The image is loaded into a throwaway ImageView only to receive the bitmap. Success shares a
     * 100×100 scaling of it. A failed or cancelled load falls back to the screenshot thumbnail b,
     * and both cases still pass the remote imageUrl.
     */
    private void loadImageThenShare(final Bitmap b, final String shareTitle, final String imageUrl, final String weburl, final String shareContent, final Intent intent) {
        ImageLoaderHelper.getInstance().displayImage(new ImageView(getActivity()), imageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                shareToPlatform(b, shareTitle, imageUrl, weburl, shareContent, intent);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                Bitmap imageThumb = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                shareToPlatform(imageThumb, shareTitle, imageUrl, weburl, shareContent, intent);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                shareToPlatform(b, shareTitle, imageUrl, weburl, shareContent, intent);
            }
        });
    }

    /**
     * The popup is built once and reused. Each showing dims the activity window to half opacity,
     * and the dismiss listener restores full opacity.
     */
    private void showMenu() {
        if (menuPopup == null) {
            menuPopup = new PopupWindow();
            View view = View.inflate(getContext(), R.layout.web_menu, null);
            view.findViewById(R.id.share).setOnClickListener(this);
            view.findViewById(R.id.refresh).setOnClickListener(this);
            menuPopup.setContentView(view);
            menuPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            menuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            menuPopup.setOutsideTouchable(true);
            menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1);
                }
            });
        }
        // Focusable, with a background drawable set, so a tap outside or the back key can dismiss
        // it.
        menuPopup.setFocusable(true);
        menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuPopup.showAsDropDown(mTitleSetImg);
        setWindowAlpha(0.5f);
    }

    /**
     * Changes the whole activity window's alpha, not just this fragment's view.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getActivity().getWindow().setAttributes(layoutParams);
    }

    /**
     * Does nothing when the menu was never created.
     */
    private void dismissMenu() {
        if (menuPopup != null) {
            menuPopup.dismiss();
        }
    }

    /**
     * Created lazily by showMenu; null until the settings button is first tapped.
     */
    private PopupWindow menuPopup;
}
