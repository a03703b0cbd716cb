/*
 * Supplies a looping RollPagerView with one center-cropped, full-size ImageView per banner entry.
 * Images are loaded asynchronously by Glide from each entry's imgUrl.
 */
package evtetro.dcloud.io.jdbaicode2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.RollPagerAdapter;
import com.jude.rollviewpager.RollPagerView;

import java.util.List;

import evtetro.dcloud.io.jdbaicode2.pojo.BannerPOJO;

/**
 * 首页轮播图
 */
public class BannerAdapter extends RollPagerAdapter {
    private final Context mContext;
    private final List<BannerPOJO.InfosBean> list;

    /**
     * The pager is handed to the superclass, which drives the looping.
     */
    public BannerAdapter(RollPagerView viewPager, Context context, List<BannerPOJO.InfosBean> list) {
        super(viewPager);
        this.mContext = context;
        this.list = list;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        // A fresh ImageView is built for every page request instead of reusing one.
        ImageView view = new ImageView(mContext);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Glide.with(mContext).load(list.get(position).imgUrl).into(view);
        return view;
    }

    @Override
    public int getRealCount() {
        // RollPagerAdapter uses this real count to map its looping positions back into range
        // 0..count-1. A null list yields no pages.
        return list == null ? 0 : list.size();
    }
}
