/*
 * Lists plain strings in a dropdown and highlights exactly one row, whose index is stored in
 * checkItemPosition. setCheckItem moves the highlight and refreshes the list. getView recycles
 * rows, so it resets both colors on every call.
 */
package evtetro.dcloud.io.jdbaicode2.adapter.popupadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import evtetro.dcloud.io.jdbaicode2.R;

/**
 * 下拉菜单的选项列表, 选中项高亮
 */
public class ListDropDownAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> list;
    /**
     * Starts at 0, so the first option appears selected before setCheckItem is ever called.
     */
    private int checkItemPosition = 0;

    public ListDropDownAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setCheckItem(int position) {
        checkItemPosition = position;
        // Redraws every row so the old highlight is cleared and the new one applied.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled. Text color and background are both set below on every call, so a
        // reused row never keeps a stale highlight.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dropdown, parent, false);
        }
        TextView text = convertView.findViewById(R.id.dropdown_text);
        text.setText(list.get(position));
        boolean checked = position == checkItemPosition;
        text.setTextColor(checked ? context.getResources().getColor(R.color.base_color) : 0xFF333333);
        convertView.setBackgroundColor(checked ? 0xFFE8F5F3 : Color.WHITE);
        return convertView;
    }
}
