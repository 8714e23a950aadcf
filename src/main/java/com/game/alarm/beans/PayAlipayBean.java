package com.game.alarm.beans;

public class PayAlipayBean {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String data;
        private double real_fee;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public double getReal_fee() {
            return real_fee;
        }

        public void setReal_fee(double real_fee) {
            this.real_fee = real_fee;
        }
    }
}
