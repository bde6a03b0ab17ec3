// Stand-in for the launcher map's marker options builder.
package com.pridator.map.marker;

import android.graphics.Bitmap;

public class MogoMarkerOptions {
    private Object data;
    private Bitmap icon;
    private double latitude;
    private double longitude;

    public MogoMarkerOptions data(Object data) {
        this.data = data;
        return this;
    }

    public MogoMarkerOptions icon(Bitmap icon) {
        this.icon = icon;
        return this;
    }

    public MogoMarkerOptions latitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public MogoMarkerOptions longitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public Object getData() {
        return data;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
