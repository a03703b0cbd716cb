/*
 * Runs a progress screen. A worker thread counts times up by 4 every 150 ms and posts each value
 * to a main-thread Handler, which shows it. At 100 the handler calls jump, which waits two seconds
 * on another thread, then opens ReviewActivity if the OPEN preference is 0 or Monitor02Activity
 * otherwise, and finishes. Meanwhile a Timer runs TimeTaskScroll every 15 ms over a list of 30
 * generated lines. onDestroy clears pending messages and cancels the timer.
 */
package evtetro.dcloud.io.jdbaicode2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import evtetro.dcloud.io.jdbaicode2.R;
import evtetro.dcloud.io.jdbaicode2.base.BaseActivity;
import evtetro.dcloud.io.jdbaicode2.utils.SharedPreferenceUtil;
import evtetro.dcloud.io.jdbaicode2.utils.TimeTaskScroll;

/*
检测页面
 */
public class Monitor01Activity extends BaseActivity {
  private View v;
  private Context mContext;
  private TextView tv;//进度条数值
  private int times=0;
  /**
   * Message "what" used for progress updates sent to handler.
   */
  private int ADD=-9;
  private int JUMP=-10;
  private ListView list;//单行循环刷新
  private List<String> datas;
  private Timer timer;

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public View setView() {
        mContext=this;
        v= LayoutInflater.from(this).inflate(R.layout.activity_monitor,null);
        initData();
        return v;
    }
    private void initData(){
        tv= v.findViewById(R.id.monitor_tv);
        new Thread(){
            @Override
            public void run() {
                // Sends 0, 4, 8, ... 100, which is 26 messages, then breaks. The step must divide
                // 100: with 3 the values would go 99 then 102, 100 would never be posted, and jump
                // would never run.
                while (times<=100){
                    handler.obtainMessage(ADD, times, 0).sendToTarget();
                    if(times>=100){
                        break;
                    }
                    SystemClock.sleep(150);
                    times+=4;
                }
            }
        }.start();
        datas=new ArrayList<>();
        // i runs 20 to 49, giving the list 30 lines.
        for (int i=20;i<50;i++){
            datas.add("正在计算您的第"+i+"个身份特征");
        }
        list= v.findViewById(R.id.monitor_list);
        //设置定时器
        timer=new Timer();
        // First run after 15 ms, then every 15 ms; the timer keeps running until onDestroy cancels
        // it.
        timer.schedule(new TimeTaskScroll(this,list,datas),15,15);
    }
    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * update tv.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==ADD){
                tv.setText(""+msg.arg1);
                if(msg.arg1==100){
                    jump();
                }
            }
        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so the framework's own key handling, including the
        // back key, is not run for this screen.
        return false;
    }
    private void jump(){
        new Thread(){
            @Override
            public void run() {
                SystemClock.sleep(2000);
                int anInt = SharedPreferenceUtil.getInt(mContext, "OPEN", 0);
                if(anInt==0){
                    Intent intent=new Intent(Monitor01Activity.this,ReviewActivity.class);
                    startActivity(intent);
                    // Drops any messages still queued before leaving.
                    handler.removeCallbacksAndMessages(null);
                    finish();
                }else{
                    Intent intent=new Intent(Monitor01Activity.this,Monitor02Activity.class);
                    startActivity(intent);
                    handler.removeCallbacksAndMessages(null);
                    finish();
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // timer is always set by initData during setView, so it is non-null here.
        timer.cancel();
    }
}
