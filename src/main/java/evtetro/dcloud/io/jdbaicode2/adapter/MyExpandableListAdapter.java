/*
 * Feeds an ExpandableListView from three parallel, index-aligned sources. fatherList gives each
 * group's name and icon, sonList that group's bills, and pojo.infos that group's tallyTypeId. Each
 * group header shows its child count and an add button that reports the group's type id to an
 * OnMyItemClickListener. Group expansion is forwarded to an optional onGroupExpandedListener.
 * Views are inflated fresh on every call.
 */
package evtetro.dcloud.io.jdbaicode2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import evtetro.dcloud.io.jdbaicode2.R;
import evtetro.dcloud.io.jdbaicode2.inter.onGroupExpandedListener;
import evtetro.dcloud.io.jdbaicode2.pojo.HomeListPOJO;
import evtetro.dcloud.io.jdbaicode2.pojo.HomeTitlePOJO;

/**
 * 首页记账分组: 组为记账类型(带"记一笔"), 子项为该类型下用户的账单
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Group count comes from this list, so it sets how many headers appear.
     */
    private final List<HomeTitlePOJO> fatherList;
    /**
     * Index i holds the bills for group i. It may be shorter than fatherList or contain nulls.
     */
    private final List<List<HomeListPOJO.InfosBean.TallyUserListBean>> sonList;
    private final Context mContext;
    /**
     * Only pojo.infos is read, by group index, to find the tallyTypeId for the add button.
     */
    private final HomeListPOJO pojo;
    private OnMyItemClickListener itemClickListener;
    private onGroupExpandedListener groupExpandedListener;

    public interface OnMyItemClickListener {
        /**
         * id is the group's tallyTypeId or null; pos is the group index.
         */
        void onMyItemClick(String id, int pos);
    }

    public MyExpandableListAdapter(List<HomeTitlePOJO> fatherList, List<List<HomeListPOJO.InfosBean.TallyUserListBean>> sonList,
                                   Context context, HomeListPOJO pojo) {
        this.fatherList = fatherList;
        this.sonList = sonList;
        this.mContext = context;
        this.pojo = pojo;
    }

    public void setOnItemClickListener(OnMyItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnGroupExpandedListener(onGroupExpandedListener listener) {
        this.groupExpandedListener = listener;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // super is kept so the base adapter's own observer notification still happens before the
        // listener runs.
        super.onGroupExpanded(groupPosition);
        if (groupExpandedListener != null) {
            groupExpandedListener.onGroupExpanded(groupPosition);
        }
    }

    @Override
    public int getGroupCount() {
        return fatherList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Guards missing data. With 3 groups but only 2 lists in sonList, group 2 reports 0
        // children instead of throwing.
        if (sonList == null || groupPosition >= sonList.size() || sonList.get(groupPosition) == null) {
            return 0;
        }
        return sonList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return fatherList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount this is unguarded. Callers must stay within the counts reported
        // there.
        return sonList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is ignored, so every header is inflated anew and the click listener below is
        // rebound each time.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_group, parent, false);
        HomeTitlePOJO title = fatherList.get(groupPosition);
        ((ImageView) view.findViewById(R.id.group_icon)).setImageResource(title.getMain_icon());
        ((TextView) view.findViewById(R.id.group_name)).setText(title.getMain_name());
        ((TextView) view.findViewById(R.id.group_count)).setText(getChildrenCount(groupPosition) + "笔");
        view.findViewById(R.id.group_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Stays null when pojo has no entry at this index, and the listener is still
                    // called so it can react to the missing id.
                    String id = null;
                    if (pojo != null && pojo.infos != null && groupPosition < pojo.infos.size()) {
                        id = pojo.infos.get(groupPosition).tallyTypeId;
                    }
                    itemClickListener.onMyItemClick(id, groupPosition);
                }
            }
        });
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_child, parent, false);
        // Indexes sonList directly, relying on the framework only asking for children within
        // getChildrenCount.
        HomeListPOJO.InfosBean.TallyUserListBean bean = sonList.get(groupPosition).get(childPosition);
        ((TextView) view.findViewById(R.id.child_name)).setText(bean.name);
        ((TextView) view.findViewById(R.id.child_money)).setText(bean.money + "元");
        ((TextView) view.findViewById(R.id.child_time)).setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(bean.tallyTime)));
        ((TextView) view.findViewById(R.id.child_status)).setText(bean.status == 1 ? "已还款" : "未还款");
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false means taps on bill rows are not delivered as child clicks.
        return false;
    }
}
