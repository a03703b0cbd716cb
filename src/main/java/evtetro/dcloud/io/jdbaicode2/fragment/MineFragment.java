/*
 * Shows the logged-in phone number and two entries. Message center opens MsgActivity and settings
 * opens MineSettingActivity. The phone text is refreshed from MyApplication's stored user info
 * every time the fragment resumes.
 */
package evtetro.dcloud.io.jdbaicode2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import evtetro.dcloud.io.jdbaicode2.MyApplication;
import evtetro.dcloud.io.jdbaicode2.R;
import evtetro.dcloud.io.jdbaicode2.activity.MineSettingActivity;
import evtetro.dcloud.io.jdbaicode2.activity.MsgActivity;
import evtetro.dcloud.io.jdbaicode2.pojo.UserInfoBean;

/**
 * 我的: 手机号, 消息中心, 个人设置
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    private TextView phone;

    /**
     * Only view lookup and click wiring happen here. The phone text is set in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mine, container, false);
        phone = v.findViewById(R.id.mine_phone);
        v.findViewById(R.id.mine_msg).setOnClickListener(this);
        v.findViewById(R.id.mine_setting).setOnClickListener(this);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        UserInfoBean.InfoBean info = MyApplication.getUserInfo();
        // Refreshed on each resume so a login or logout done on another screen shows on return.
        // Null info reads 未登录.
        phone.setText(info == null ? "未登录" : info.phone);
    }

    @Override
    public void onClick(View v) {
        // Only mine_msg opens messages; any other view routed here opens settings.
        Class cls = v.getId() == R.id.mine_msg ? MsgActivity.class : MineSettingActivity.class;
        startActivity(new Intent(getActivity(), cls));
    }
}
