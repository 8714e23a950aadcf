package com.game.alarm.beans;

import java.io.Serializable;
import java.util.List;

public class SmallAccountBean extends BaseBean {

    private List<SmallData> data;

    public List<SmallData> getData() {
        return data;
    }

    public void setData(List<SmallData> data) {
        this.data = data;
    }

    public static class SmallData implements Serializable {

        private String icon;
        private String name;
        private List<SmallDetail> roles;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<SmallDetail> getRoles() {
            return roles;
        }

        public void setRoles(List<SmallDetail> roles) {
            this.roles = roles;
        }

        public static class SmallDetail implements Serializable {

            private String id;
            private String nickname;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }
        }
    }
}
