package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.game.alarm.R;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.widget.ActionBar;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * describe:  url 加载网页 通用
 */
public class Fragment_NotifiMesDetails_web extends BaseFragment {
	String url;
	private int tag;

	@BindView(R.id.actionbar)
	ActionBar actionbar;
	@BindView(R.id.wap_web)
	BridgeWebView webview;
	@BindView(R.id.progress_bar)
	ProgressBar progressBar;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_web, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		url = bundle != null ? bundle.getString("url") : "";
		tag = bundle != null ? bundle.getInt("tag") : 1;

		if (tag == 1) {
			actionbar.addLeftTextView(R.string.game_back, R.drawable.back);
		} else {
			actionbar.addLeftTextView(R.string.Mine_fg_loading11, R.drawable.back);
		}
		actionbar.setTitleViewVisibility(true);
		actionbar.setLeftViewListener(this);

		initWebView();
	}

	private void initWebView() {
		webview.setDefaultHandler(new DefaultHandler());
		initChromeClient();
		webview.loadUrl(TextUtils.isEmpty(url) ? "" : url);

		webview.registerHandler("js_back", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				Logout.log("js_back:" + data);
				UtilsFragment.getInstance().popBackFragment(getActivity());
			}

		});

		webview.registerHandler("download", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				Logout.log("download:" + data);
				UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Task_Manager.class, 5, null);
			}

		});
	}

	private void initChromeClient() {
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
}

	@Override
	protected void loadData(boolean isLoadData) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.actionbar_left_view_click:
				if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
					getActivity().finish();
				} else {
					UtilsFragment.getInstance().popBackFragment(getActivity());
				}
				break;
		}
	}

	@Override
	public void onNavigate(int position, Bundle args) {
	}

	/**
	 * 消息详情页（标题为消息中心）
	 */
	public static Fragment_NotifiMesDetails_web newInstance(String url) {
		Fragment_NotifiMesDetails_web fragment = new Fragment_NotifiMesDetails_web();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putInt("tag", 2);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
