/*
 * Binds one bill row per item in the list. It shows the name, the amount with a 元 suffix, the date
 * and a paid or unpaid label.
 */
package evtetro.dcloud.io.jdbaicode2.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import evtetro.dcloud.io.jdbaicode2.R;
import evtetro.dcloud.io.jdbaicode2.pojo.AccountListPOJO;

/**
 * 账单列表的一行: 名称, 金额, 还款日, 状态按钮(点击切换已还/未还)
 */
public class AccountListAdapter extends BaseQuickAdapter<AccountListPOJO.InfosBean.TallyUserListBean, BaseViewHolder> {

    public AccountListAdapter(int layoutResId, List<AccountListPOJO.InfosBean.TallyUserListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AccountListPOJO.InfosBean.TallyUserListBean item) {
        // tallyTime is epoch milliseconds, turned into a device-time-zone date. Only status 1
        // reads 已还款; every other value, 0 included, reads 未还款. addOnClickListener routes taps on
        // the status label to the adapter's item-child click listener set by the host.
        helper.setText(R.id.item_account_name, item.name)
                .setText(R.id.item_account_money, item.money + "元")
                .setText(R.id.item_account_time, new SimpleDateFormat("yyyy-MM-dd").format(new Date(item.tallyTime)))
                .setText(R.id.item_account_status, item.status == 1 ? "已还款" : "未还款")
                .addOnClickListener(R.id.item_account_status);
    }
}
