/*
 * Gson model of the model list. info holds bigModelData and smallModelData lists, and each entry
 * gives an icon address, a display name (customerName) and an apiName. Small entries also carry
 * lora_trigger_words and strength_model. AitypesmallAdapter shows customerName and icon and seeds
 * each row's strength from strength_model.
 */
package com.brarivia.aidrawing.entity;

import java.util.List;

/**
 * 模型列表，存在 SharedUtil "Modedentity"
 */
public class Modeentity {
    private int code;
    private String msg;
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private List<BigModelDataBean> bigModelData;
        private List<SmallModelDataBean> smallModelData;

        public List<BigModelDataBean> getBigModelData() {
            return bigModelData;
        }

        public List<SmallModelDataBean> getSmallModelData() {
            return smallModelData;
        }

        public static class BigModelDataBean {
            private String icon;
            private String customerName;
            private String apiName;

            public String getIcon() {
                return icon;
            }

            public String getCustomerName() {
                return customerName;
            }

            public String getApiName() {
                return apiName;
            }
        }

        public static class SmallModelDataBean {
            private String icon;
            private String customerName;
            private String apiName;
            private String lora_trigger_words;
            /**
             * Kept as a string. AitypesmallAdapter copies it, or uses "1.0" when it is null, and
             * parses it with Float.parseFloat only on change, falling back to 1.0 on bad text.
             */
            private String strength_model;

            public String getIcon() {
                return icon;
            }

            public String getCustomerName() {
                return customerName;
            }

            public String getApiName() {
                return apiName;
            }

            public String getLora_trigger_words() {
                return lora_trigger_words;
            }

            public String getStrength_model() {
                return strength_model;
            }
        }
    }
}
