package com.game.alarm.utils;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.dialog.BindPhoneDialog;
import com.game.alarm.dialog.CouponFailDialog;
import com.game.alarm.dialog.CouponSuccessDialog;
import com.game.alarm.dialog.PublicDialog;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.fragment.Fragment_Mobile_Bind;
import com.game.alarm.fragment.Fragment_My_Coupon;
import com.game.alarm.fragment.Fragment_Task_Manager;

/**
 * 首充礼券：角标和领取过程中的各个弹窗
 */
public class UtilsFirstPay {

    /**
     * 首充游戏且礼券还有剩余时显示礼券角标
     */
    public static void updateCouponVisibility(String firstpay, String leftNum, ImageView couponImg) {
        if (couponImg == null) {
            return;
        }
        boolean hasCoupon = "1".equals(firstpay);
        if (hasCoupon && !TextUtils.isEmpty(leftNum)) {
            try {
                hasCoupon = Integer.parseInt(leftNum.trim()) > 0;
            } catch (NumberFormatException e) {
                Logout.log("UtilsFirstPay", "礼券剩余数量不是数字：" + leftNum);
            }
        }
        couponImg.setVisibility(hasCoupon ? View.VISIBLE : View.GONE);
    }

    /**
     * 领取礼券需先绑定手机：确定后打开绑定手机页面
     */
    public static void showBindPhoneDialog(final FragmentActivity activity) {
        final BindPhoneDialog dialog = new BindPhoneDialog(activity);
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                UtilsFragment.getInstance().addFragment(activity, Fragment_Mobile_Bind.newInstance(), true);
            }
        });
    }

    /**
     * 游戏未安装：提示先下载游戏，确定后开始下载并打开下载管理
     */
    public static void showPublicDialog(final FragmentActivity activity, final GameNewList game) {
        final PublicDialog dialog = new PublicDialog(activity);
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolderDownloadItem.getInstance().handleButtonClick(activity, game, null, null);
                dialog.dismiss();
                UtilsFragment.getInstance().addFragment(activity, Fragment_Task_Manager.newInstance(), true);
            }
        });
    }

    public static void showCouponFailDialog(FragmentActivity activity, String message) {
        final CouponFailDialog dialog = new CouponFailDialog(activity);
        dialog.setMessage(message);
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 领取成功：可去下载/打开游戏，或查看我的礼券
     */
    public static void showCouponSuccessDialog(final FragmentActivity activity, final GameNewList game) {
        final CouponSuccessDialog dialog = new CouponSuccessDialog(activity);
        dialog.setKnowClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (game.isanzhuang()) {
            dialog.setOpenButtonText(activity.getResources().getString(R.string.open_game_use));
        } else {
            dialog.setOpenButtonText(activity.getResources().getString(R.string.download_game_use));
        }
        dialog.setOpenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolderDownloadItem.getInstance().handleButtonClick(activity, game, null, null);
                dialog.dismiss();
            }
        });
        dialog.setSpecClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.checkSignedIn(activity, true)) {
                    UtilsFragment.getInstance().addFragment(activity, Fragment_My_Coupon.newInstance(), true);
                    dialog.dismiss();
                }
            }
        });
    }
}
