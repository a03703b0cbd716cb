/*
 * Requests an SMS verification code for a phone number as soon as it is constructed. On HTTP 200
 * it toasts a confirmation and starts a 60-second countdown on the given button. Any other status
 * shows the server's error description. Network failures only toast, through ApiStringCallBack,
 * and leave the button untouched.
 */
package evtetro.dcloud.io.jdbaicode2.net;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import evtetro.dcloud.io.jdbaicode2.utils.MyToast;

/**
 * 获取短信验证码(smsType 1 注册, 2 找回密码), 成功后按钮倒计时 60 秒
 */
public class AchieveEcodeHelper {
    /**
     * Kept so the countdown, which starts only after the response arrives, can update the button.
     */
    private final Button button;

    public AchieveEcodeHelper(final Context context, String phone, String smsType, Button button) {
        this.button = button;
        // The request is fired from the constructor; creating the object is what sends the code.
        OkHttpUtils.post()
                .url("http://203.0.113.5:8081/ejtx/sms/code")
                .addParams("phone", phone)
                .addParams("smsType", smsType)
                .build()
                .execute(new ApiStringCallBack(context) {
                    @Override
                    public void onResponse(String response, int id) {
                        if (code == 200) {
                            MyToast.show(context, "验证码已发送");
                            startCountDown();
                        } else {
                            ErrorPOJO pojo = new Gson().fromJson(response, ErrorPOJO.class);
                            MyToast.show(context, pojo.error.description);
                        }
                    }
                });
    }

    private void startCountDown() {
        // Disabled for the countdown so the user cannot request another code until onFinish.
        button.setEnabled(false);
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 42,700 ms remaining shows "42s后重新获取".
                button.setText((millisUntilFinished / 1000) + "s后重新获取");
            }

            @Override
            public void onFinish() {
                // Restores the original label and lets the user request again.
                button.setText("获取验证码");
                button.setEnabled(true);
            }
        }.start();
    }
}
