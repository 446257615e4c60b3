/*
 * Gson model returned by ApiService.getUserInfo: code and msg, plus an info object with the
 * account's profile fields, all read-only.
 */
package com.brarivia.aidrawing.entity;

public class UserInfoentity {
    private int code;
    private String msg;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String nickname;
        private String headTmg;
        private String testing;
        private String account;
        private String phone;
        private String id;
        /**
         * Primitive int, so a vtype absent from the JSON parses as 0.
         */
        private int vtype;
        /**
         * Kept as the raw server string; nothing here parses it.
         */
        private String dueTime;

        public String getNickname() {
            return nickname;
        }

        public String getHeadTmg() {
            return headTmg;
        }

        public String getTesting() {
            return testing;
        }

        public String getAccount() {
            return account;
        }

        public String getPhone() {
            return phone;
        }

        public String getId() {
            return id;
        }

        public int getVtype() {
            return vtype;
        }

        public String getDueTime() {
            return dueTime;
        }
    }
}
