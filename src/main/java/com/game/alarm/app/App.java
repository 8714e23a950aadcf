/*
 * Application subclass that starts CrashReport, the WXAPI instance, ImageLoader, the MQConfig SDK
 * and PushManager at launch. It then acts as a static holder for shared state: the application
 * context, the device id, the signed-in user and a game list. Static helpers read resources
 * through the stored context, test sign-in by a non-empty uid, and open SignActivity with request
 * code 400. Replacing the user posts a UserChangedEvent through EventBus and saves a non-null user
 * through UtilsShared.
 */
package com.game.alarm.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.game.alarm.R;
import com.game.alarm.activity.SignActivity;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.beans.UserBean;
import com.game.alarm.event.UserChangedEvent;
import com.game.alarm.utils.DeviceUuidFactory;
import com.game.alarm.utils.FileManager;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsShared;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.igexin.sdk.PushManager;
import com.meiqia.core.MQManager;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.core.callback.OnRegisterDeviceTokenCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class App extends Application {
	public static IWXAPI wxApi;
	public static String deviceUuid;
	public static CallBackFunction callBackFunction;
	/**
	 * Null until onCreate runs, so before then getAppContext returns null and the resource helpers
	 * throw.
	 */
	private static Context appContext = null;
	/**
	 * Loaded through UtilsShared at launch and may be null until getUserInfo or setUserInfo
	 * assigns it.
	 */
	private static UserBean.UserInfo userInfo;
	public static int state = 0;

	/**
	 * Null until setGameNewList is called.
	 */
	private static GameNewList gameNewList;

	@Override
	public void onCreate() {

		// Runs before super.onCreate, so the reporter is already set up for every later start-up
		// step.
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

		super.onCreate();

		// Stored first because loadUserInfo, initImageLoader, DeviceUuidFactory and all the static
		// helpers rely on this context.
		appContext = getApplicationContext();
		App.wxApi = WXAPIFactory.createWXAPI(getApplicationContext(),
				"YOUR_WECHAT_APP_ID", true);

		App.userInfo = UtilsShared.loadUserInfo(appContext);

		initImageLoader(appContext);

		// Set before initMeiqia, because that SDK's init callback registers this id as the device
		// token.
		deviceUuid = new DeviceUuidFactory(appContext).getDeviceUuid();

		initMeiqia();
		PushManager.getInstance().initialize(this.getApplicationContext());
	}

	/**
	 * Thread priority is NORM_PRIORITY - 2, which is 3; LIFO starts the most recently requested
	 * image first; 50 * 1024 * 1024 is 52,428,800 bytes. This must run before any ImageLoader use,
	 * since init installs the configuration on the shared instance.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCache(new UnlimitedDiskCache(FileManager.imageCacheDir))
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
				config);
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static Resources getAppResources() {
		return appContext.getResources();
	}

	public static int getColorById(int id) {
		return appContext.getResources().getColor(id);
	}

	public static String getStringFormatted(int resId, Object... args) {
		return appContext.getString(resId, args);
	}

	/**
	 * Returns true only when the stored user has a non-empty uid. Otherwise, if redirect is set,
	 * it opens SignActivity on index 0, and the caller's onActivityResult later receives request
	 * code 400; the method still returns false in that case.
	 */
	public static boolean checkSignedIn(Activity activity, boolean redirect) {

		boolean result = false;

		if (App.userInfo != null && App.userInfo.getUid() != null
				&& !"".equals(App.userInfo.getUid())) {

			result = true;
		} else if (redirect) {

			Intent intent = new Intent(App.getAppContext(),
					SignActivity.class);
			intent.putExtra("index", 0);
			activity.startActivityForResult(intent, 400);
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}

		return result;
	}

	public static void startSignActivity(Activity activity, int index) {
		Intent intent = new Intent(App.getAppContext(), SignActivity.class);
		intent.putExtra("index", index);
		activity.startActivityForResult(intent, 400);
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	/**
	 * The result goes to the fragment's onActivityResult, and getActivity must be non-null, so the
	 * fragment has to be attached.
	 */
	public static void startSignActivityForFragment(Fragment fragment,
			int index) {
		Intent intent = new Intent(App.getAppContext(), SignActivity.class);
		intent.putExtra("index", index);
		fragment.startActivityForResult(intent, 400);
		fragment.getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	/**
	 * Never returns null, because an empty user is created on demand; after that, sign-in checks
	 * depend only on its uid.
	 */
	public static UserBean.UserInfo getUserInfo() {

		if (App.userInfo == null) {
			App.userInfo = new UserBean.UserInfo();
		}

		return App.userInfo;
	}

	/**
	 * The event is queued for the main thread, so receivers see it after this method returns;
	 * nothing is written to storage when the user is null.
	 */
	public static void setUserInfo(UserBean.UserInfo userInfo) {
		App.userInfo = userInfo;

		EventBus.post(new UserChangedEvent(userInfo));

		if (userInfo != null) {
			UtilsShared.saveUserInfo(App.getAppContext(), userInfo);
		}
	}

	/**
	 * The UI settings are applied and the device id is registered only after MQConfig init
	 * succeeds; both failure callbacks do nothing.
	 */
	private void initMeiqia() {
		MQManager.setDebugMode(false);
		// 初始化美洽 SDK
		MQConfig.init(this, "YOUR_MEIQIA_APP_KEY", new OnInitCallback() {
			@Override
			public void onSuccess(final String s) {
				configMeiqiaUi();

				// 注册美洽设备 token
				MQManager.getInstance(App.getAppContext())
						.registerDeviceToken(
								App.deviceUuid,
								new OnRegisterDeviceTokenCallback() {
									@Override
									public void onSuccess() {
										// 上传device_token成功
										return;
									}

									@Override
									public void onFailure(int code,
											String errorMsg) {
										// 上传device_token失败
									}
								});
			}

			@Override
			public void onFailure(int code, String message) {
				// 初始化失败
			}
		});
	}

	private void configMeiqiaUi() {
		MQConfig.ui.backArrowIconResId = R.drawable.ico_back;
		MQConfig.isSoundSwitchOpen = false;
		MQConfig.isVoiceSwitchOpen = true;
	}

	/**
	 * Android calls onTerminate only in emulated process environments, so this log line does not
	 * run on a real device's shutdown.
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		Logout.log(this.getClass().getSimpleName(), "进程结束");
	}

	/**
	 * 是否已登录
	 */
	public static boolean isLoggedIn() {
		// Same test as checkSignedIn without redirect; TextUtils.isEmpty treats null and "" alike.
		return App.userInfo != null
				&& !TextUtils.isEmpty(App.userInfo.getUid());
	}

	public static void setGameNewList(GameNewList g) {
		gameNewList = g;
	}

	public static GameNewList getGameNewList() {
		return gameNewList;
	}
}
