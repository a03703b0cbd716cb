/*
 * Gson shape of an API error body, read by callers when code is not 200.
 */
package evtetro.dcloud.io.jdbaicode2.net;

/**
 * 接口错误: {"error":{"description":"..."}}
 */
public class ErrorPOJO {
    public ErrorBean error;

    public static class ErrorBean {
        public String description;
    }
}
