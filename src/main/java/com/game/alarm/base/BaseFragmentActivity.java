/*
 * Base activity that registers itself with Tuichu on create and unregisters on destroy, and
 * reports resume and pause to the analytics agent. Back presses go first to one optional listener,
 * and the default back behaviour runs only if the listener does not consume them. It also offers
 * two helpers: checkDownloadState merges install and download state into an app bean, and
 * handleMenuAction maps a menu type code to a new fragment or to ChargeActivity.
 */
package com.game.alarm.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.game.alarm.R;
import com.game.alarm.activity.ChargeActivity;
import com.game.alarm.app.App;
import com.game.alarm.download.AppBeasBean;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.DownloadManager;
import com.game.alarm.download.DownloadService;
import com.game.alarm.fragment.FragmentWeb;
import com.game.alarm.fragment.Fragment_Collect_detail;
import com.game.alarm.fragment.Fragment_FirstPay;
import com.game.alarm.fragment.Fragment_Game_Detail;
import com.game.alarm.fragment.Fragment_Game_Gift;
import com.game.alarm.fragment.Fragment_Gift_Detail;
import com.game.alarm.fragment.Fragment_Task_Center;
import com.game.alarm.utils.Tuichu;
import com.game.alarm.utils.UtilsFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity基类
 * */
public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Implementations return true when they have consumed the back press.
	 */
	public interface OnBackPressedListener{
		boolean handleBackPressed();
	}

	/**
	 * Holds one listener. Setting a new one replaces the old one, and null restores the default
	 * back behaviour.
	 */
	OnBackPressedListener backPressedListener;

	public void setBackPressedListener(OnBackPressedListener backPressedListener) {
		this.backPressedListener = backPressedListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tuichu.getInstance().addActivity(this);
	}

	protected FragmentActivity getSelf(){
		return BaseFragmentActivity.this;
	}

	@Override
	public void onResume() {
		super.onResume();
		//页面访问
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		//页面访问
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Tuichu.getInstance().removeActivity(this);
	}

	@Override
	public void onBackPressed() {
		// Fragment消费事件，不用直接Finish
		if (backPressedListener == null || !backPressedListener.handleBackPressed()) {
			// Reached when no listener is set or the listener returns false.
			super.onBackPressed();
		}
	}

	/**
	 * Mutates and returns the same bean. If the app is not installed, or is installed but needs an
	 * update, an existing download record is attached, or removed when it is marked installed. An
	 * installed, up-to-date app gets no record. For example, installed with isNeedUpdate false
	 * leaves info unattached.
	 */
	public AppBeasBean checkDownloadState(AppBeasBean app){
		DownloadManager downloadManager = DownloadService.getDownloadManager();
		DownloadInfo info = downloadManager.getDownloadInfo(app.getDown_url());
		app.setIsanzhuang(DownloadManager.isInstalled(this, app.getPackage_name()));
		if (app.isanzhuang()) {
			app.setIsUpdate(DownloadManager.isNeedUpdate(this, app.getPackage_name(), app.getVersion()));
			if (app.isUpdate()) {
				if (info != null) {
					if (info.isInstalled()) {
						downloadManager.removeDownload(info.getDownloadUrl());
					} else {
						app.setInfo(info);
					}
				}
			}
		} else {
			if (info != null) {
				if (info.isInstalled()) {
					downloadManager.removeDownload(info.getDownloadUrl());
				} else {
					app.setInfo(info);
				}
			}
		}
		return app;
	}

	/**
	 * Types 1, 3, 4 and 8 open the URL in a web fragment. Type 2 opens ChargeActivity after
	 * sign-in, with no result code. Type 7 opens game detail for gameId, types 9 and 10 pass
	 * gameId or giftId as "id", and type 11 uses the name. Unknown types do nothing.
	 */
	public void handleMenuAction(int type,String gameId, String url, String giftId,String name){
		// Created once for every call, but only cases 7, 9 and 10 fill it.
		Bundle bundle = new Bundle();
		switch(type){
			case 1:
				UtilsFragment.getInstance().addFragment(this, FragmentWeb.newInstance(url, ""),true);
				break;
			case 2:
				if (App.checkSignedIn(getSelf(), true)){
					Intent intentCharge = new Intent(this, ChargeActivity.class);
					startActivity(intentCharge);
					getSelf().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				break;
			case 3:
				UtilsFragment.getInstance().addFragment(this, FragmentWeb.newInstance(url, ""),true);
				break;
			case 4:
				UtilsFragment.getInstance().addFragment(this, FragmentWeb.newInstance(url,""),true);
				break;
			case 5:
				UtilsFragment.getInstance().addFragment(this, Fragment_FirstPay.newInstance(),true);
				break;
			case 6:
				if (App.checkSignedIn(this, true)) {
					UtilsFragment.getInstance().addFragment(this, Fragment_Task_Center.newInstance(), true);
				}
				break;
			case 7:
				bundle.putString("game_id", gameId);
				UtilsFragment.getInstance().addFragment(this, Fragment_Game_Detail.newInstance(),true,bundle);
				break;
			case 8:
				UtilsFragment.getInstance().addFragment(this, FragmentWeb.newInstance(url,"") ,true);
				break;
			case 9:
				bundle.putString("id", gameId);
				UtilsFragment.getInstance().addFragment(getSelf(), Fragment_Game_Gift.newInstance(),true,bundle);
				break;
			case 10:
				bundle.putString("id", giftId);
				UtilsFragment.getInstance().addFragment(getSelf(), Fragment_Gift_Detail.newInstance(),true,bundle);
				break;
			case 11:
				UtilsFragment.getInstance().addFragment(this, Fragment_Collect_detail.newInstance(name, ""), true);
				break;
		}
	}

}
