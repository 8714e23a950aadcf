package com.game.alarm.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.utils.UtilsDisplayMetrics;

/**
 * 选头像的底部弹窗: 拍照(R.id.takePhotoBtn) / 从相册选择(R.id.pickPhotoBtn) / 取消, 点击都交给listener
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity activity, View.OnClickListener listener) {
        super(activity);
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundResource(R.color.c_ffffff);
        menu.addView(newButton(activity, R.id.takePhotoBtn, R.string.take_photo, listener));
        menu.addView(newButton(activity, R.id.pickPhotoBtn, R.string.pick_photo, listener));
        menu.addView(newButton(activity, View.NO_ID, R.string.cancel, listener));
        setContentView(menu);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    private static TextView newButton(Activity activity, int id, int textRes, View.OnClickListener listener) {
        TextView button = new TextView(activity);
        button.setId(id);
        button.setText(textRes);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(activity.getResources().getColor(R.color.c_666666));
        button.setGravity(Gravity.CENTER);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                UtilsDisplayMetrics.dpToPx(50)));
        button.setOnClickListener(listener);
        return button;
    }
}
