/*
 * Draws a horizontal progress bar. setPercent clamps the value and requests a redraw. onDraw then
 * paints the track over the padded area and overlays a fill whose right edge sits at that percent
 * of the width. Both shapes use a corner radius of half the height, so their ends are rounded.
 */
package com.garneto.sport.ui.weidget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A horizontal progress bar drawn in code: a rounded track filled from the left up to the percent
 * given with [setPercent] (0..100).
 */
class HorizontalProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#33FFFFFF") }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFD54F") }
    private val rect = RectF()
    private var percent = 0f

    fun setPercent(percent: Float) {
        // 150 becomes 100 and -5 becomes 0.
        this.percent = percent.coerceIn(0f, 100f)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Without an exact height the bar is 6dp high.
        val defaultHeight = (6 * resources.displayMetrics.density).toInt()
        // resolveSize uses an exact height as given; under an at-most limit, it uses the smaller
        // of 6dp and that limit.
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(defaultHeight, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val left = paddingLeft.toFloat()
        val top = paddingTop.toFloat()
        val right = (width - paddingRight).toFloat()
        val bottom = (height - paddingBottom).toFloat()
        // If padding leaves no area, nothing is drawn.
        if (right <= left || bottom <= top) return
        val radius = (bottom - top) / 2
        rect.set(left, top, right, bottom)
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        if (percent > 0f) {
            // For a 200px inner width at 25 percent, the fill ends 50px from the left. At 0, no
            // fill is drawn.
            rect.right = left + (right - left) * percent / 100f
            canvas.drawRoundRect(rect, radius, radius, progressPaint)
        }
    }
}
