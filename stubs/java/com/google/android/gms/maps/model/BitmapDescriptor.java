// Stand-in for Google Maps' BitmapDescriptor: the image of a marker, kept as the Bitmap (or the
// resource id) it was made from.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The bitmap it was made from, or null when it was made from a resource id. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The drawable resource id it was made from, or 0 when it was made from a bitmap. */
    public int getResourceId() {
        return resourceId;
    }
}
