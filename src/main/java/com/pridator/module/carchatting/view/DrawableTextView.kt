/*
 * Shifts the canvas before the standard text drawing so that a left compound drawable, its padding
 * and the trimmed text are centered together horizontally.
 */
package com.pridator.module.carchatting.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 有左侧图标时，将图标和文字整体水平居中绘制
 */

class DrawableTextView : AppCompatTextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas) {
        val compoundDrawables = getCompoundDrawables()
        val saveCount = canvas.saveCount

        // The shift is half the unused width, e.g. a 300 px view with a 40 px icon, 10 px padding
        // and 150 px text moves 50 px; restoreToCount undoes it after drawing.
        compoundDrawables.get(0)?.let { drawable ->
            val contentWidth = drawable.intrinsicWidth + compoundDrawablePadding +
                    paint.measureText(text.toString().trim())
            canvas.apply {
                save()
                translate((this@DrawableTextView.width - contentWidth) / 2, 0F)
            }
        }
        super.onDraw(canvas)
        canvas.restoreToCount(saveCount)
    }
}
