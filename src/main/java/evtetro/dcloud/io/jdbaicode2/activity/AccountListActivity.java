/*
 * Shows the user's bill list with two drop-down filters, one for bill type and one for repayment
 * status, and lets a row's child view flip that bill between paid and unpaid. Every list request
 * carries the shared map of parameters (tallyTypeId, status, pageIndex), so both filters stay
 * applied until changed. getData and onRefresh load page 1, and the load-more listener asks for
 * later pages using pageNum. A separate request fills moneyTypeList with the server's type ids,
 * which the type filter maps menu positions onto. Pressing back closes an open menu first;
 * otherwise it clears the filters.
 */
package evtetro.dcloud.io.jdbaicode2.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.yyydjk.library.DropDownMenu;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import evtetro.dcloud.io.jdbaicode2.R;
import evtetro.dcloud.io.jdbaicode2.adapter.AccountListAdapter;
import evtetro.dcloud.io.jdbaicode2.adapter.popupadapter.GirdDropDownAdapter;
import evtetro.dcloud.io.jdbaicode2.adapter.popupadapter.ListDropDownAdapter;
import evtetro.dcloud.io.jdbaicode2.base.BaseActivity;
import evtetro.dcloud.io.jdbaicode2.msg.LoginSuccessMsg;
import evtetro.dcloud.io.jdbaicode2.net.ApiStringCallBack;
import evtetro.dcloud.io.jdbaicode2.net.ErrorPOJO;
import evtetro.dcloud.io.jdbaicode2.net.RequestGetData;
import evtetro.dcloud.io.jdbaicode2.net.RequestPostData;
import evtetro.dcloud.io.jdbaicode2.pojo.AccountListPOJO;
import evtetro.dcloud.io.jdbaicode2.pojo.AccountTypePOJO;
import evtetro.dcloud.io.jdbaicode2.progress.ProgressBarUtil;
import evtetro.dcloud.io.jdbaicode2.utils.MyToast;

import okhttp3.Call;
import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 账单列表
 */
