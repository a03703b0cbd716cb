/*
 * Gson model for a page of bill records grouped in infos. Each record carries an id, a name, an
 * amount string, a tallyTime in epoch milliseconds and a status, where AccountListAdapter treats 1
 * as paid.
 */
package evtetro.dcloud.io.jdbaicode2.pojo;

import java.util.List;

/**
 * 账单列表: POST /tally/tally/user/page/N, pageSize 为总条数
 */
public class AccountListPOJO {
    public int pageSize;
    public List<InfosBean> infos;

    public static class InfosBean {
        public List<TallyUserListBean> tallyUserList;

        public static class TallyUserListBean {
            public String tallyUserId;
            public String name;
            public String money;
            public long tallyTime;
            public int status;

            /**
             * The only setter. Other fields are filled by Gson directly.
             */
            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
