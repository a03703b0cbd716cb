/*
 * Holds a list of message entries, each with a title, content, link URL and a creation time kept
 * as a long.
 */
package evtetro.dcloud.io.jdbaicode2.pojo;

import java.util.List;

public class MsgPOJO {
    public List<InfosBean> infos;

    public static class InfosBean {
        public String title;
        public String content;
        public String linkUrl;
        public long createTime;
    }
}
