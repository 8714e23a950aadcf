/*
 * Holds one game entry on top of AppBeasBean and serves as the element type of the list beans,
 * QuanDetailBean and MyGame. Nearly every field is a string with a plain getter and setter. Two
 * getters instead turn their text into a number: getDown_count yields a long and getPublish_time a
 * Long, and each falls back to 0 when the text does not parse. getFirstpay and setFirstpay
 * override AppBeasBean, so the first-release flag lives in this class's own field. The class is
 * Serializable, so writing an instance out succeeds only if every non-transient field, including
 * the SearchGameBean in other, can be serialized as well.
 */
package com.game.alarm.beans;

import android.text.TextUtils;

import com.game.alarm.download.AppBeasBean;

import java.io.Serializable;

public class GameNewList extends AppBeasBean implements Serializable {

    private String description;
    private String category_id;
    /**
     * Kept as raw text: setDown_count stores the string as given, and getDown_count parses it
     * again on every call.
     */
    private String down_count;
    /**
     * Kept as raw text; getPublish_time parses it into a Long on demand, while setPublish_time
     * takes the string.
     */
    private String publish_time;
    private String category_name;
    private String game_gift;
    private String game_activity;
    private String game_server;
    private String is_expect;
    private String follow;
    private String follow_count;
    private String num;
    private String firstpay_is_get;
    private String firstpay_id;
    private String coupon_id;
    private String coupon_name;
    private String coupon_type;
    private String total;
    private String original_price;
    private String run_status_name;
    private String firstpay_left_num;
    private String share_url;
    private String expect_num;           // 预约数
    private String firstpay;        // 是否是首发

    public String getExpect_num() {
        return expect_num;
    }

