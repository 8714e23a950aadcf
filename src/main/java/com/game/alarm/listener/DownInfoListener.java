package com.game.alarm.listener;

import com.game.alarm.beans.GameNewList;

import java.util.List;

/**
 * 领取首充券时交出要下载的游戏
 */
public interface DownInfoListener {
    void onInfoReceived(List<GameNewList> games);
}
