// Stand-in for Google Maps' Polyline: a line kept by the stand-in GoogleMap; remove() takes it
// off that map.
package com.google.android.gms.maps.model;

import java.util.List;
import java.util.function.Consumer;

public final class Polyline {
    private final String id;
    private final Consumer<Polyline> onRemove;
    private final List<LatLng> points;
    private final int color;
    private final float width;
    private final float zIndex;

    /** Made by GoogleMap.addPolyline. */
    public Polyline(String id, PolylineOptions options, Consumer<Polyline> onRemove) {
        this.id = id;
        this.onRemove = onRemove;
        this.points = options.getPoints();
        this.color = options.getColor();
        this.width = options.getWidth();
        this.zIndex = options.getZIndex();
    }

    public String getId() {
        return id;
    }

    public void remove() {
        if (onRemove != null) {
            onRemove.accept(this);
        }
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public float getZIndex() {
        return zIndex;
    }

    @Override
    public String toString() {
        return "Polyline(" + id + ", " + points.size() + " points)";
    }
}
