/*
 * Paints a filled rounded rectangle inside the padding of a FrameLayout, plus a small triangle
 * that sticks out of its right edge into the right padding, forming a speech-bubble background
 * behind the children. init reads the fill colour, corner radius and triangle offset from the
 * BubbleLayout styleable. onSizeChanged then places the rectangle and the triangle's anchor, and
 * onDraw builds and fills one path from both. setTriangleOffset moves the triangle up or down
 * after layout. Each method first asks ASMUtils for a handler under its own index; when one
 * exists, the call goes to that handler's accessFunc and the method's own body is skipped.
 */
package ctrip.android.pay.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.pay.R

class BubbleLayout : FrameLayout {
    private var mBorderPaint: Paint? = null
    private var mPath: Path? = null
    private var mRect: RectF? = null
    /**
     * Triangle anchor: x is the rectangle's right edge and y is the triangle's vertical centre. It
     * stays at (0, 0) until onSizeChanged runs, so onDraw draws nothing before the first layout.
     */
    private var mDatumPoint: Point? = null

    private var mOffset = 0
    private var mRadius = 0

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        if (ASMUtils.getInterface("9c00437ce43886c35297102353fd9828", 1) != null) {
            ASMUtils.getInterface("9c00437ce43886c35297102353fd9828", 1)
                .accessFunc(1, arrayOf(context, attrs), this);
            return
        }
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BubbleLayout)
        val color = typedArray.getColor(R.styleable.BubbleLayout_pay_bubble_background_color, Color.WHITE)
        mRadius = typedArray.getDimensionPixelSize(R.styleable.BubbleLayout_pay_bubble_radius, 0)
        mOffset = typedArray.getDimensionPixelOffset(R.styleable.BubbleLayout_pay_bubble_offset, 0)
        typedArray.recycle()
        mBorderPaint = Paint()
        mBorderPaint!!.isAntiAlias = true
        mBorderPaint!!.color = color
        mPath = Path()
        mRect = RectF()
        mDatumPoint = Point()
        // ViewGroups skip onDraw by default, so without this the bubble is never painted.
        setWillNotDraw(false)
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    override fun onDraw(canvas: Canvas) {
        if (ASMUtils.getInterface("9c00437ce43886c35297102353fd9828", 2) != null) {
            ASMUtils.getInterface("9c00437ce43886c35297102353fd9828", 2)
                .accessFunc(2, arrayOf(canvas), this);
            return
        }
        super.onDraw(canvas)
        // An offset negative enough to put y at or above the top edge also stops all drawing.
        if (mDatumPoint!!.x > 0 && mDatumPoint!!.y > 0) {
            drawRightTriangle(canvas)
        }
    }

    private fun drawRightTriangle(canvas: Canvas) {
        if (ASMUtils.getInterface("9c00437ce43886c35297102353fd9828", 3) != null) {
            ASMUtils.getInterface("9c00437ce43886c35297102353fd9828", 3)
                .accessFunc(3, arrayOf(canvas), this);
            return
        }
        val paddingRight = paddingRight
        // With no right padding, neither the triangle nor the rounded rectangle is drawn, so the
        // view shows no background at all.
        if (paddingRight == 0) {
            return
        }
        mPath!!.reset()
        mPath!!.addRoundRect(mRect!!, mRadius.toFloat(), mRadius.toFloat(), Path.Direction.CCW)
        // Example: paddingRight 20, width 200, height 100 and offset 0 give the anchor (180, 50)
        // and the points (180, 40), (190, 50) and (180, 60). The triangle's depth is half the
        // right padding.
        mPath!!.moveTo(mDatumPoint!!.x.toFloat(), (mDatumPoint!!.y - paddingRight / 2).toFloat())
        mPath!!.lineTo((mDatumPoint!!.x + paddingRight / 2).toFloat(), mDatumPoint!!.y.toFloat())
        mPath!!.lineTo(mDatumPoint!!.x.toFloat(), (mDatumPoint!!.y + paddingRight / 2).toFloat())
        mPath!!.close()
        canvas.drawPath(mPath!!, mBorderPaint!!)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (ASMUtils.getInterface("9c00437ce43886c35297102353fd9828", 4) != null) {
            ASMUtils.getInterface("9c00437ce43886c35297102353fd9828", 4)
                .accessFunc(4, arrayOf(w, h, oldw, oldh), this);
            return
        }
        super.onSizeChanged(w, h, oldw, oldh)
        mRect!!.left = paddingLeft.toFloat()
        mRect!!.top = paddingTop.toFloat()
        mRect!!.right = (w - paddingRight).toFloat()
        mRect!!.bottom = (h - paddingBottom).toFloat()
        mDatumPoint!!.x = w - paddingRight
        mDatumPoint!!.y = h / 2
        // A zero offset leaves y at h / 2, the same value applyOffset would produce.
        if (mOffset != 0) {
            applyOffset()
        }
    }

    fun setTriangleOffset(offset: Int) {
        if (ASMUtils.getInterface("9c00437ce43886c35297102353fd9828", 5) != null) {
            ASMUtils.getInterface("9c00437ce43886c35297102353fd9828", 5)
                .accessFunc(5, arrayOf<Any>(offset), this);
            return
        }
        // The offset is stored, so every later size change applies it again; invalidate redraws
        // the view with the triangle in its new position.
        mOffset = offset
        applyOffset()
        invalidate()
    }

    private fun applyOffset() {
        if (ASMUtils.getInterface("9c00437ce43886c35297102353fd9828", 6) != null) {
            ASMUtils.getInterface("9c00437ce43886c35297102353fd9828", 6).accessFunc(6, arrayOf<Any>(), this);
            return
        }
        mDatumPoint!!.y = height / 2 + mOffset
    }

}
