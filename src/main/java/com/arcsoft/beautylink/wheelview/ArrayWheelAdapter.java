package com.arcsoft.beautylink.wheelview;

import android.content.Context;

import java.util.List;

/**
 * Wheel adapter over a list of strings. The list is read as it is, not copied.
 */
public class ArrayWheelAdapter implements WheelAdapter {

    private List<String> mItems;

    /**
     * A list of text items needs nothing from the context.
     */
    public ArrayWheelAdapter(Context context, List<String> items) {
        mItems = items;
    }

    @Override
    public int getItemsCount() {
        return mItems.size();
    }

    @Override
    public String getItem(int index) {
        // An index outside the list gives null. WheelView skips null rows above the first item and
        // below the last.
        if (index >= 0 && index < mItems.size()) {
            return mItems.get(index);
        }
        return null;
    }

}
