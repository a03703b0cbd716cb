/*
 * Gson model for banner entries, each with a link and an image URL.
 */
package evtetro.dcloud.io.jdbaicode2.pojo;

import java.util.List;

public class BannerPOJO {
    public List<InfosBean> infos;

    public static class InfosBean {
        public String url;
        public String imgUrl;
    }
}
