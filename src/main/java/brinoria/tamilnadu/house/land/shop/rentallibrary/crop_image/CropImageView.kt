/*
 * Draws a bitmap scaled to fit and centred, keeping two rectangles in view coordinates: imageRect,
 * where the image is drawn, and cropRect, the selection, kept inside imageRect. fit resets both
 * when the bitmap or the view size changes. Touch events reshape or move cropRect, and onDraw dims
 * everything outside it. getCroppedImage maps cropRect back to bitmap pixels.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.crop_image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Shows a bitmap fitted into the view with a crop window over it. Dragging an edge or corner of
 * the window resizes it, dragging inside moves it; both stay within the image.
 */
class CropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    enum class Guidelines { ON }

    /** ON draws the lines that split the window into thirds. */
    var guidelines: Guidelines? = null
        set(value) {
            field = value
            invalidate()
        }

    private var bitmap: Bitmap? = null
    private val imageRect = RectF()
    private val cropRect = RectF()
    private val density = resources.displayMetrics.density
    /**
     * A touch within touchSlop (24dp) of an edge grabs it. minSize (48dp) is the smallest width or
     * height resizing allows; on a density-2 screen these are 48 and 96 px.
     */
    private val touchSlop = 24 * density
    private val minSize = 48 * density
    /**
     * Black at alpha 150 of 255 dims the image outside the crop window.
     */
    private val dimPaint = Paint().apply { color = Color.argb(150, 0, 0, 0) }
    private val borderPaint = Paint().apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 3 * density
    }
    private val guidePaint = Paint().apply {
        style = Paint.Style.STROKE
        color = Color.argb(170, 255, 255, 255)
        strokeWidth = density
    }

    /** Edges held by the finger (1 left, 2 top, 4 right, 8 bottom) or MOVE. */
    private var held = 0
    private var lastX = 0f
    private var lastY = 0f

    fun setImageBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        fit()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fit()
    }

    /** Centres the image in the view and selects all of it. */
    private fun fit() {
        val b = bitmap ?: return
        // Before layout the size is 0, and onSizeChanged calls fit again once it is known.
        if (width == 0 || height == 0) return
        // For example, a 2000x1500 bitmap in a 1000x1000 view gets scale min(0.5, 0.667) = 0.5. It
        // is drawn 1000x750 at imageRect (0, 125, 1000, 875).
        val scale = min(width / b.width.toFloat(), height / b.height.toFloat())
        val w = b.width * scale
        val h = b.height * scale
        imageRect.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2)
        cropRect.set(imageRect)
    }

    /** The part of the image under the crop window (the whole image before layout). */
    fun getCroppedImage(): Bitmap? {
        val b = bitmap ?: return null
        // Before layout imageRect is empty and the whole bitmap is returned.
        if (imageRect.isEmpty) return b
        // Continuing the fit example, sx = 2000/1000 = 2, so a window left edge at view x 100 maps
        // to pixel 200. The coerceIn calls keep the result inside the bitmap and at least 1 px
        // wide and high.
        val sx = b.width / imageRect.width()
        val sy = b.height / imageRect.height()
        val left = ((cropRect.left - imageRect.left) * sx).toInt().coerceIn(0, b.width - 1)
        val top = ((cropRect.top - imageRect.top) * sy).toInt().coerceIn(0, b.height - 1)
        val right = ((cropRect.right - imageRect.left) * sx).toInt().coerceIn(left + 1, b.width)
        val bottom = ((cropRect.bottom - imageRect.top) * sy).toInt().coerceIn(top + 1, b.height)
        return Bitmap.createBitmap(b, left, top, right - left, bottom - top)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val b = bitmap ?: return
        canvas.drawBitmap(b, null, imageRect, null)
        // The top and bottom bands span the full image width, while the side strips run only
        // between the window's top and bottom, so the four dim areas never overlap.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, dimPaint)
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, dimPaint)
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, dimPaint)
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, dimPaint)
        if (guidelines == Guidelines.ON) {
            for (i in 1..2) {
                val x = cropRect.left + cropRect.width() * i / 3
                val y = cropRect.top + cropRect.height() * i / 3
                canvas.drawLine(x, cropRect.top, x, cropRect.bottom, guidePaint)
                canvas.drawLine(cropRect.left, y, cropRect.right, y, guidePaint)
            }
        }
        canvas.drawRect(cropRect, borderPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                held = 0
                // An edge is grabbed when the touch is within touchSlop of its line and of the
                // window's span along that line. Near a corner two edges are grabbed together.
                val nearY = y > cropRect.top - touchSlop && y < cropRect.bottom + touchSlop
                val nearX = x > cropRect.left - touchSlop && x < cropRect.right + touchSlop
                if (nearY && abs(x - cropRect.left) < touchSlop) held = held or LEFT
                if (nearX && abs(y - cropRect.top) < touchSlop) held = held or TOP
                if (nearY && abs(x - cropRect.right) < touchSlop) held = held or RIGHT
                if (nearX && abs(y - cropRect.bottom) < touchSlop) held = held or BOTTOM
                if (held == 0 && cropRect.contains(x, y)) held = MOVE
                // Returning false for a down outside the window and away from its edges means the
                // view receives no further events of that gesture.
                if (held == 0) return false
            }
            MotionEvent.ACTION_MOVE -> {
                if (held == MOVE) {
                    // dx is clamped between the gap to the image's left (zero or negative) and to
                    // its right (zero or positive). For example, with the window 10 px from the
                    // left, a finger move of -30 gives dx = -10.
                    val dx = max(imageRect.left - cropRect.left, min(x - lastX, imageRect.right - cropRect.right))
                    val dy = max(imageRect.top - cropRect.top, min(y - lastY, imageRect.bottom - cropRect.bottom))
                    cropRect.offset(dx, dy)
                } else {
                    // Each held edge follows the finger but stays at least minSize from the
                    // opposite edge and within the image.
                    if (held and LEFT != 0) cropRect.left = max(imageRect.left, min(x, cropRect.right - minSize))
                    if (held and TOP != 0) cropRect.top = max(imageRect.top, min(y, cropRect.bottom - minSize))
                    if (held and RIGHT != 0) cropRect.right = min(imageRect.right, max(x, cropRect.left + minSize))
                    if (held and BOTTOM != 0) cropRect.bottom = min(imageRect.bottom, max(y, cropRect.top + minSize))
                }
                invalidate()
            }
            // Up or cancel releases every held edge.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> held = 0
        }
        // The last position is stored for every event, so each move delta covers only the step
        // since the previous event.
        lastX = x
        lastY = y
        return true
    }

    private companion object {
        const val LEFT = 1
        const val TOP = 2
        const val RIGHT = 4
        const val BOTTOM = 8
        const val MOVE = 16
    }
}
