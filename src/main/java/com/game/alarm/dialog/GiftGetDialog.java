/*
 * Shows a received gift code with its usage notes, lets the user copy the code, and offers a
 * download or open button for the game tied to the gift. When the dialog is created it binds its
 * views, fills them from the gift bean, works out install, update and download status for the app
 * bean, and then registers itself with the shared download manager. Each download callback that
 * refreshes state goes through refreshDownloadState, which updates the app bean and redraws the
 * button through the ViewHolderDownloadItem singleton. The listener is added in onCreate and
 * removed in dismiss, so download events only reach the dialog between those two calls.
 */
package com.game.alarm.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.game.alarm.R;
import com.game.alarm.beans.GiftGetBean;
import com.game.alarm.download.AppBeasBean;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.DownloadManager;
import com.game.alarm.download.DownloadService;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.download.listener.DownloadListener;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;

public class GiftGetDialog extends Dialog implements View.OnClickListener, DownloadListener {
    public interface OnDialogClick {
    }

    @BindView(R.id.tv_gift_code)
    TextView tvGiftCode;
    @BindView(R.id.btn_gift_use)
    Button btnGiftUse;
    @BindView(R.id.tv_use_intro)
    TextView tvUseIntro;
    @BindView(R.id.tv_msg)
    TextView tvMsg;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.tv_download)
    TextView tvDownload;

    private FragmentActivity activity;
    private GiftGetBean giftBean;
    private AppBeasBean appBean;

    @Override
    protected void onStart() {
    }

    /**
     * The activity is kept for handleButtonClick, and appBean's state is changed in place by this
     * dialog.
     */
    public GiftGetDialog(FragmentActivity activity, GiftGetBean giftBean, AppBeasBean appBean) {
        super(activity, R.style.dialog);
        this.activity = activity;
        this.giftBean = giftBean;
        this.appBean = appBean;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gift_get);
        ButterKnife.bind(this);
        bindContent();
        // Registration comes after bindContent, so the button already shows a state before any
        // download event can redraw it.
        DownloadService.getDownloadManager().addDownloadListener(this);
    }

    private void bindContent() {
        // Touching outside the dialog does not close it, but the back key does.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        tvMsg.setText(giftBean.getInfo());
        tvUseIntro.setText(giftBean.getData().getContent());
        tvGiftCode.setText(giftBean.getData().getCode());

        // Install status is read again from the device each time. Only when the game is installed
        // is the update flag computed from the installed package against appBean's version.
        appBean.setIsanzhuang(DownloadManager.isInstalled(getContext(), appBean.getPackage_name()));
        if (appBean.isanzhuang()) {
            appBean.setIsUpdate(
                    DownloadManager.isNeedUpdate(getContext(), appBean.getPackage_name(),
                            appBean.getVersion()));

        } else {
            // For a game that is not installed, the manager's record is looked up by download URL.
            // A record marked installed is removed from the manager; any other record is attached
            // so the button reflects its progress.
            DownloadInfo downloadInfo = DownloadService.getDownloadManager().getDownloadInfo(appBean.getDown_url());
            if (downloadInfo != null) {
                if (downloadInfo.isInstalled()) {
                    DownloadService.getDownloadManager().removeDownload(downloadInfo.getDownloadUrl());
                } else {
                    appBean.setInfo(downloadInfo);
                }
            }
        }
        // Without a valid URL and a package name, the button shows fixed text with progress zero
        // and no click listener.
        if (isDownloadable(appBean)) {
            ViewHolderDownloadItem.getInstance().updateDownloadButton(appBean, progressbar, tvDownload);
        } else {
            progressbar.setProgress(0);
            tvDownload.setText(R.string.gift_download_game);
            tvDownload.setOnClickListener(null);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @OnClick({R.id.iv_close, R.id.btn_gift_use, R.id.tv_download})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_gift_use:
                // This copies the text shown in the view, which bindContent filled with the gift
                // code.
                UtilsApp.copyToClipboard(tvGiftCode.getText().toString(), getContext());
                break;
            case R.id.tv_download:
                if (isDownloadable(appBean)) {
                    ViewHolderDownloadItem.getInstance().handleButtonClick(activity, appBean, progressbar, tvDownload);
                }
                break;
        }
    }

    /**
     * Both parts must hold. For example, a valid URL with an empty package name returns false.
     */
    public boolean isDownloadable(AppBeasBean itemInfo) {
        return UtilsUrl.isValidUrl(itemInfo.getDown_url())
                && !TextUtils.isEmpty(itemInfo.getPackage_name());
    }

    @Override
    public void onStarted(DownloadInfo info) {
        refreshDownloadState(info);
    }

    @Override
    public void onLoading(DownloadInfo info) {
        refreshDownloadState(info);
    }

    @Override
    public void onFailure(DownloadInfo info, String errMsg, Exception e) {
        // A toast is shown only for a non-null message, but the state is refreshed either way.
        if (errMsg != null) {
            UtilsToast.showShortToast(errMsg);
        }
        refreshDownloadState(info);
    }

    @Override
    public void onCancelled(DownloadInfo info) {

    }

    @Override
    public void onSuccess(DownloadInfo info) {
        refreshDownloadState(info);
    }

    @Override
    public void onRemove(DownloadInfo info) {
        refreshDownloadState(info);
    }

    private void refreshDownloadState(final DownloadInfo info) {
        // Events for other games are ignored, because the event's game id must equal appBean's id.
        if (appBean != null && info.getGameId().equals(appBean.getId())) {
            // In state 4 the attached record is cleared and install and update status are read
            // again, as in bindContent. Any other state attaches the latest info before the button
            // is redrawn.
            if (info.getState() == 4) {
                appBean.setInfo(null);
                appBean.setIsanzhuang(DownloadManager.isInstalled(getContext(), appBean.getPackage_name()));
                if (appBean.isanzhuang()) {
                    appBean.setIsUpdate(
                            DownloadManager.isNeedUpdate(getContext(), appBean.getPackage_name(), appBean.getVersion()));
                }
            } else {
                appBean.setInfo(info);
            }
            ViewHolderDownloadItem.getInstance().updateOpenButton(appBean, progressbar, tvDownload);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The listener is removed here, so the manager stops calling back into the closed dialog.
        DownloadService.getDownloadManager().removeDownloadListener(this);
    }
}
