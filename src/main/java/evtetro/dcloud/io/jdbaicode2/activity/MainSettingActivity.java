/*
 * Runs the settings screen, which shows either a login/register block or a logged-in block with
 * the user's phone and a logout button. It picks the block from MyApplication.isLogin when
 * created, then switches via sticky LoginSuccessMsg events from the login screen. It subscribes to
 * EventBus after its views are found and unsubscribes in onDestroy. Logout calls the server,
 * clears local user state, posts a sticky "QUIT" message and closes. A stored OPEN flag of 1 hides
 * the loan and repayment history entries.
 */
package evtetro.dcloud.io.jdbaicode2.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evtetro.dcloud.io.jdbaicode2.MyApplication;
import evtetro.dcloud.io.jdbaicode2.R;
import evtetro.dcloud.io.jdbaicode2.base.BaseActivity;
import evtetro.dcloud.io.jdbaicode2.msg.LoginSuccessMsg;
import evtetro.dcloud.io.jdbaicode2.net.RequestGetData;
import evtetro.dcloud.io.jdbaicode2.utils.MyToast;
import evtetro.dcloud.io.jdbaicode2.utils.SharedPreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//设置主页面
public class MainSettingActivity extends BaseActivity implements View.OnClickListener {

    private View v;
    private Button register;
    private Button login;
    private Context mContext;
    private RelativeLayout click1;//借款历史
    private RelativeLayout click2;//还款历史
    private RelativeLayout click3;//关于我们
    private RelativeLayout click4;//给我建议
    private LinearLayout ll;//注册登录的线性布局;
    private Button btn_quit;//退出登录
    private RelativeLayout ll_login;//登录后的线性布局
    private TextView tv;//用户手机的号码
    private View divide1;//分割线
    private TextView other;//其他

    @Override
    protected boolean showTitle() {
        return true;
    }

    @Override
    public View setView() {
        // Set before initData because initData reads the OPEN preference through this context.
        mContext = this;
        v = LayoutInflater.from(this).inflate(R.layout.activity_mainsetting, null);
        setTitleText("设置");
        // initData must run before EventBus registration, because registering immediately delivers
        // any pending sticky LoginSuccessMsg to LoginUI, which touches ll, tv and ll_login.
        initData();
        //订阅者注册
        EventBus.getDefault().register(this);
        return v;
    }

    private void initData() {
        ll = v.findViewById(R.id.mainset_ll);
        tv = v.findViewById(R.id.login_tv);
        login = v.findViewById(R.id.btn_login);
        register = v.findViewById(R.id.btn_register);
        click1 = v.findViewById(R.id.click1);
        click2 = v.findViewById(R.id.click2);
        click3 = v.findViewById(R.id.click3);
        click4 = v.findViewById(R.id.click4);
        divide1=v.findViewById(R.id.divide1);
        other= v.findViewById(R.id.other);
        ll_login = v.findViewById(R.id.ll_loginin);
        btn_quit= v.findViewById(R.id.loginout);

        login.setOnClickListener(this);
        register.setOnClickListener(this);
        click1.setOnClickListener(this);
        click2.setOnClickListener(this);
        click3.setOnClickListener(this);
        click4.setOnClickListener(this);
        btn_quit.setOnClickListener(this);

        // Login state is read once here; later logins reach the screen only through LoginUI.
        if (MyApplication.isLogin()) {
            ll.setVisibility(View.GONE);
            // Expects getUserInfo to be non-null whenever isLogin is true.
            tv.setText(MyApplication.getUserInfo().phone);
            ll_login.setVisibility(View.VISIBLE);
        } else {
            ll.setVisibility(View.VISIBLE);
            ll_login.setVisibility(View.GONE);
        }
        //OPEN为1时隐藏借款和还款历史入口
       if(SharedPreferenceUtil.getInt(mContext,"OPEN",0)==1){
           // With OPEN equal to 1 the divider and the "other" label are hidden along with both
           // history rows; the default 0 leaves them all visible.
           click1.setVisibility(View.GONE);
           click2.setVisibility(View.GONE);
           divide1.setVisibility(View.GONE);
           other.setVisibility(View.GONE);
       }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //登陆
            case R.id.btn_login:
                startActivity(LoginActivity.class);
                break;
            case R.id.btn_register:
                startActivity(RegisterActivity.class);
                break;
            //退出登陆
            case R.id.loginout:
                quit();
                break;
            //借款历史
            case R.id.click1:
                // Loan history, repayment history and advice require a login and otherwise only
                // toast; "about us" opens for anyone.
                if (MyApplication.isLogin()) {
                    startActivity(JieHistoryActivity.class);
                } else {
                    MyToast.show(mContext, "您尚未登录,请先登录");
                }
                break;
            //还款历史
            case R.id.click2:
                if (MyApplication.isLogin()) {
                    startActivity(PayHistoryActivity.class);
                } else {
                    MyToast.show(mContext, "您尚未登录,请先登录");
                }
                break;
            //关于我们
            case R.id.click3:
                startActivity(AboutUsActivity.class);
                break;
            //给点建议
            case R.id.click4:
                if (MyApplication.isLogin()) {
                    startActivity(AdviceActivity.class);
                } else {
                    MyToast.show(mContext, "您尚未登录,请先登录");
                }
                break;
        }

    }

    //退出登录
    private void quit() {
        // Sends a GET to the logout URL through RequestGetData with the extra argument 1. Local
        // logout happens only in its response callback, so the app stays logged in locally until
        // the server answers.
        RequestGetData getData = new RequestGetData();
        getData.setData(mContext, "http://203.0.113.5:8081/ejtx/user/logout", 1);
        getData.noPageData(new RequestGetData.Callback() {
            @Override
            public void onResponse(String resp, int id) {
                MyToast.show(mContext, "退出登录成功");
                // Clears the cookie and stored user info before the sticky "QUIT" message goes
                // out, so receivers see the logged-out state.
                MyApplication.clearCookieAndUserInfo();
                //发布消息
                EventBus.getDefault().postSticky(new LoginSuccessMsg("QUIT"));
                finish();
            }
        });
    }

    /**
     * Helper that starts another screen of this app by class with an explicit Intent.
     */
    private void startActivity(Class cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    //订阅
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void LoginUI(LoginSuccessMsg message) {
        // Only the "LOGIN" tag changes the layout; "QUIT" is ignored here because quit() finishes
        // this screen itself.
        if (message.login.equals("LOGIN")) {
            ll.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
            ll_login.setVisibility(View.VISIBLE);
            // Unlike initData, this also forces tv visible, because the subscriber may fire after
            // the view was set up in the logged-out state.
            tv.setText(MyApplication.getUserInfo().phone);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so no event reaches views of a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
