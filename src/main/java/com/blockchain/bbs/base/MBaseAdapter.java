/*
 * List adapter base that keeps its items in mList and hands row creation to subclasses through
 * getExView. The append, insert, remove and clear methods only change the list. The view is
 * redrawn only when update or clearAndUpdate calls notifyDataSetChanged, so callers make their
 * edits and then refresh.
 */
package com.blockchain.bbs.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class MBaseAdapter<T> extends BaseAdapter {
    protected List<T> mList = new ArrayList<T>();
    protected Context context;
    protected LayoutInflater layoutInflater;

    public MBaseAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<T> getAdapteData() {
        return mList;
    }


    public void appendToList(T t, boolean isClearOld) {
        // A null item is ignored entirely, so the old contents survive even when isClearOld is
        // true.
        if (t == null) {
            return;
        }
        if (isClearOld) {
            mList.clear();
        }
        mList.add(t);
    }


    public void appendToList(List<T> list, boolean isClearOld) {
        if (list == null) {
            return;
        }
        if (isClearOld) {
            mList.clear();
        }

        mList.addAll(list);
    }

    public void removeItem(int position) {
        if (mList == null) {
            return;
        }
        // ArrayList.remove throws IndexOutOfBoundsException for a position outside 0 to size minus
        // one.
        mList.remove(position);
    }

    /**
     * 在顶部添加
     *
     * @param list
     * @param isClearOld
     */
    public void appendToListTop(List<T> list, boolean isClearOld) {
        if (list == null) {
            return;
        }
        if (isClearOld) {
            mList.clear();
        }
        // The new items keep their own order ahead of the old ones: adding [a, b] to [c, d] gives
        // [a, b, c, d].
        mList.addAll(0, list);
    }

    public void appendToTopList(T t, boolean isClearOld) {
        if (t == null) {
            return;
        }
        if (isClearOld) {
            mList.clear();
        }
        mList.add(0, t);
    }

    /**
     * 更新所有列表
     */
    public void update() {
        this.notifyDataSetChanged();
    }

    /**
     * 清空列表
     */
    public void clear() {
        mList.clear();
    }

    public void clearAndUpdate() {
        clear();
        update();
    }

    @Override
    public int getCount() {
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    /**
     * 位置超出列表末尾时返回null
     *
     * @param position
     * @return
     */
    @Override
    public T getItem(int position) {
        if (mList == null) {
            return null;
        }
        // With three items, position 3 gives null here; a negative position still reaches get and
        // throws.
        if (position > mList.size() - 1) {
            return null;
        }
        return mList.get(position);

    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when items are inserted or removed above
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getExView(position, convertView, parent);
    }

    public abstract View getExView(int position, View convertView,
                                   ViewGroup parent);

}
