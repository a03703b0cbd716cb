/*
 * Reuses ListDropDownAdapter unchanged for the bill-type options.
 */
package evtetro.dcloud.io.jdbaicode2.adapter.popupadapter;

import android.content.Context;

import java.util.List;

/**
 * 账单类型的下拉选项, 与状态选项的显示方式相同
 */
public class GirdDropDownAdapter extends ListDropDownAdapter {

    public GirdDropDownAdapter(Context context, List<String> list) {
        super(context, list);
    }
}
