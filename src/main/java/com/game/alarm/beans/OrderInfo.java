/*
 * Carries five string fields of an order and flattens them into an Android Parcel. writeToParcel
 * and CREATOR.createFromParcel have to handle the fields in the same order, orderId, payAmount,
 * goodsName, goodsDesc, generateOrderId, or values end up in the wrong fields after a round trip.
 */
package com.game.alarm.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 代表一个订单。实现Parcelable接口是为了对象可以在页面间传输。
 */
public class OrderInfo implements Parcelable {
    /**
     * These defaults apply only to objects created in Java. A field set to null is written as null
     * and read back as null, not reset to its default.
     */
    String orderId = "";
    String payAmount = "0.00";
    String goodsName = "";
    String goodsDesc = "";
    String generateOrderId = "";

    public OrderInfo() {
    }

    /**
     * Leaves generateOrderId at its empty default; it must be set separately through
     * setGenerateOrderId.
     */
    public OrderInfo(String orderId, String payAmount, String goodsName, String goodsDesc) {
        this.orderId = orderId;
        this.payAmount = payAmount;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
    }

    /**
     * 0 means the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getGenerateOrderId() {
        return generateOrderId;
    }

    public void setGenerateOrderId(String generateOrderId) {
        this.generateOrderId = generateOrderId;
    }

    /**
     * Required static Creator that Android uses to rebuild an OrderInfo from a parcel.
     */
    public static final Parcelable.Creator<OrderInfo> CREATOR = new Parcelable.Creator<OrderInfo>() {

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }

        // Starts from the no-arg constructor and overwrites every field, so none of the defaults
        // survive a round trip. The five strings are read in exactly the order writeToParcel wrote
        // them, so adding a field means changing both methods together.
        @Override
        public OrderInfo createFromParcel(Parcel source) {
            OrderInfo info = new OrderInfo();
            info.orderId = source.readString();
            info.payAmount = source.readString();
            info.goodsName = source.readString();
            info.goodsDesc = source.readString();
            info.generateOrderId = source.readString();
            return info;
        }
    };

    /**
     * flags is not used; the five strings are written in the order createFromParcel expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(payAmount);
        dest.writeString(goodsName);
        dest.writeString(goodsDesc);
        dest.writeString(generateOrderId);
    }
}
