/*
 * Lists a subclass's items and adds one footer row after them. Drawing the footer asks the
 * subclass to load more data. A loading flag blocks repeat requests until doLoadComplete clears
 * it, and the has-more flag set there lets the footer stop asking once the data runs out.
 */
package com.belrolia.helpers.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** 自动加载适配器 */
public abstract class LoadMoreAdapter extends BaseAdapter
{
    private boolean mIsLoadingMoreData = false; //是否正在加载数据
    private boolean mHasMoreData = true;        //是否存在更多数据.

    @Override public int getCount()
    {
        // The extra slot is the footer, so with 5 items the footer sits at position 5.
        return getNormalCount() + 1;
    }

    public int getNormalViewTypeCount()
    {
        return super.getViewTypeCount();
    }

    @Override public int getViewTypeCount()
    {
        // The footer gets its own view type, one past the subclass's last type, so footer views
        // and item views are recycled separately.
        return getNormalViewTypeCount() + 1;
    }

    public int getNormalViewType(int position)
    {
        return super.getItemViewType(position);
    }

    @Override public int getItemViewType(int position)
    {
        if (position == getCount() - 1)
            return getViewTypeCount() - 1;

        return getNormalViewType(position);
    }

    public void doLoadComplete(boolean hasMoreData)
    {
        mIsLoadingMoreData = false;
        mHasMoreData = hasMoreData;
        notifyDataSetChanged();
    }

    public void resetAdapterState()
    {
        mIsLoadingMoreData = false;
        mHasMoreData = true;
        notifyDataSetChanged();
    }

    @Override public View getView(int position, View convertView, ViewGroup parent)
    {
        View retValue;

        if (position == getCount() - 1) {
            //加载更多..
            if (mHasMoreData && !mIsLoadingMoreData) {
                // The flag is set before the call, so a redraw while loading does not send a
                // second request.
                mIsLoadingMoreData = true;
                doLoadMoreData();
            }

            retValue = getLoadMoreView(convertView, parent, mIsLoadingMoreData, mHasMoreData);
        }
        else {
           retValue = getNormalView(position, convertView, parent);
        }

        return retValue;
    }

    //abstract
    public abstract int getNormalCount();
    public abstract View getNormalView(int position, View convertView, ViewGroup parent);
    public abstract void doLoadMoreData();
    public abstract View getLoadMoreView(View convertView, ViewGroup parent, boolean isLoading, boolean hasMoreData);
}
