/*
 * Gson model for the home list. infos holds one entry per tally type, with its id and its bills.
 */
package evtetro.dcloud.io.jdbaicode2.pojo;

import java.util.List;

/**
 * 首页各类型的记账: GET /tally/tally/page/1
 */
public class HomeListPOJO {
    public List<InfosBean> infos;

    public static class InfosBean {
        /**
         * MyExpandableListAdapter reads this by group index for the add button.
         */
        public String tallyTypeId;
        public List<TallyUserListBean> tallyUserList;

        public static class TallyUserListBean {
            public String name;
            public String money;
            public long tallyTime;
            public int status;
        }
    }
}
