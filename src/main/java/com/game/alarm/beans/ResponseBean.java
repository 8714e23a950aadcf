package com.game.alarm.beans;

public class ResponseBean extends BaseBean {
}
