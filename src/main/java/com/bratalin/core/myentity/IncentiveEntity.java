/*
 * Response for a reward video request: the common status plus one DataBean payload, which
 * SplashEntity.DataBean extends unchanged.
 */
package com.bratalin.core.myentity;

/**
 * 激励视频广告位的返回
 */
public class IncentiveEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Payload fields, readable only through getters: ids, an int platform, a click URL, the
     * material and its type, and app and code ids. Field names such as material_type are kept as
     * they are, and the getters mirror them.
     */
    public static class DataBean {
        private String UID;
        private String id;
        private int platform;
        private String url;
        private String material;
        private String material_type;
        private String app_id;
        private String code_id;

        public String getUID() {
            return UID;
        }

        public String getId() {
            return id;
        }

        public int getPlatform() {
            return platform;
        }

        public String getUrl() {
            return url;
        }

        public String getMaterial() {
            return material;
        }

        public String getMaterial_type() {
            return material_type;
        }

        public String getApp_id() {
            return app_id;
        }

        public String getCode_id() {
            return code_id;
        }

        @Override
        public String toString() {
            // Lists every field, for logging.
            return "{UID=" + UID + ", id=" + id + ", platform=" + platform + ", url=" + url + ", material=" + material
                    + ", material_type=" + material_type + ", app_id=" + app_id + ", code_id=" + code_id + "}";
        }
    }
}
