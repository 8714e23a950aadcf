/*
 * Carries a game id and a follow flag, both set once in the constructor and read back through the
 * getters.
 */
package com.game.alarm.event;

public class FollowGameGiftEvent {
    String gameId;
    boolean isFollow;

    public FollowGameGiftEvent(String gameId, boolean isFollow) {
        this.gameId = gameId;
        this.isFollow = isFollow;
    }

    public String getGameId() {
        return gameId;
    }

    public boolean isFollow() {
        return isFollow;
    }
}
