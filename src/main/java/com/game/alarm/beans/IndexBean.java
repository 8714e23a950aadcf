package com.game.alarm.beans;

import com.game.alarm.download.AppBeasBean;
import java.util.List;

public class IndexBean extends BaseBean {

    private IndexInfo data;

    public IndexInfo getData() {
        return data;
    }

    public void setData(IndexInfo data) {
        this.data = data;
    }

    public static class IndexInfo {

        private String hot_search;
        private List<SlidesBean> slides;
        private List<SlidesBean> four_box;
        private List<TodayGameBean> today_game;
        private List<TodayGameBean> anfeng_game;
        private List<TodayGameBean> hot_game;
        private List<TodayGameBean> editor_game;
        private List<HotActivityBean> hot_activity;
        private List<WellCollectBean> game_album;
        private List<H5GameBean> h5_game;
        private ActivityBean activity_adv;

        public String getHot_search() {
            return hot_search;
        }

        public void setHot_search(String hot_search) {
            this.hot_search = hot_search;
        }

        public List<SlidesBean> getSlides() {
            return slides;
        }

        public void setSlides(List<SlidesBean> slides) {
            this.slides = slides;
        }

        public List<SlidesBean> getFour_box() {
            return four_box;
        }

        public void setFour_box(List<SlidesBean> four_box) {
            this.four_box = four_box;
        }

        public List<TodayGameBean> getToday_game() {
            return today_game;
        }

        public void setToday_game(List<TodayGameBean> today_game) {
            this.today_game = today_game;
        }

        public List<TodayGameBean> getAnfeng_game() {
            return anfeng_game;
        }

        public void setAnfeng_game(List<TodayGameBean> anfeng_game) {
            this.anfeng_game = anfeng_game;
        }

        public List<TodayGameBean> getHot_game() {
            return hot_game;
        }

        public void setHot_game(List<TodayGameBean> hot_game) {
            this.hot_game = hot_game;
        }

        public List<TodayGameBean> getEditor_game() {
            return editor_game;
        }

        public void setEditor_game(List<TodayGameBean> editor_game) {
            this.editor_game = editor_game;
        }

        public List<HotActivityBean> getHot_activity() {
            return hot_activity;
        }

        public void setHot_activity(List<HotActivityBean> hot_activity) {
            this.hot_activity = hot_activity;
        }

        public List<WellCollectBean> getGame_album() {
            return game_album;
        }

        public void setGame_album(List<WellCollectBean> game_album) {
            this.game_album = game_album;
        }

        public List<H5GameBean> getH5_game() {
            return h5_game;
        }

        public void setH5_game(List<H5GameBean> h5_game) {
            this.h5_game = h5_game;
        }

        public ActivityBean getActivity_adv() {
            return activity_adv;
        }

        public void setActivity_adv(ActivityBean activity_adv) {
            this.activity_adv = activity_adv;
        }

        public static class SlidesBean {

            private String img;
            private String title;
            private String type;
            private String url;
            private String data;

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getData() {
                return data;
            }

            public void setData(String data) {
                this.data = data;
            }
        }

        public static class TodayGameBean extends AppBeasBean {

            private String is_expect;
            private String follow;
            private String album_id;
            private String album_game_num;
            private String icon;
            private String description;
            private String category_name;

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

            public String getAlbum_id() {
                return album_id;
            }

            public void setAlbum_id(String album_id) {
                this.album_id = album_id;
            }

            public String getAlbum_game_num() {
                return album_game_num;
            }

            public void setAlbum_game_num(String album_game_num) {
                this.album_game_num = album_game_num;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getCategory_name() {
                return category_name;
            }

            public void setCategory_name(String category_name) {
                this.category_name = category_name;
            }
        }

        public static class HotActivityBean {

            private String id;
            private String title;
            private String url;
            private String cover;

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

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }
        }

        public static class WellCollectBean {

            private String id;
            private String name;
            private String img;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }
        }

        public static class H5GameBean {

            private String url_more;
            private String url_detail;
            private String url_play;
            private String cover;
            private String name;
            private String category;
            private String num;
            private String spec;

            public String getUrl_more() {
                return url_more;
            }

            public void setUrl_more(String url_more) {
                this.url_more = url_more;
            }

            public String getUrl_detail() {
                return url_detail;
            }

            public void setUrl_detail(String url_detail) {
                this.url_detail = url_detail;
            }

            public String getUrl_play() {
                return url_play;
            }

            public void setUrl_play(String url_play) {
                this.url_play = url_play;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCategory() {
                return category;
            }

            public void setCategory(String category) {
                this.category = category;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getSpec() {
                return spec;
            }

            public void setSpec(String spec) {
                this.spec = spec;
            }
        }

        public static class ActivityBean {

            private String status;
            private String id;
            private String cover;
            private String type;
            private String url;
            private String data;
            private String title;

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getData() {
                return data;
            }

            public void setData(String data) {
                this.data = data;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
