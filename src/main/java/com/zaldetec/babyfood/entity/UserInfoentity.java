/*
 * Gson target for the getUserInfo reply: a status code and one profile with nickname, head image,
 * invitation address, phone and an integer type. Gson fills the private fields by reflection, and
 * they are only read through the getters.
 */
package com.zaldetec.babyfood.entity;

public class UserInfoentity {
    private int code;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String nickname;
        private String headTmg;
        private String invitationUrl;
        private String phone;
        private int vtype;

        public String getNickname() {
            return nickname;
        }

        public String getHeadTmg() {
            return headTmg;
        }

        public String getInvitationUrl() {
            return invitationUrl;
        }

        public String getPhone() {
            return phone;
        }

        public int getVtype() {
            return vtype;
        }
    }
}
