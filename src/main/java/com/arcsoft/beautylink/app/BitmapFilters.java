/*
 * Shared, precomputed bitmap filters, sized in dip and converted to pixels when the class first
 * loads. Each name carries its dip arguments: CROP_a_b builds a crop filter from a and b, ROUND_n
 * builds a round filter from n, and SIMPLE_52_0 passes 52 and 0. Because the conversion runs in
 * static initializers, UnitUtils must be initialized before any field here is first read.
 */
package com.arcsoft.beautylink.app;

import com.belrolia.helpers.cache.BitmapFilter;
import com.belrolia.helpers.cache.BitmapFilterCrop;
import com.belrolia.helpers.cache.BitmapFilterRound;
import com.belrolia.helpers.cache.BitmapFilterSimple;
import com.belrolia.helpers.utils.UnitUtils;

public class BitmapFilters {
    /**
     * The pixel sizes are fixed once at class load, so a later change in screen density is not
     * reflected in these filters.
     */
    public static BitmapFilter CROP_50_5 = new BitmapFilterCrop(UnitUtils.dipToPx(50), UnitUtils.dipToPx(5));
    public static BitmapFilter CROP_64_6 = new BitmapFilterCrop(UnitUtils.dipToPx(64), UnitUtils.dipToPx(6));
    public static BitmapFilter CROP_55_7 = new BitmapFilterCrop(UnitUtils.dipToPx(55), UnitUtils.dipToPx(7));
    public static BitmapFilter CROP_41_5 = new BitmapFilterCrop(UnitUtils.dipToPx(41), UnitUtils.dipToPx(5));
    public static BitmapFilter CROP_60_0 = new BitmapFilterCrop(UnitUtils.dipToPx(60), UnitUtils.dipToPx(0));
    public static BitmapFilter CROP_60_5 = new BitmapFilterCrop(UnitUtils.dipToPx(60), UnitUtils.dipToPx(5));
    public static BitmapFilter CROP_40_5 = new BitmapFilterCrop(UnitUtils.dipToPx(40), UnitUtils.dipToPx(5));
    public static BitmapFilter CROP_40_0 = new BitmapFilterCrop(UnitUtils.dipToPx(40), UnitUtils.dipToPx(0));

    public static BitmapFilter ROUND_75 = new BitmapFilterRound(UnitUtils.dipToPx(75));
    public static BitmapFilter ROUND_70 = new BitmapFilterRound(UnitUtils.dipToPx(70));

    public static BitmapFilter SIMPLE_52_0 = new BitmapFilterSimple(UnitUtils.dipToPx(52), UnitUtils.dipToPx(0));
}
