/*
 * Shows a promotional bitmap in a dialog with a main image and a close image. The caller passes in
 * an already-loaded bitmap and attaches click handlers through setMainClickListener and
 * setCloseClickListener. Both setters use views that initViews finds during onCreate, so they work
 * only after the dialog has been shown once.
 */
package com.game.alarm.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.game.alarm.R;
import com.game.alarm.beans.IndexBean;
import com.game.alarm.utils.UtilsDisplayMetrics;

public class ActivityDialog extends Dialog {

    private FragmentActivity activity;
    private boolean closable;
    IndexBean.IndexInfo.ActivityBean activityBean;
    private Bitmap bitmap;

    ImageView mainImage;
    ImageView closeImage;

    public ActivityDialog(FragmentActivity activity, boolean closable, IndexBean.IndexInfo.ActivityBean activityBean, Bitmap bitmap) {
        super(activity, R.style.dialog);
        this.activity = activity;
        this.closable = closable;
        this.activityBean = activityBean;
        this.bitmap = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_activity);
        initViews();
    }

    @Override
    protected void onStart() {
    }

    private void initViews() {
        // Neither an outside tap nor the back key dismisses the dialog, so closing it is left to
        // the listeners the caller attaches.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        mainImage = (ImageView) findViewById(R.id.iv_main);
        closeImage = (ImageView) findViewById(R.id.iv_close);
        //高度适配
        if(UtilsDisplayMetrics.getScreenWidth() > 320){
            // The width is dpToPx of 320 and the height keeps the bitmap's aspect ratio. If that
            // width comes to 640 px and the bitmap is 1000 by 500, the height is 640 / 1000 * 500
            // = 320 px.
            int width = UtilsDisplayMetrics.dpToPx(activity, 320);
            // The float cast keeps the ratio from truncating to 0 when the bitmap is wider than
            // the target width.
            int height = (int)(width / (float)bitmap.getWidth() * bitmap.getHeight());
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
            mainImage.setLayoutParams(param);
        }
        mainImage.setImageBitmap(bitmap);
    }

    public void setMainClickListener(View.OnClickListener listener) {
        mainImage.setOnClickListener(listener);
    }

    public void setCloseClickListener(View.OnClickListener listener) {
        closeImage.setOnClickListener(listener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public static interface OnDialogClick {

    }
}
