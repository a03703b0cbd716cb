package evtetro.dcloud.io.jdbaicode2.pojo;

public class VersionPOJO {
    public InfoBean info;

    public static class InfoBean {
        public String auditStatus;
    }
}
