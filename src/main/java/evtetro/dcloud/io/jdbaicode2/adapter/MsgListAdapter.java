/*
 * Binds one message row per item, showing its title, its content and its creation time formatted
 * to the minute.
 */
package evtetro.dcloud.io.jdbaicode2.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import evtetro.dcloud.io.jdbaicode2.R;
import evtetro.dcloud.io.jdbaicode2.pojo.MsgPOJO;

/**
 * 消息中心的一条消息
 */
public class MsgListAdapter extends BaseQuickAdapter<MsgPOJO.InfosBean, BaseViewHolder> {

    public MsgListAdapter(int layoutResId, List<MsgPOJO.InfosBean> data, Context context) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgPOJO.InfosBean item) {
        // createTime is epoch milliseconds, shown in the device time zone as yyyy-MM-dd HH:mm, so
        // seconds are dropped.
        helper.setText(R.id.item_msg_title, item.title)
                .setText(R.id.item_msg_content, item.content)
                .setText(R.id.item_msg_time, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(item.createTime)));
    }
}
