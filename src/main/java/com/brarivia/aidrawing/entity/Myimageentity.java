/*
 * Mutable holder for a list of InfoBean records, each pairing a text with an image url. Only url
 * has a getter.
 */
package com.brarivia.aidrawing.entity;

import java.util.List;

/**
 * 下载过的图片，存在 SharedUtil "downimage"
 */
public class Myimageentity {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    public static class InfoBean {
        private String text;
        private String url;

        public InfoBean(String text, String url) {
            this.text = text;
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
