/*
 * Draws an on/off switch as a pill-shaped track with a round thumb and a label, taking its state
 * from ToggleableView.isOn. The default size is 64 by 28 dp unless the parent's measure spec
 * decides otherwise. One Paint serves every shape, so its style and colour are set again before
 * each draw call.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.labeledswitch

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import brinoria.tamilnadu.house.land.shop.rentallibrary.labeledswitch.model.ToggleableView

/**
 * An on/off switch: when on, a track in colorOn with the thumb at the right and the label "ON";
 * when off, a track in colorOff edged in colorOn with a colorOn thumb at the left and "OFF".
 */
class LabeledSwitch @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ToggleableView(context, attrs) {

    /**
     * Setting colorOn repaints at once. colorOff has no setter, so a change to it shows only at
     * the next redraw.
     */
    var colorOn = Color.parseColor("#4CAF50")
        set(value) {
            field = value
            invalidate()
        }
    var colorOff = Color.WHITE

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val density = resources.displayMetrics.density

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // resolveSize takes the wanted size under UNSPECIFIED, caps it at the spec under AT_MOST
        // and uses the spec's size under EXACTLY.
        setMeasuredDimension(resolveSize((64 * density).toInt(), widthMeasureSpec),
            resolveSize((28 * density).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val border = 2 * density
        // The track is inset by the stroke width so the border stroke, which is centred on the
        // track edge, stays inside the view.
        val track = RectF(border, border, width - border, height - border)
        val radius = track.height() / 2
        paint.style = Paint.Style.FILL
        paint.color = if (isOn) colorOn else colorOff
        canvas.drawRoundRect(track, radius, radius, paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = border
        paint.color = colorOn
        canvas.drawRoundRect(track, radius, radius, paint)

        paint.style = Paint.Style.FILL
        paint.color = if (isOn) colorOff else colorOn
        // The thumb's centre sits one radius in from the track's end, so a circle of radius minus
        // border fits inside the rounded end.
        val thumbX = if (isOn) track.right - radius else track.left + radius
        canvas.drawCircle(thumbX, track.centerY(), radius - border, paint)

        paint.textSize = track.height() * 0.45f
        paint.textAlign = Paint.Align.CENTER
        paint.color = if (isOn) colorOff else colorOn
        // The label is centred in the part of the track the thumb leaves free. For example, a
        // 60-wide track with radius 12 leaves 36, so ON is centred 18 in from the left edge and
        // OFF 18 in from the right.
        val textX = if (isOn) track.left + (track.width() - 2 * radius) / 2 else track.right - (track.width() - 2 * radius) / 2
        // Ascent is negative, so subtracting half of descent plus ascent centres the glyphs
        // vertically on the track's middle.
        canvas.drawText(if (isOn) "ON" else "OFF", textX, track.centerY() - (paint.descent() + paint.ascent()) / 2, paint)
    }
}
