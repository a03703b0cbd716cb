package evtetro.dcloud.io.jdbaicode2.msg;

/**
 * 登录状态消息: LOGIN 登录, QUIT 退出, JIZHANG 记账
 */
public class LoginSuccessMsg {
    public String login;

    public LoginSuccessMsg(String login) {
        this.login = login;
    }
}