    public void setExpect_num(String expect_num) {
        this.expect_num = expect_num;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    /**
     * Overrides the AppBeasBean accessor, so code that holds this object as an AppBeasBean reads
     * this class's firstpay field.
     */
    @Override
    public String getFirstpay() {
        return firstpay;
    }

    /**
     * Stores into this class's own firstpay field and does not call the base-class setter.
     */
    @Override
    public void setFirstpay(String firstpay) {
        this.firstpay = firstpay;
    }

    public String getFirstpay_name() {
        return firstpay_name;
    }

    public void setFirstpay_name(String firstpay_name) {
        this.firstpay_name = firstpay_name;
    }

    public String getFirstpay_num() {
        return firstpay_num;
    }

    public void setFirstpay_num(String firstpay_num) {
        this.firstpay_num = firstpay_num;
    }

    public String getFirstpay_price() {
        return firstpay_price;
    }

    public void setFirstpay_price(String firstpay_price) {
        this.firstpay_price = firstpay_price;
    }

    public String getFirstpay_status() {
        return firstpay_status;
    }

    public void setFirstpay_status(String firstpay_status) {
        this.firstpay_status = firstpay_status;
    }

    public String getFirstpay_start_time() {
        return firstpay_start_time;
    }

    public void setFirstpay_start_time(String firstpay_start_time) {
        this.firstpay_start_time = firstpay_start_time;
    }

    /**
     * These back the firstpay accessors above; declaring them after the methods has no effect on
     * behavior.
     */
    private String firstpay_name;
    private String firstpay_num;
    private String firstpay_price;
    private String firstpay_status;
    private String firstpay_start_time;

    public SearchGameBean getOther() {
        return other;
    }

    public void setOther(SearchGameBean other) {
        this.other = other;
    }

    /**
     * A nested SearchGameBean held by reference; it stays null unless setOther is called and is
     * not printed by toString.
     */
    private SearchGameBean other;

    public String getGame_gift() {
        return game_gift;
    }

    public void setGame_gift(String game_gift) {
        this.game_gift = game_gift;
    }

    public String getGame_activity() {
        return game_activity;
    }

    public void setGame_activity(String game_activity) {
        this.game_activity = game_activity;
    }

    public String getGame_server() {
        return game_server;
    }

    public void setGame_server(String game_server) {
        this.game_server = game_server;
    }

    public String getIs_expect() {
        return is_expect;
    }

    public void setIs_expect(String is_expect) {
        this.is_expect = is_expect;
    }

    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public String getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(String follow_count) {
        this.follow_count = follow_count;
    }

    public String getRun_status_name() {
        return run_status_name;
    }

    public void setRun_status_name(String run_status_name) {
        this.run_status_name = run_status_name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getFirstpay_is_get() {
        return firstpay_is_get;
    }

    public void setFirstpay_is_get(String firstpay_is_get) {
        this.firstpay_is_get = firstpay_is_get;
    }

    /**
     * Reads start_time, which is declared further down next to use_way and end_time.
     */
    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public String getFirstpay_id() {
        return firstpay_id;
    }

    public void setFirstpay_id(String firstpay_id) {
        this.firstpay_id = firstpay_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    /**
     * Parses down_count on every call and returns 0 when the text is not a valid long. For
     * example, "1200" gives 1200 and "-3" gives -3. Null, "", "1.5" and a value past
     * Long.MAX_VALUE such as "9223372036854775808" all make Long.valueOf throw
     * NumberFormatException, and each of them falls back to 0.
     */
    public long getDown_count() {
        long downCount = 0;
        try {
            // Long.valueOf returns a boxed Long that is unboxed into the primitive downCount.
            downCount = Long.valueOf(down_count);
        } catch (NumberFormatException e) {
            // The failure is printed but not rethrown, so a caller cannot tell bad text apart from
            // a real count of 0.
            e.printStackTrace();
        }
        return downCount;
    }

    /**
     * use_way, start_time and end_time have plain accessors but are left out of toString.
     */
    private String use_way;
    private String start_time;
    private String end_time;

    public String getUse_way() {
        return use_way;
    }

    public void setUse_way(String use_way) {
        this.use_way = use_way;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public void setDown_count(String down_count) {
        this.down_count = down_count;
    }

    public String getCoupon_type() {
        return coupon_type;
    }

    public void setCoupon_type(String coupon_type) {
        this.coupon_type = coupon_type;
    }

    /**
     * Returns a boxed Long that is never null. Null or empty text is skipped by the
     * TextUtils.isEmpty check and gives 0 without printing a stack trace. Non-numeric text such as
     * "abc" reaches Long.valueOf, is caught, and also gives 0.
     */
    public Long getPublish_time() {
        long pub = 0;
        try {
            if (!TextUtils.isEmpty(publish_time)) {
                pub = Long.valueOf(publish_time);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // pub is a primitive long, so it is autoboxed into the Long return value here.
        return pub;
    }

    public String getFirstpay_left_num() {
        return firstpay_left_num;
    }

    public void setFirstpay_left_num(String firstpay_left_num) {
        this.firstpay_left_num = firstpay_left_num;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    /**
     * Prints the raw strings, not the parsed numbers, so down_count and publish_time appear
     * exactly as stored. The firstpay flag and its detail fields, use_way, start_time, end_time,
     * other and all AppBeasBean state are not included.
     */
    @Override
    public String toString() {
        return "GameNewList{" +
                "description='" + description + '\'' +
                ", category_id='" + category_id + '\'' +
                ", down_count='" + down_count + '\'' +
                ", publish_time='" + publish_time + '\'' +
                ", category_name='" + category_name + '\'' +
                ", game_gift='" + game_gift + '\'' +
                ", game_activity='" + game_activity + '\'' +
                ", game_server='" + game_server + '\'' +
                ", is_expect='" + is_expect + '\'' +
                ", follow='" + follow + '\'' +
                ", follow_count='" + follow_count + '\'' +
                ", num='" + num + '\'' +
                ", firstpay_is_get='" + firstpay_is_get + '\'' +
                ", firstpay_id='" + firstpay_id + '\'' +
                ", coupon_id='" + coupon_id + '\'' +
                ", coupon_name='" + coupon_name + '\'' +
                ", coupon_type='" + coupon_type + '\'' +
                ", total='" + total + '\'' +
                ", original_price='" + original_price + '\'' +
                ", run_status_name='" + run_status_name + '\'' +
                ", firstpay_left_num='" + firstpay_left_num + '\'' +
                ", share_url='" + share_url + '\'' +
                ", expect_num='" + expect_num + '\'' +
                '}';
    }
}
