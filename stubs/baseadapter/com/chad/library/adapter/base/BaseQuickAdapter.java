// Small stand-in for the BaseRecyclerViewAdapterHelper library, written for this app: only the members the app calls. Not the library itself.
package com.chad.library.adapter.base;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Rows: an optional header, then the data rows (or the empty view when there is no data),
 * then a "loading" footer while load more is on. Positions given to listeners are data positions.
 * Holders are made as new BaseViewHolder(view), so K must be BaseViewHolder itself.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int TYPE_DATA = 0;
    private static final int TYPE_HEADER = 0x111;
    private static final int TYPE_EMPTY = 0x555;
    private static final int TYPE_FOOTER = 0x333;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private final int layoutResId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<T> data;
    private View headerView;
    private View emptyView;
    private OnItemClickListener itemClickListener;
    private OnItemChildClickListener itemChildClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean loadMoreEnded;
    private boolean loading;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data != null ? data : new ArrayList<T>();
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void addData(Collection<? extends T> newData) {
        if (newData != null) {
            data.addAll(newData);
        }
        notifyDataSetChanged();
    }

    public void setNewData(List<T> newData) {
        data = newData != null ? newData : new ArrayList<T>();
        loading = false;
        loadMoreEnded = false;
        notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        headerView = header;
        notifyDataSetChanged();
    }

    public void setEmptyView(int layoutResId, ViewGroup parent) {
        emptyView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        itemChildClickListener = listener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        loadMoreListener = listener;
        notifyDataSetChanged();
    }

    /** The page has arrived: the footer may ask again when it is next shown. */
    public void loadMoreComplete() {
        loading = false;
        if (footerShown()) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /** No more pages: the footer goes away (whatever gone says) until setEnableLoadMore(true) or setNewData. */
    public void loadMoreEnd(boolean gone) {
        loading = false;
        // In the library itself, loadMoreEnd(false) keeps an end-of-list footer row and only true
        // removes it, so item counts here can be one lower than there.
        loadMoreEnded = true;
        notifyDataSetChanged();
    }

    public void setEnableLoadMore(boolean enable) {
        loadMoreEnabled = enable;
        if (enable) {
            loadMoreEnded = false;
        }
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerView != null ? 1 : 0;
    }

    private boolean footerShown() {
        return loadMoreListener != null && loadMoreEnabled && !loadMoreEnded && !data.isEmpty();
    }

    @Override
    public int getItemCount() {
        int body = data.isEmpty() ? (emptyView != null ? 1 : 0) : data.size();
        return headerCount() + body + (footerShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return TYPE_HEADER;
        }
        if (data.isEmpty()) {
            return TYPE_EMPTY;
        }
        return position - headerCount() < data.size() ? TYPE_DATA : TYPE_FOOTER;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            view = detached(headerView);
        } else if (viewType == TYPE_EMPTY) {
            view = detached(emptyView);
        } else if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            int pad = Math.round(12 * parent.getResources().getDisplayMetrics().density);
            footer.setPadding(pad, pad, pad, pad);
            footer.setGravity(Gravity.CENTER);
            footer.setText("加载中...");
            view = footer;
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        final K holder = (K) new BaseViewHolder(view);
        holder.setAdapter(this);
        if (viewType == TYPE_DATA) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition() - headerCount();
                    if (itemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION
                            && position >= 0) {
                        itemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                    }
                }
            });
        }
        return holder;
    }

    /** The header and empty views are single views: take them out of an old row before reuse. */
    private static View detached(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == TYPE_DATA) {
            convert(holder, data.get(position - headerCount()));
        } else if (type == TYPE_FOOTER && !loading && footerShown()) {
            // The list reached its end: ask for the next page once, outside of layout.
            loading = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMoreRequested();
                    }
                }
            });
        }
    }

    void onChildClick(View view, int adapterPosition) {
        int position = adapterPosition - headerCount();
        if (itemChildClickListener != null && adapterPosition != RecyclerView.NO_POSITION && position >= 0) {
            itemChildClickListener.onItemChildClick(this, view, position);
        }
    }
}
