/*
 * Two regex checks that accept null and return false for it. Because matches requires the whole
 * string to fit, any extra character before or after fails.
 */
package evtetro.dcloud.io.jdbaicode2.utils;

public class ValidateUtils {
    /**
     * 手机号: 1 开头的 11 位数字
     */
    public static boolean validatePhoneNum(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * 密码: 6 到 16 位字母或数字
     */
    public static boolean validatePassword(String password) {
        return password != null && password.matches("[A-Za-z0-9]{6,16}");
    }
}
