package com.game.alarm.beans;

import java.io.Serializable;

public class SearchGameBean implements Serializable {
}
