/*
 * Shows a paged list of messages fetched as JSON from the server, with pull-to-refresh and
 * scroll-to-load-more. setView inflates the layout and triggers the request for the first page.
 * Its response builds the adapter, and only then are the load-more and refresh listeners attached,
 * so both later paths reuse the RequestGetData created by that first request. pageNum holds the
 * next page to fetch and is shared by load-more and refresh.
 */
package evtetro.dcloud.io.jdbaicode2.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import evtetro.dcloud.io.jdbaicode2.R;
import evtetro.dcloud.io.jdbaicode2.adapter.MsgListAdapter;
import evtetro.dcloud.io.jdbaicode2.base.BaseActivity;
import evtetro.dcloud.io.jdbaicode2.net.RequestGetData;
import evtetro.dcloud.io.jdbaicode2.pojo.MsgPOJO;
import evtetro.dcloud.io.jdbaicode2.progress.ProgressBarUtil;

public class MsgActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener,SwipeRefreshLayout.OnRefreshListener{
    private Context mContext;
    private View view;
    private RecyclerView recy;
    private MsgPOJO listPOJO;
    private MsgListAdapter adapter;
    private SwipeRefreshLayout swipe;
    private RequestGetData getData;
    /**
     * Next page to ask for. It starts at 2 because the first request already fetched page 1.
     */
    private int pageNum=2;

    @Override
    protected boolean showTitle() {
       return true;
    }

    @Override
    public View setView() {
        setTitleText("消息中心");
        mContext=this;
        view= LayoutInflater.from(mContext).inflate(R.layout.activity_base_recy,null);
        initData();
        return view;
    }

    private void initData(){
        swipe = view.findViewById(R.id.swipe);
        recy=view.findViewById(R.id.recy);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recy.setLayoutManager(manager);
        getData();
    }

    /**
     * Fetches page 1 behind a progress dialog; the response replaces listPOJO and rebuilds the
     * list from it.
     */
    private void getData(){
        ProgressBarUtil.showProgress(mContext);
        String url="http://203.0.113.5:8081/ejtx/push/msg/page/";
        getData=new RequestGetData();
        getData.setData(mContext,url,1);
        getData.normalData(new RequestGetData.Callback() {
            @Override
            public void onResponse(String resp, int id) {
                ProgressBarUtil.dismissProgress(mContext);
                listPOJO=new Gson().fromJson(resp,MsgPOJO.class);
                initList();
            }
        });
    }

    private void initList(){
        // A new adapter is built from the first page, and the listeners below are attached to it.
        adapter=new MsgListAdapter(R.layout.item_msg,listPOJO.infos,mContext);
        recy.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent();
                intent.setAction("android.intent.action.VIEW");
                // Each item is opened by handing its linkUrl to whichever app handles a VIEW
                // intent for that URI.
                Uri uri = Uri.parse(((MsgPOJO.InfosBean) adapter.getItem(position)).linkUrl);
                intent.setData(uri);
                mContext.startActivity(intent);
            }
        });
        // These listeners are registered only after the first page has arrived, so adapter and
        // getData are already set when either callback fires.
        adapter.setOnLoadMoreListener(this);
        swipe.setOnRefreshListener(this);
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe refresh is turned off while a page loads so that a refresh cannot reset pageNum
        // mid-load. Both branches of the response turn it back on.
        swipe.setEnabled(false);
        getData.setData(mContext,"http://203.0.113.5:8081/ejtx/push/msg/page/",pageNum);
        getData.normalData(new RequestGetData.Callback() {
            @Override
            public void onResponse(String resp, int id) {
                MsgPOJO loadMore = new Gson().fromJson(resp, MsgPOJO.class);
                // A non-empty page advances the counter: with pageNum 2 and 10 items, the items
                // are appended and pageNum becomes 3. An empty page ends paging through
                // loadMoreEnd(true).
                if (loadMore.infos.size() > 0) {
                    pageNum++;
                    adapter.addData(loadMore.infos);
                    adapter.loadMoreComplete();
                    swipe.setEnabled(true);
                }else {
                    adapter.loadMoreEnd(true);
                    swipe.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off for the duration of the refresh and re-enabled in the
        // response.
        adapter.setEnableLoadMore(false);
        getData.setData(mContext,"http://203.0.113.5:8081/ejtx/push/msg/page/",1);
        getData.normalData(new RequestGetData.Callback() {
            @Override
            public void onResponse(String resp, int id) {
                swipe.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                MsgPOJO refreshpojo = new Gson().fromJson(resp, MsgPOJO.class);
                adapter.setNewData(refreshpojo.infos);
                // Page 1 has just replaced all the data, so the next load-more resumes at page 2.
                pageNum=2;
            }
        });
    }
}
