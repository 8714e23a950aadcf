package com.game.alarm.crouton;

/**
 * Crouton 的显示设置：显示多久后自动隐藏
 */
public class Configuration {

    final int durationMillis;

    private Configuration(Builder builder) {
        durationMillis = builder.durationMillis;
    }

    public static class Builder {
        private int durationMillis = 3000;

        public Builder setDuration(int durationMillis) {
            this.durationMillis = durationMillis;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
