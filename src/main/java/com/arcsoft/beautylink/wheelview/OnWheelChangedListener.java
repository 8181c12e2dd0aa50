package com.arcsoft.beautylink.wheelview;

/**
 * Told each time a wheel's current item changes, while it scrolls or when set from code.
 */
public interface OnWheelChangedListener {

    /**
     * Both values are item indexes. This is only called when they differ.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);

}
