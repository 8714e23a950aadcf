package com.game.alarm.fragment;

/**
 * 消息中心: 系统消息 (列表、已读、清空同活动消息, 只是类别和未读数不同)
 */
public class Fragment_Notify_Msg_system extends Fragment_Notify_Msg_act {

    public static Fragment_Notify_Msg_system newInstance() {
        return new Fragment_Notify_Msg_system();
    }

    @Override
    protected String getNoticeType() {
        return "2";
    }

    @Override
    protected void reduceUnreadNum(Fragment_NotificationMessage parent) {
        parent.reduceSystemNum();
    }
}
