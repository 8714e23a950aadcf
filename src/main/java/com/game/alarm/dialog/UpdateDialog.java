/*
 * Presents an update notice with release notes and a button that downloads the new APK and hands
 * it to the installer. The constructor stores the force flag, the notes and the URL; onCreate
 * inflates the layout and binds the annotated fields through ButterKnife before setupViews uses
 * them. A forced update hides the close icon, blocks back-key cancel and keeps the dialog open
 * when the download fails. Progress shows on the bar and in the button text through HttpUtil's
 * download callback.
 */
package com.game.alarm.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.game.alarm.R;
import com.game.alarm.download.DownloadManager;
import com.game.alarm.download.DownloadService;
import com.game.alarm.pay.HttpUtil;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsToast;

import java.io.File;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.update_content)
    TextView tv_content;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.tv_update)
    TextView tvUpdate;
    @BindView(R.id.tv_character)
    TextView tvCharacter;
    private FragmentActivity activity;

    private String downloadUrl;
    private boolean forceUpdate;
    private String updateContent;

    public UpdateDialog(FragmentActivity context, boolean forceUpdate, String updateContent, String downloadUrl) {
        super(context, R.style.dialog);
        this.activity = context;
        this.forceUpdate = forceUpdate;
        this.updateContent = updateContent;
        this.downloadUrl = downloadUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        ButterKnife.bind(this);
        setupViews();

    }

    private void setupViews() {
        setCanceledOnTouchOutside(false);
        // Outside touches never dismiss, and the back key dismisses only when the update is
        // optional.
        setCancelable(!forceUpdate);

        if (forceUpdate) ivClose.setVisibility(View.GONE);
        // TextUtils.isEmpty treats null and empty alike, so missing notes hide the label and leave
        // tv_content as the layout set it.
        if (TextUtils.isEmpty(updateContent)) {
            tvCharacter.setVisibility(View.GONE);
        } else {
            tvCharacter.setVisibility(View.VISIBLE);
            tv_content.setText(updateContent.trim());
            Logout.log(this.getClass().getSimpleName(), "跟新内容：" + updateContent);
        }
    }

    @Override
    protected void onStart() {

    }

    @Override
    public void show() {
        super.show();
    }

    @OnClick({R.id.iv_close, R.id.tv_update})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_update:
                // Only an http or https URL starts a download; any other value makes the tap do
                // nothing.
                if (URLUtil.isNetworkUrl(downloadUrl)) {
                    HttpUtil.download(downloadUrl, new HttpUtil.DownloadCallback() {
                        @Override
                        public void onProgress(int value) {
                            // The binding's unbind sets these fields to null, so each callback
                            // checks them first. A value of 42 gives the text "42%更新中".
                            if (null != progressbar) {
                                progressbar.setProgress(value);
                            }
                            if (null != tvUpdate) {
                                tvUpdate.setText(value + "%" + "更新中");
                            }
                        }

                        @Override
                        public void onSuccess(File file) {
                            if (isShowing()) {
                                dismiss();
                            }
                            UtilsToast.showShortToast("下载成功");

                            // The dialog is dismissed first, then the downloaded file's absolute
                            // path goes to DownloadManager with the activity.
                            DownloadManager.installApk(file.getAbsolutePath(), activity);

                        }

                        @Override
                        public void onFailure() {
                            // A forced update keeps the dialog up after a failure, and the button
                            // is re-enabled so the download can be retried.
                            if (isShowing() && !forceUpdate) {
                                dismiss();
                            }
                            if (null != tvUpdate) {
                                tvUpdate.setClickable(true);
                            }
                            UtilsToast.showShortToast("下载失败");
                        }

                        @Override
                        public void onStart() {
                            // Disabling the button during a download stops a second download from
                            // starting, and onFailure turns it back on.
                            if (null != tvUpdate) {
                                tvUpdate.setClickable(false);
                            }
                        }
                    });
                }

                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface OnDialogClick {

    }


}
