package com.game.alarm.fragment;

/**
 * 我的优惠券: 已过期 (列表、详情同未使用, 只是礼券状态不同)
 */
public class Fragment_My_Coupondoverdue extends Fragment_My_Couponnouser {

    public static Fragment_My_Coupondoverdue newInstance() {
        return new Fragment_My_Coupondoverdue();
    }

    @Override
    protected String getCouponStatus() {
        return "2";
    }
}
