// Stand-in for the launcher's Glide rounded-corner transformation, rounding through Glide's TransformationUtils.
package com.pridator.eagle.core.utilcode.mogo.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class GlideRoundedCornersTransform extends BitmapTransformation {
    public enum CornerType {ALL, LEFT}

    private final float radius;
    private final CornerType cornerType;

    public GlideRoundedCornersTransform(float radius, CornerType cornerType) {
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        float right = cornerType == CornerType.LEFT ? 0f : radius;
        return TransformationUtils.roundedCorners(pool, toTransform, radius, right, right, radius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(toString().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundedCornersTransform && o.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return "GlideRoundedCornersTransform(" + radius + "," + cornerType + ")";
    }
}
