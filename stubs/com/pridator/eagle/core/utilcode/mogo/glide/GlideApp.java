// Stand-in for the launcher's generated Glide entry point: hands on to Glide.with.
package com.pridator.eagle.core.utilcode.mogo.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class GlideApp {
    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
