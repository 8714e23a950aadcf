/*
 * Models a message-list response made of a status, an info string and a MyMessageData page. That
 * page holds paging counters, the activity and system notice counts, and a list of MyMessageInfo
 * entries. Numbers are stored as strings. The count, page, total_pages, type and readed getters
 * parse them to int on each call. They return 0 for null or empty text, and Integer.parseInt
 * throws NumberFormatException to the caller for any other text that is not an int. MyMessageData
 * and MyMessageInfo are inner, not static, classes, so each instance has to be created through an
 * enclosing instance.
 */
package com.game.alarm.beans;

import android.text.TextUtils;

import java.util.List;

public class NoticeMessageBean {

    private int status;
    private String info;
    private MyMessageData data;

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

    public MyMessageData getData() {
        return data;
    }

    public void setData(MyMessageData data) {
        this.data = data;
    }

    /**
     * Non-static inner class: building one directly needs an existing NoticeMessageBean, as in
     * bean.new MyMessageData().
     */
    public class MyMessageData {

        private String count;
        private String total_pages;
        // 活动公告数量
        private String act_num;
        // 系统通知数量
        private String sys_num;
        private String page;
        /**
         * Holds the messages of this page; it stays null unless set, and getData returns it
         * without a null check.
         */
        private List<MyMessageInfo> data;

        /**
         * Only emptiness is guarded. "12" gives 12, while null or "" give 0. "12a" or
         * "3000000000", which is past Integer.MAX_VALUE, throw NumberFormatException to the
         * caller.
         */
        public int getCount() {
            return !TextUtils.isEmpty(count) ? Integer.parseInt(count) : 0;
        }

        public void setCount(String count) {
            this.count = count;
        }

        /**
         * Same parsing rule as getCount: empty gives 0 and non-numeric text throws.
         */
        public int getPage() {
            return !TextUtils.isEmpty(page) ? Integer.parseInt(page) : 0;
        }

        public void setPage(String page) {
            this.page = page;
        }

        /**
         * Same parsing rule as getCount, so a response without total_pages reads as 0 pages.
         */
        public int getTotal_pages() {
            return !TextUtils.isEmpty(total_pages) ? Integer.parseInt(total_pages) : 0;
        }

        /**
         * Unlike count, page and total_pages, this is returned as the raw string without parsing.
         */
        public String getAct_num() {
            return act_num;
        }

        public void setAct_num(String act_num) {
            this.act_num = act_num;
        }

        /**
         * Also returned as the raw string, so a caller that wants a number must parse it itself.
         */
        public String getSys_num() {
            return sys_num;
        }

        public void setSys_num(String sys_num) {
            this.sys_num = sys_num;
        }

        public void setTotal_pages(String total_pages) {
            this.total_pages = total_pages;
        }

        public List<MyMessageInfo> getData() {
            return data;
        }

        public void setData(List<MyMessageInfo> data) {
            this.data = data;
        }

        /**
         * Inner class of MyMessageData, so each instance needs an enclosing MyMessageData to be
         * created.
         */
        public class MyMessageInfo {
            private String id;
            private String title;
            private String content;
            private String url;
            private String img;
            private String notes_time;
            private String readed;
            private String type;

            /**
             * Null or empty type becomes 0, which a caller cannot tell apart from an explicit "0";
             * non-numeric text throws NumberFormatException.
             */
            public int getType() {
                return !TextUtils.isEmpty(type) ? Integer.parseInt(type) : 0;
            }

            public void setType(String type) {
                this.type = type;
            }

            /**
             * Same rule as getType: missing text reads as 0, and non-numeric text throws.
             */
            public int getReaded() {
                return !TextUtils.isEmpty(readed) ? Integer.parseInt(readed) : 0;
            }

            public void setReaded(String readed) {
                this.readed = readed;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getNotes_time() {
                return notes_time;
            }

            public void setNotes_time(String notes_time) {
                this.notes_time = notes_time;
            }

            /**
             * Prints readed and type as the stored strings, not as the ints their getters return.
             */
            @Override
            public String toString() {
                return "MyMessageInfo{" +
                        "id='" + id + '\'' +
                        ", title='" + title + '\'' +
                        ", content='" + content + '\'' +
                        ", url='" + url + '\'' +
                        ", img='" + img + '\'' +
                        ", notes_time='" + notes_time + '\'' +
                        ", readed='" + readed + '\'' +
                        ", type='" + type + '\'' +
                        '}';
            }
        }
    }
}
