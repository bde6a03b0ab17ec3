// Stand-in for the launcher's Glide bitmap target: an ImageView target using the given options' placeholder and error.
package com.pridator.module.common.glide;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class SkinAbleBitmapTarget extends BitmapImageViewTarget {
    private final RequestOptions options;

    public SkinAbleBitmapTarget(ImageView view, RequestOptions options) {
        super(view);
        this.options = options;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        Drawable own = drawable(options.getPlaceholderDrawable(), options.getPlaceholderId());
        super.onLoadStarted(own != null ? own : placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        Drawable own = drawable(options.getErrorPlaceholder(), options.getErrorId());
        super.onLoadFailed(own != null ? own : errorDrawable);
    }

    private Drawable drawable(Drawable drawable, int id) {
        return drawable != null || id == 0 ? drawable : ContextCompat.getDrawable(view.getContext(), id);
    }
}
