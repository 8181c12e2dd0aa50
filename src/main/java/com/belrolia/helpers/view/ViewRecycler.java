/*
 * Keeps detached views in a queue and hands them out before inflating new ones. setChildCount uses
 * this queue to grow or shrink a container, and sends the views it removes back to the queue.
 */
package com.belrolia.helpers.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/** View回收器 */
public class ViewRecycler
{
    private LayoutInflater mInflater;
    private LinkedList<View> mViews;

    public ViewRecycler(Context context)
    {
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViews  = new LinkedList<>();
    }

    public ViewRecycler(LayoutInflater inflater)
    {
        mInflater   = inflater;
        mViews      = new LinkedList<>();
    }

    public View getOrCreate(int layoutId, ViewGroup parent)
    {
        // The layoutId is used only when inflating; a pooled view is returned whatever layout it
        // came from.
        if (mViews.isEmpty())
            return mInflater.inflate(layoutId, parent, false);
        return mViews.removeFirst();
    }

    public void recycle(View v)
    {
        mViews.add(v);
    }

    public void setChildCount(ViewGroup parent, int desiredChildCount, int layoutId, ViewGroup root)
    {
        // Children are removed from the end, so with 5 children and a desired count of 3, the last
        // two go back to the pool.
        while (parent.getChildCount() > desiredChildCount)
        {
            //删除
            View lastView = parent.getChildAt(parent.getChildCount() - 1);
            parent.removeViewAt(parent.getChildCount() - 1);
            recycle(lastView);
        }

        while (parent.getChildCount() < desiredChildCount)
        {
            //添加
            View v = getOrCreate(layoutId, root);
            parent.addView(v);
        }
    }
}
