/*
 * Loads page 1 of the news list when its view is created and shows each item's title in a
 * ListView. Tapping a row opens NewsDetailActivity with that item's newsId in the NEWS_DETAIL
 * extra. The parsed response is kept in newsPOJO so clicks can map a row position back to its
 * item.
 */
package evtetro.dcloud.io.jdbaicode2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import evtetro.dcloud.io.jdbaicode2.R;
import evtetro.dcloud.io.jdbaicode2.activity.NewsDetailActivity;
import evtetro.dcloud.io.jdbaicode2.net.RequestGetData;
import evtetro.dcloud.io.jdbaicode2.pojo.NewsPOJO;

/**
 * 首页: 资讯列表, 点击进入资讯详情
 */
public class HomeFragment extends Fragment {
    private ListView list;
    /**
     * Filled asynchronously by initNet. The click handler reads it by position.
     */
    private NewsPOJO newsPOJO;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        list = v.findViewById(R.id.home_news_list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                // The titles were added in the same order as infos, so the row position indexes
                // the matching item directly.
                intent.putExtra("NEWS_DETAIL", newsPOJO.infos.get(position).newsId);
                startActivity(intent);
            }
        });
        // The request starts right away. The adapter is only set later, when the response arrives.
        initNet();
        return v;
    }

    private void initNet() {
        RequestGetData getData = new RequestGetData();
        // RequestGetData appends the page number to the url, so page 1 requests the address ending
        // in "page/1".
        getData.setData(getActivity(), "http://203.0.113.5:8081/ejtx/news/page/", 1);
        getData.normalData(new RequestGetData.Callback() {
            @Override
            public void onResponse(String resp, int id) {
                // The body is parsed regardless of HTTP status, since ApiStringCallBack passes
                // every status to onResponse.
                newsPOJO = new Gson().fromJson(resp, NewsPOJO.class);
                List<String> titles = new ArrayList<>();
                // A missing infos array leaves the list empty instead of throwing.
                if (newsPOJO.infos != null) {
                    for (NewsPOJO.InfosBean bean : newsPOJO.infos) {
                        titles.add(bean.title);
                    }
                }
                // The fragment may already be detached when the response arrives, and then
                // getActivity() is null.
                if (getActivity() != null) {
                    list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
                }
            }
        });
    }
}
