/*
 * Groups four nested parts behind getters only. Only InfoBean declares a field, the phone string;
 * the other three nested classes declare none. Nothing in this class sets the private fields, so
 * each getter returns null until they are filled in from outside.
 */
package evtetro.dcloud.io.jdbaicode2.pojo;

/**
 * GET /ejtx/user 的应答
 */
public class UserInfoBean {
    private InfoBean info;
    private UserDetailsBean userDetails;
    private PropertyBean property;
    private WalletInfoBean walletInfo;

    public InfoBean getInfo() {
        return info;
    }

    public UserDetailsBean getUserDetails() {
        return userDetails;
    }

    public PropertyBean getProperty() {
        return property;
    }

    public WalletInfoBean getWalletInfo() {
        return walletInfo;
    }

    /**
     * The only nested part with data; AppTestBase builds one directly and passes it to
     * MyApplication.setUserInfo.
     */
    public static class InfoBean {
        public String phone;
    }

    public static class UserDetailsBean {
    }

    public static class PropertyBean {
    }

    public static class WalletInfoBean {
    }
}
