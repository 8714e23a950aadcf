/*
 * Models a game detail response made of an int status, an info string and a single DataBean
 * payload. DataBean builds on AppBeasBean and adds the detail fields, all kept as strings except
 * the images list, each with a plain getter and setter. It overrides getVersion and setVersion, so
 * the version it reports comes from its own field. The review field is reachable under two
 * accessor names. DataBean is Serializable, so writing one out succeeds only when every
 * non-transient field it holds, including the runtime list behind images, is serializable too.
 */
package com.game.alarm.beans;

import com.game.alarm.download.AppBeasBean;

import java.io.Serializable;
import java.util.List;

public class GameDetailBean {

    /**
     * Primitive int, so it reads 0 until a value is set.
     */
    private int status;
    private String info;
    /**
     * Stays null until setData is called, so callers of getData must handle a missing payload.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without an enclosing GameDetailBean instance.
     */
    public static class DataBean extends AppBeasBean implements Serializable{
        private String description;
        private String grade;
        /**
         * Exposed through its own getter and setter but not printed by toString.
         */
        private String share_url;

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        /**
         * Backs the overridden getVersion and setVersion below, so code holding this object as an
         * AppBeasBean reads and writes this field.
         */
        private String version;
        private String category_id;
        private String run_status;
        private String down_count;
        private String content;
        private String publish_time;
        private String category_name;
        private String run_name;
        private String game_gift;
        private String game_activity;
        private String game_server;
        // 是否预约游戏
        private String is_expect;
        private String follow;
        /**
         * The only field here that is not a string; its getter and setter pass the same list
         * reference through rather than a copy.
         */
        private List<String> images;
        /**
         * A single field shared by two accessor pairs, getReview/setReview and
         * getGame_review/setGame_review, so a write through either pair is seen by both getters.
         */
        private String review;
        // 获取是否首发
        private String firstpay_id;
        private String firstpay_name;
        private String firstpay_num;
        private String firstpay_status;
        private String firstpay_start_time;
        /**
         * Has a getter and setter but is left out of toString.
         */
        private String firstpay_price;

        public String getIs_expect() {
            return is_expect;
        }

        public void setIs_expect(String is_expect) {
            this.is_expect = is_expect;
        }

        public String getReview() {
            return review;
        }

        public void setReview(String review) {
            this.review = review;
        }

        public String getFirstpay_id() {
            return firstpay_id;
        }

        public void setFirstpay_id(String firstpay_id) {
            this.firstpay_id = firstpay_id;
        }

        /**
         * Lists the fields in a fixed order from version to firstpay_start_time. A null field
         * prints as the text null, and images prints through the list's own toString.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "version='" + version + '\'' +
                    ", description='" + description + '\'' +
                    ", grade='" + grade + '\'' +
                    ", run_status='" + run_status + '\'' +
                    ", category_id='" + category_id + '\'' +
                    ", down_count='" + down_count + '\'' +
                    ", content='" + content + '\'' +
                    ", publish_time='" + publish_time + '\'' +
                    ", category_name='" + category_name + '\'' +
                    ", run_name='" + run_name + '\'' +
                    ", game_gift='" + game_gift + '\'' +
                    ", game_activity='" + game_activity + '\'' +
                    ", game_server='" + game_server + '\'' +
                    ", is_expect='" + is_expect + '\'' +
                    ", follow='" + follow + '\'' +
                    ", images=" + images +
                    ", review='" + review + '\'' +
                    ", firstpay_id='" + firstpay_id + '\'' +
                    ", firstpay_name='" + firstpay_name + '\'' +
                    ", firstpay_num='" + firstpay_num + '\'' +
                    ", firstpay_status='" + firstpay_status + '\'' +
                    ", firstpay_start_time='" + firstpay_start_time + '\'' +
                    '}';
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

        public String getFirstpay_start_time() {
            return firstpay_start_time;
        }

        public void setFirstpay_start_time(String firstpay_start_time) {
            this.firstpay_start_time = firstpay_start_time;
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

        /**
         * Overrides the AppBeasBean accessor, so even a call made through a base-class reference
         * returns this class's version field.
         */
        @Override
        public String getVersion() {
            return version;
        }

        /**
         * Writes only this class's version field; this setter does not call the base-class setter.
         */
        @Override
        public void setVersion(String version) {
            this.version = version;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getFirstpay_status() {
            return firstpay_status;
        }

        public void setFirstpay_status(String firstpay_status) {
            this.firstpay_status = firstpay_status;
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

        public String getRun_status() {
            return run_status;
        }

        public void setRun_status(String run_status) {
            this.run_status = run_status;
        }

        public String getDown_count() {
            return down_count;
        }

        public void setDown_count(String down_count) {
            this.down_count = down_count;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPublish_time() {
            return publish_time;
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

        public String getRun_name() {
            return run_name;
        }

        public void setRun_name(String run_name) {
            this.run_name = run_name;
        }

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

        /**
         * Returns the stored list itself, so a caller that changes it changes the bean's images
         * too.
         */
        public List<String> getImages() {
            return images;
        }

        /**
         * Keeps the caller's list reference as given; null is accepted and later printed as null
         * by toString.
         */
        public void setImages(List<String> images) {
            this.images = images;
        }

        /**
         * Second name for getReview over the same review field; the two always return the same
         * value.
         */
        public String getGame_review() {
            return review;
        }

        /**
         * Second name for setReview; writing here also changes what getReview returns.
         */
        public void setGame_review(String review) {
            this.review = review;
        }

        public String getFollow() {
            return follow;
        }

        public void setFollow(String follow) {
            this.follow = follow;
        }

    }
}
