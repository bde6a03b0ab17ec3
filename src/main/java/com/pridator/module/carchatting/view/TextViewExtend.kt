package com.pridator.module.carchatting.view

import android.widget.TextView

fun TextView.setLeftDrawable(resId: Int) {
    if (resId != 0) {
        // A resId of 0 clears all compound drawables instead of loading one.
        val drawable = resources.getDrawable(resId)
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        setCompoundDrawables(drawable, null, null, null)
    } else {
        setCompoundDrawables(null, null, null, null)
    }
}
