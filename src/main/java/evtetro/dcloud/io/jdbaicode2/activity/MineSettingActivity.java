/*
 * Runs a settings page for logged-in users, with rows for changing the password, giving advice and
 * "about us", plus a logout button. Logout follows the same sequence as MainSettingActivity: a GET
 * to the logout URL through RequestGetData, then on the response clearing the cookie and user
 * info, posting a sticky LoginSuccessMsg("QUIT") and finishing.
 */
package evtetro.dcloud.io.jdbaicode2.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import evtetro.dcloud.io.jdbaicode2.MyApplication;
import evtetro.dcloud.io.jdbaicode2.R;
import evtetro.dcloud.io.jdbaicode2.base.BaseActivity;
import evtetro.dcloud.io.jdbaicode2.msg.LoginSuccessMsg;
import evtetro.dcloud.io.jdbaicode2.net.RequestGetData;
import evtetro.dcloud.io.jdbaicode2.utils.MyToast;

import org.greenrobot.eventbus.EventBus;

//个人设置界面
public class MineSettingActivity extends BaseActivity implements View.OnClickListener {
    private View v;
    private RelativeLayout rl1,rl2,rl3;
    private Button btn;
    private Context mContext;
    @Override
    protected boolean showTitle() {
        return true;
    }

    @Override
    public View setView() {
        setTitleText("设置");
        mContext=this;
        // Inflates with mContext, so mContext has to be assigned on the line above first.
        v=LayoutInflater.from(mContext).inflate(R.layout.activity_minesetting,null);
        iniData();
        return v;
    }
    private void iniData(){
        rl1= v.findViewById(R.id.mine_rl1);
        rl2= v.findViewById(R.id.mine_rl2);
        rl3= v.findViewById(R.id.mine_rl3);
        btn= v.findViewById(R.id.mine_btn);
        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        rl3.setOnClickListener(this);
        btn.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //修改密码
            case R.id.mine_rl1:
                startActivity(ChangePassWordActivity.class);
                break;
            case R.id.mine_rl2:
                startActivity(AdviceActivity.class);
                break;
            case R.id.mine_rl3:
                startActivity(AboutUsActivity.class);
                break;
            //退出登陆
            case R.id.mine_btn:
                quit();
                break;
        }
    }

    /**
     * Local user state is cleared only when the logout response arrives. A failed request
     * therefore leaves the user logged in locally and this screen open.
     */
    private void quit(){
        RequestGetData getData=new RequestGetData();
        getData.setData(mContext, "http://203.0.113.5:8081/ejtx/user/logout",1);
        getData.noPageData(new RequestGetData.Callback() {
            @Override
            public void onResponse(String resp, int id) {
                MyToast.show(mContext,"退出登录成功");
                // Cleared before the sticky "QUIT" message is posted, so subscribers reading
                // MyApplication see the logged-out state.
                MyApplication.clearCookieAndUserInfo();
                //发布消息
                EventBus.getDefault().postSticky(new LoginSuccessMsg("QUIT"));
                finish();
            }
        });
    }
    /**
     * Helper that starts another screen by class, using mContext, which setView assigns before any
     * click can occur.
     */
    private void startActivity(Class cls){
        Intent intent=new Intent(mContext,cls);
        startActivity(intent);
    }
}
