// Stand-in for BaseQuickAdapter (com.chad.library, not on Maven Central): a RecyclerView adapter over a list of items
// with one row layout, an optional header view, an empty view shown while the list is empty, and child-click routing.
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_EMPTY = 2;

    private final int layoutResId;
    private List<T> mData = new ArrayList<>();
    private FrameLayout headerLayout;
    private FrameLayout emptyLayout;
    private View emptyView;
    private boolean headerAndEmpty;
    private OnItemChildClickListener onItemChildClickListener;

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public BaseQuickAdapter(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    /**
     * This stub copies the given list, so later changes to the caller's list are not seen.
     * BaseQuickAdapter keeps the very list it is given.
     */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : new ArrayList<>(data);
        notifyDataSetChanged();
    }

    /**
     * This stub redraws every row with notifyDataSetChanged, while BaseQuickAdapter notifies only
     * the inserted range.
     */
    public void addData(Collection<? extends T> newData) {
        mData.addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * This stub holds one header at a time and replaces the previous one. BaseQuickAdapter stacks
     * each added header in a vertical LinearLayout.
     */
    public void addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = new FrameLayout(header.getContext());
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerLayout.removeAllViews();
        headerLayout.addView(header);
        notifyDataSetChanged();
    }

    public int getHeaderLayoutCount() {
        return headerLayout == null ? 0 : 1;
    }

    public void setHeaderAndEmpty(boolean isHeadAndEmpty) {
        headerAndEmpty = isHeadAndEmpty;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(View view) {
        emptyView = view;
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(view.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyLayout.removeAllViews();
        emptyLayout.addView(view);
        notifyDataSetChanged();
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    private boolean emptyShown() {
        return emptyView != null && mData.isEmpty();
    }

    private int headersShown() {
        return emptyShown() && !headerAndEmpty ? 0 : getHeaderLayoutCount();
    }

    @Override
    public int getItemCount() {
        return headersShown() + (emptyShown() ? 1 : mData.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headersShown()) return TYPE_HEADER;
        return emptyShown() ? TYPE_EMPTY : TYPE_ITEM;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_EMPTY) {
            View view = viewType == TYPE_HEADER ? headerLayout : emptyLayout;
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            return (K) new BaseViewHolder(view);
        }
        K holder = createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        if (getItemViewType(position) == TYPE_ITEM) convert(holder, mData.get(position - headersShown()));
    }

    /** Builds the subclass's holder type (the adapter's second type argument) through its (View) constructor. */
    @SuppressWarnings("unchecked")
    private K createBaseViewHolder(View view) {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) continue;
            for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                if (arg instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) arg)) {
                    try {
                        return (K) ((Class<?>) arg).getConstructor(View.class).newInstance(view);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("cannot create " + arg, e);
                    }
                }
            }
        }
        return (K) new BaseViewHolder(view);
    }
}