public class AccountListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private AccountListActivity mContext;
    private View v;
    private DropDownMenu popup;
    private GirdDropDownAdapter moneyTypeAdapter;
    private ListDropDownAdapter statusTypeAdapter;
    private RecyclerView recy;
    private AccountListAdapter adapter;
    private SwipeRefreshLayout swipe;
    private int pageIndex = 1;

    /**
     * Tab labels: index 0 is the type tab and index 1 is the status tab. The same entries restore
     * a tab's default label when its first item is picked.
     */
    String[] headers = {"全部类型", "全部"};
    /**
     * Position 0 means no type filter. Position p > 0 is sent as moneyTypeList.get(p - 1), so this
     * order must match the order of the server's type list.
     */
    String[] moneyType = {"全部类型", "现金贷记账", "信用卡记账", "房贷记账", "车贷记账", "其他"};
    String[] statusType = {"全部", "已还款", "未还款"};


    /**
     * Next page for load-more to request. It is set back to 2 whenever page 1 is fetched, and it
     * rises only after a full page arrives.
     */
    private int pageNum = 2;
    private List<View> popupViews = new ArrayList<>();
    private AccountListPOJO listPOJO;
    private List<AccountListPOJO.InfosBean.TallyUserListBean> infosBeen;
    /**
     * Request parameters shared by every list request. Keys persist between calls, so a chosen
     * type and a chosen status combine.
     */
    private HashMap<String, String> map = new HashMap<>();
    private String statusID =null;
    private String tallyTypeId=null;
    private RequestPostData getData;
    /**
     * Toggled status that postData computes and its response callback then writes into the tapped
     * row.
     */
    private int status;
    private String sType;
    private String sChoose;
    /**
     * Type ids from the server, in server order. They are filled asynchronously, so until the
     * response arrives this list is empty and any type choice sends "".
     */
    private ArrayList<String> moneyTypeList = new ArrayList<>();
    private FrameLayout frame;

    @Override
    protected boolean showTitle() {
        return true;
    }

    @Override
    public View setView() {
        mContext = this;
        v = LayoutInflater.from(this).inflate(R.layout.activity_account_list, null);
        setTitleText("账单列表");
        initData();
        return v;
    }

    private void initData() {
        popup = v.findViewById(R.id.dropDownMenu);
        initPopup();

    }

    private void initPopup() {
        ListView moneyView = new ListView(this);
        moneyTypeAdapter = new GirdDropDownAdapter(this, Arrays.asList(moneyType));
        moneyView.setDividerHeight(0);
        moneyView.setAdapter(moneyTypeAdapter);

        ListView statusView = new ListView(this);
        statusView.setDividerHeight(0);
        statusTypeAdapter = new ListDropDownAdapter(this, Arrays.asList(statusType));
        statusView.setAdapter(statusTypeAdapter);


        // The order of popupViews must match headers, because setDropDownMenu pairs tab i with
        // view i.
        popupViews.add(moneyView);
        popupViews.add(statusView);

        moneyView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                moneyTypeAdapter.setCheckItem(position);
                popup.setTabText(position == 0 ? headers[0] : moneyType[position]);
                // Example: picking "信用卡记账" (position 2) once ids have loaded sends
                // moneyTypeList.get(1). Picking "全部类型" (position 0), or any position before the
                // ids have loaded, sends "".
                tallyTypeId = "";
                if (moneyTypeList.size() == 0) {
                    tallyTypeId = "";
                } else {
                    if (position > 0) {
                        tallyTypeId = moneyTypeList.get(position - 1);
                    } else {
                        tallyTypeId = "";
                    }

                }
                map.put("tallyTypeId", tallyTypeId);
                // Changing a filter reloads from page 1 with the updated map.
                getData();
                popup.closeMenu();
            }
        });

        statusView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                statusTypeAdapter.setCheckItem(position);
                popup.setTabText(position == 0 ? headers[1] : statusType[position]);
                // Position 1 "已还款" sends "1", position 2 "未还款" sends "0", and position 0 "全部"
                // sends "" to show all.
                statusID = "";
                if (position==1){
                    statusID ="1";
                }else if (position==2){
                    statusID ="0";
                }
                map.put("status", statusID);
                getData();
                popup.closeMenu();
            }
        });
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_base_recy, null);
        // The list content view is placed under the tabs; its swipe and recycler views are looked
        // up only after this.
        popup.setDropDownMenu(Arrays.asList(headers), popupViews, contentView);
        initOtherView(contentView);


    }

    private void initOtherView(View contentView) {
        swipe = contentView.findViewById(R.id.swipe);
        recy = contentView.findViewById(R.id.recy);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recy.setLayoutManager(manager);
        swipe.setOnRefreshListener(this);
        // Both requests start together. The list may appear before the type ids arrive.
        getData();
        getListIdData();
    }

    private void getListIdData() {
        RequestGetData getListIdData = new RequestGetData();
        getListIdData.setData(this, "http://203.0.113.10:8081/tally/tally/type/page/", 1);
        getListIdData.normalData(new RequestGetData.Callback() {
            @Override
            public void onResponse(String resp, int id) {
                AccountTypePOJO typePOJO = new Gson().fromJson(resp, AccountTypePOJO.class);
                // Appends each type's tallyTypeId in response order, which the type listener
                // relies on to map positions.
                for (int i = 0; i < typePOJO.infos.size(); i++) {
                    String tallyTypeId = typePOJO.infos.get(i).tallyTypeId;
                    moneyTypeList.add(tallyTypeId);
                }
            }
        });
    }

    private void getData() {
        // This load brings page 1, so the next load-more must request page 2.
        pageNum = 2;
        ProgressBarUtil.showProgress(mContext);
        // Resets pageIndex, which load-more may have advanced in the shared map.
        map.put("pageIndex", "1");
        String url = "http://203.0.113.10:8081/tally/tally/user/page/1";
        getData = new RequestPostData(this, url, map);
        getData.normalGetDataWithPara(new RequestPostData.Callback() {
            @Override
            public void onResponse(String resp, int id) {
                ProgressBarUtil.dismissProgress(mContext);
                listPOJO = new Gson().fromJson(resp, AccountListPOJO.class);
                showData();
            }
        });

    }

    /**
     * Flattens each group's tallyUserList into one row list. A new adapter is built on every call,
     * so the header, empty view, click and load-more listeners are attached again and any earlier
     * load-more end state is dropped.
     */
    private void showData() {

        infosBeen = new ArrayList<>();
        // When infos is null the row list stays empty and the empty view is shown.
        for (int i = 0; listPOJO.infos != null && i < listPOJO.infos.size(); i++) {
            AccountListPOJO.InfosBean infosBean = listPOJO.infos.get(i);
            for (int j = 0; j < infosBean.tallyUserList.size(); j++) {
                infosBeen.add(infosBean.tallyUserList.get(j));
            }

        }
        adapter = new AccountListAdapter(R.layout.item_accountlist, infosBeen);
        recy.setAdapter(adapter);

        View header = LayoutInflater.from(this).inflate(R.layout.item_accountlist_header, null);
        // The header is added after setAdapter, so the header row sits at the top, above the bill
        // rows.
        adapter.addHeaderView(header);
        adapter.setEmptyView(R.layout.empty_jizhang,recy);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ProgressBarUtil.showProgress(mContext);
                postData(adapter, view, position);
            }
        });
        adapter.notifyDataSetChanged();
        // Load-more is attached only when the response's pageSize exceeds 10; otherwise the list
        // shows just page 1.
        if (listPOJO.pageSize > 10) {
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    String url = "http://203.0.113.10:8081/tally/tally/user/page/" + pageNum;
                    // Writes the requested page into the shared map; the next getData or refresh
                    // sets it back to "1".
                    map.put("pageIndex", String.valueOf(pageNum));
                    getData = new RequestPostData(mContext, url, map);
                    getData.normalGetDataWithPara(new RequestPostData.Callback() {
                        @Override
                        public void onResponse(String resp, int id) {
                            Gson gson = new Gson();
                            AccountListPOJO loadMore = gson.fromJson(resp, AccountListPOJO.class);
                            if (loadMore != null && loadMore.infos != null) {
                                List<AccountListPOJO.InfosBean.TallyUserListBean> load = new ArrayList<>();
                                for (int i = 0; i < loadMore.infos.size(); i++) {
                                    AccountListPOJO.InfosBean infosBean = loadMore.infos.get(i);
                                    for (int j = 0; j < infosBean.tallyUserList.size(); j++) {
                                        load.add(infosBean.tallyUserList.get(j));
                                    }
                                }
                                // A full page means ten groups in infos, not ten rows. Example:
                                // page 2 returns 10 groups, pageNum becomes 3 and loading may
                                // continue; page 3 returns 4 groups, those rows are added and
                                // loadMoreEnd stops further requests.
                                if (loadMore.infos.size() == 10) {
                                    pageNum++;
                                    adapter.addData(load);
                                    adapter.notifyDataSetChanged();
                                    adapter.loadMoreComplete();
                                } else {
                                    adapter.addData(load);
                                    adapter.notifyDataSetChanged();
                                    adapter.loadMoreComplete();
                                    adapter.loadMoreEnd(true);
                                }
                            } else {
                                // A null response or null infos ends loading without adding rows.
                                adapter.loadMoreEnd(true);
                            }

                        }
                    });

                }
            });
        }
    }

    /**
     * Flips the tapped bill's status: 0 becomes 1, and any other value becomes 0. It then sends
     * the bill back with a PUT and updates the row on success. The caller has already shown the
     * progress bar, and both callbacks dismiss it.
     */
    private void postData(BaseQuickAdapter adapter, View view, int position) {
        AccountListPOJO.InfosBean.TallyUserListBean tallyUserListBean = (AccountListPOJO.InfosBean.TallyUserListBean) adapter.getItem(position);
        String tallyUserId = tallyUserListBean.tallyUserId;
        long tallyTime = tallyUserListBean.tallyTime;
        // tallyTime is taken as epoch milliseconds and formatted as yyyy-MM-dd in the device's
        // default time zone.
        Date date = new Date(tallyTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String str = sdf.format(date);
        status = tallyUserListBean.status;
        if (status == 0) {
            status = 1;
        } else {
            status = 0;
        }

        FormBody build = new FormBody.Builder()
                .add("tallyUserId", tallyUserId)
                .add("tallyTime", str)
                .add("isDeleted", "0")
                .add("status", status + "")
                .build();
        String url = "http://203.0.113.10:8081/tally/tally/" + tallyUserId;
        OkHttpUtils.put().url(url).requestBody(build).build().execute(new ApiStringCallBack(mContext) {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                ProgressBarUtil.dismissProgress(mContext);
            }

            @Override
            public void onResponse(String response, int id) {
                ProgressBarUtil.dismissProgress(mContext);
                // code is the field inherited from ApiStringCallBack; only 200 counts as success.
                if (code == 200) {
                    ProgressBarUtil.dismissProgress(mContext);
                    MyToast.show(mContext, "修改成功");
                    // Updates the row in place from the status field, so it shows the new state
                    // without reloading the list.
                    AccountListPOJO.InfosBean.TallyUserListBean item = (AccountListPOJO.InfosBean.TallyUserListBean) adapter.getItem(position);
                    item.setStatus(status);
                    adapter.notifyDataSetChanged();
                    // The sticky event lets other screens registered on EventBus pick up the
                    // change, even if they subscribe later.
                    EventBus.getDefault().postSticky(new LoginSuccessMsg("LOGIN"));
                } else {
                    // Any other code is read as an ErrorPOJO, and its description is shown.
                    ErrorPOJO pojo = new Gson().fromJson(response, ErrorPOJO.class);
                    MyToast.show(mContext, pojo.error.description);
                }


            }
        });
    }

    @Override
    public void onRefresh() {
        swipe.setEnabled(false);
        pageNum = 2;
        map.put("pageIndex", "1");
        String url = "http://203.0.113.10:8081/tally/tally/user/page/1";
        getData = new RequestPostData(this, url, map);
        getData.normalGetDataWithPara(new RequestPostData.Callback() {
            @Override
            public void onResponse(String resp, int id) {
                listPOJO = new Gson().fromJson(resp, AccountListPOJO.class);
                if (listPOJO.infos != null) {
                    List<AccountListPOJO.InfosBean.TallyUserListBean> load = new ArrayList<>();
                    for (int i = 0; i < listPOJO.infos.size(); i++) {
                        AccountListPOJO.InfosBean infosBean = listPOJO.infos.get(i);
                        for (int j = 0; j < infosBean.tallyUserList.size(); j++) {
                            load.add(infosBean.tallyUserList.get(j));
                        }
                    }
                    // setNewData replaces all rows, and setEnableLoadMore(true) turns paging back
                    // on after an earlier loadMoreEnd.
                    adapter.setNewData(load);
                    adapter.notifyDataSetChanged();
                    adapter.setEnableLoadMore(true);
                }
                swipe.setEnabled(true);
                swipe.setRefreshing(false);

            }
        });

    }
    @Override
    public void onBackPressed() {
        // The first back press only closes an open filter menu; the next one clears the filters
        // and leaves.
        if (popup.isShowing()) {
            popup.closeMenu();
        } else {
            map.clear();
            super.onBackPressed();
        }
    }
}
