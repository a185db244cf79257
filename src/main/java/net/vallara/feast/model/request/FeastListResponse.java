package net.vallara.feast.model.request;

import java.util.List;

/**
 * The house-ad server's list of promotions (JSON, read with Gson): data.feasts, one FeastBean per
 * promotion (cpid) with its material (picture or .mp4 video), size and the promoted link.
 */
public class FeastListResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<FeastBean> feasts;

        public List<FeastBean> getFeasts() {
            return feasts;
        }

        public static class FeastBean {
            private int cpid;
            private int cid;
            private int material_id;
            private String material_url;
            private String size_px;
            private String link;

            public int getCpid() {
                return cpid;
            }

            public int getCid() {
                return cid;
            }

            public int getMaterial_id() {
                return material_id;
            }

            public String getMaterial_url() {
                return material_url;
            }

            /** Video size as "WIDTHxHEIGHT" in pixels, or empty. */
            public String getSize_px() {
                return size_px;
            }

            public String getLink() {
                return link;
            }
        }
    }
}
