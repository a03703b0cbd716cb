/*
 * Holds a list of news entries, each carrying only an id and a title.
 */
package evtetro.dcloud.io.jdbaicode2.pojo;

import java.util.List;

public class NewsPOJO {
    public List<InfosBean> infos;

    public static class InfosBean {
        public String newsId;
        public String title;
    }
}
