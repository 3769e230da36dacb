package com.dalvovex.pacanisback.helper;

import android.graphics.Bitmap;

public class ImageHelper {

    /**
     * Decoded bitmaps are immutable, so a Canvas needs a mutable copy to draw on.
     */
    public static Bitmap convertToMutable(Bitmap bm) {
        if (bm.isMutable()) return bm;
        return bm.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * The items of a come first, then those of b.
     */
    public static Bitmap[] concateImageArray(Bitmap[] a, Bitmap[] b) {
        Bitmap[] res = new Bitmap[a.length + b.length];
        System.arraycopy(a, 0, res, 0, a.length);
        System.arraycopy(b, 0, res, a.length, b.length);
        return res;
    }
}
