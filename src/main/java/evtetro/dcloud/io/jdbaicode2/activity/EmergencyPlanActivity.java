/*
 * Shows an emergency-plan screen whose single button places a phone call to a fixed number when
 * the call permission is already held. If the permission is missing, the tap only asks for
 * CALL_PHONE with request code 1, and that tap does not dial.
 */
package evtetro.dcloud.io.jdbaicode2.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import evtetro.dcloud.io.jdbaicode2.R;
import evtetro.dcloud.io.jdbaicode2.base.BaseActivity;

public class EmergencyPlanActivity extends BaseActivity {
    private View v;
    private Button btn;

    @Override
    protected boolean showTitle() {
        return true;
    }

    @Override
    public View setView() {
        v = LayoutInflater.from(this).inflate(R.layout.activity_emergency, null);
        setTitleText("应急方案");
        initData();
        return v;
    }

    private void initData() {
        btn = v.findViewById(R.id.emerency_call);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:0571-00000000"));
                // ACTION_CALL dials at once without a dialer confirmation, so CALL_PHONE must be
                // granted at run time. The check is repeated on every tap.
                if (ActivityCompat.checkSelfPermission(EmergencyPlanActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                } else {
                    ActivityCompat.requestPermissions(EmergencyPlanActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                }
            }
        });
    }
}
