package com.game.alarm.beans;

public class GetFirstPayBean extends BaseBean {
}
