/*
 * Pairs a game id with a follow flag; the constructor takes the flag first, the reverse of
 * FollowGameGiftEvent's id-first order.
 */
package com.game.alarm.event;

public class GameFollowChangedEvent {
    private boolean isFollow;
    private String gameId;

    public GameFollowChangedEvent(boolean isFollow, String gameId) {
        this.isFollow = isFollow;
        this.gameId = gameId;
    }

    public String getGameId() {
        return gameId;
    }

    public boolean isFollow() {
        return isFollow;
    }
}
