package com.arcsoft.beautylink.wheelview;

/**
 * The items a WheelView shows.
 */
public interface WheelAdapter {

    /**
     * The count may be 0. The wheel then ignores touches.
     */
    int getItemsCount();

    /**
     * The text of the item at index; null when there is none.
     */
    String getItem(int index);

}
