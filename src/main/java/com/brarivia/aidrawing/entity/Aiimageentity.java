/*
 * Gson model of a response whose info holds a status string and a data object with a cdn field.
 * code and msg are parsed but have no getters.
 */
package com.brarivia.aidrawing.entity;

public class Aiimageentity {
    private int code;
    private String msg;
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String status;
        private DataBean data;

        public String getStatus() {
            return status;
        }

        public DataBean getData() {
            return data;
        }
    }

    public static class DataBean {
        private String cdn;

        public String getCdn() {
            return cdn;
        }
    }
}
