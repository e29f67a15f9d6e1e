/*
 * Draws a check mark that grows along its strokes. Measuring fixes a square side, builds a
 * three-point path scaled to that side and stores it and its length in mPathMeasure. The animator
 * built at construction runs from 0 to 1, storing each value and invalidating, and onDraw then
 * cuts the piece of the path from its start up to that fraction of the length. startAnimator needs
 * the view to have been measured first, or the mark has zero size; detaching cancels a running
 * animation.
 */
package ctrip.android.pay.business.dialog.loading

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import com.hotfix.patchdispatcher.ASMUtils
import com.hotfix.patchdispatcher.IChangeDispatcher

class RightMarkView @JvmOverloads constructor(context: Context, attr: AttributeSet) : View(context, attr) {

    /**
     * Duration in milliseconds of one full drawing of the mark, applied to the animator in
     * initMarkAnimator.
     */
    private val ANIMATOR_TIME = 750L

    /**
     * Side of the square view, set in onMeasure; every point of the mark is scaled by it, so it
     * stays 0 until the first measure pass.
     */
    private var mRealSize: Int = 0
    /**
     * Current fraction of the mark to draw, from 0 to 1; at 0 onDraw draws nothing.
     */
    private var mAnimatorValue: Float = 0f
    private var mPaint = Paint()
    private var mPathMeasure = PathMeasure()
    private var mStrokeWidth = 8f

    private var mDstPath = Path()
    /**
     * Total length of both legs of the mark, multiplied by mAnimatorValue in onDraw to find where
     * drawing stops.
     */
    private var mPathLength: Float = 0.toFloat()
    private var mRightMarkValueAnimator: ValueAnimator? = null

    /**
     * Runs after the property initializers above, so initPaint's new Paint replaces the one from
     * mPaint's initializer, and the animator exists before startAnimator asserts it is non-null.
     */
    init {
        initPaint()
        initMarkAnimator()
    }

    fun getANIMATOR_TIME(): Long {
        // a registered hotfix patch replaces the method body
        return if (ASMUtils.getInterface("db3b54b5af0649176b81726b029eb1c5", 1) != null) {
            ASMUtils.getInterface("db3b54b5af0649176b81726b029eb1c5", 1).accessFunc(1, arrayOf<Any?>(), this) as Long
        } else {
            ANIMATOR_TIME
        }
    }

    /**
     * Stroke width and colour are set here on the Paint that initPaint created, then the animator
     * made in init is started.
     */
    fun startAnimator() {

        if (ASMUtils.getInterface("db3b54b5af0649176b81726b029eb1c5", 2) != null) {
            ASMUtils.getInterface("db3b54b5af0649176b81726b029eb1c5", 2).accessFunc(2, arrayOf<Any?>(), this)
            return
        }

        mPaint.strokeWidth = mStrokeWidth
        mPaint.color = Color.WHITE

        mRightMarkValueAnimator!!.start()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (ASMUtils.getInterface("db3b54b5af0649176b81726b029eb1c5", 3) != null) {
            ASMUtils.getInterface("db3b54b5af0649176b81726b029eb1c5", 3)
                    .accessFunc(3, arrayOf<Any?>(widthMeasureSpec, heightMeasureSpec), this)
            return
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val wMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val wSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val hMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val hSize = View.MeasureSpec.getSize(heightMeasureSpec)
        // The smaller spec size is used for both sides whatever the modes are; for example, specs
        // of 200 and 120 give a 120 by 120 view.
        mRealSize = Math.min(wSize, hSize)
        setMeasuredDimension(mRealSize, mRealSize)

        // The path is rebuilt on each measure pass so the mark follows the new size.
        initRightMarkPath()
    }

    override fun onDraw(canvas: Canvas) {

        if (ASMUtils.getInterface("db3b54b5af0649176b81726b029eb1c5", 4) != null) {
            ASMUtils.getInterface("db3b54b5af0649176b81726b029eb1c5", 4).accessFunc(4, arrayOf<Any?>(canvas), this)
            return
        }

        super.onDraw(canvas)

        // Clears the previous frame's piece; the zero-length lineTo gives the destination an
        // operation before the segment is added, a common way to make getSegment output show on
        // hardware-accelerated canvases of older Android releases.
        mDstPath.reset()
        mDstPath.lineTo(0f, 0f)

        // draw only the part of the mark reached by the animation
        val stop = mPathLength * mAnimatorValue

        // Passing true starts the piece with a moveTo at the mark's first point instead of joining
        // it from (0,0). Worked example, size 100: legs are about 20.6 and 41.2 long, total 61.8;
        // at value 0.5 the stop is 30.9, so the first leg is drawn whole plus 10.3 of the second.
        mPathMeasure.getSegment(0f, stop, mDstPath, true)

        canvas.drawPath(mDstPath, mPaint)
    }

    override fun onDetachedFromWindow() {
        val dispatcher: IChangeDispatcher? = ASMUtils.getInterface("db3b54b5af0649176b81726b029eb1c5", 5)
        if (dispatcher != null) {
            ASMUtils.getInterface("db3b54b5af0649176b81726b029eb1c5", 5).accessFunc(5, arrayOf<Any?>(), this)
            return
        }
        super.onDetachedFromWindow()
        // Cancelling on detach stops further update callbacks from setting the value and
        // invalidating a view that is off screen.
        if (mRightMarkValueAnimator != null && mRightMarkValueAnimator!!.isRunning) {
            mRightMarkValueAnimator!!.cancel()
        }
    }

    @SuppressLint("NewApi")
    private fun initPaint() {
        if (ASMUtils.getInterface("db3b54b5af0649176b81726b029eb1c5", 6) != null) {
            ASMUtils.getInterface("db3b54b5af0649176b81726b029eb1c5", 6).accessFunc(6, arrayOf<Any?>(), this)
            return
        }

        // Stroke style draws the path as a line rather than a filled area, and the round join
        // softens the corner of the mark.
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeJoin = Paint.Join.ROUND
    }


    private fun initMarkAnimator() {
        if (ASMUtils.getInterface("db3b54b5af0649176b81726b029eb1c5", 7) != null) {
            ASMUtils.getInterface("db3b54b5af0649176b81726b029eb1c5", 7).accessFunc(7, arrayOf<Any?>(), this)
            return
        }
        // Animates the fraction of the path drawn, from nothing to the whole mark.
        mRightMarkValueAnimator = ValueAnimator.ofFloat(0f, 1f)
        mRightMarkValueAnimator!!.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {

                if (ASMUtils.getInterface("9d2bed12024003354784f6f7e128d5ea", 1) != null) {
                    ASMUtils.getInterface("9d2bed12024003354784f6f7e128d5ea", 1)
                            .accessFunc(1, arrayOf<Any?>(animation), this)
                    return
                }
                // The value is a Float because the animator comes from ofFloat; invalidate makes
                // onDraw draw the longer piece.
                mAnimatorValue = animation.animatedValue as Float
                invalidate()
            }
        })
        mRightMarkValueAnimator!!.duration = ANIMATOR_TIME
        // Drawing starts slowly, speeds up in the middle and slows again before the mark
        // completes.
        mRightMarkValueAnimator!!.interpolator = AccelerateDecelerateInterpolator()
    }

    private fun initRightMarkPath() {
        if (ASMUtils.getInterface("db3b54b5af0649176b81726b029eb1c5", 8) != null) {
            ASMUtils.getInterface("db3b54b5af0649176b81726b029eb1c5", 8).accessFunc(8, arrayOf<Any?>(), this)
            return
        }
        // check mark points relative to the measured size
        val path = Path()
        // Points are fractions of the side, e.g. for 100: (30,50) to the corner (43,66), then up
        // to (75,40).
        path.moveTo((mRealSize * 0.3).toFloat(), (mRealSize * 0.5).toFloat())
        path.lineTo((mRealSize * 0.43).toFloat(), (mRealSize * 0.66).toFloat())
        path.lineTo((mRealSize * 0.75).toFloat(), (mRealSize * 0.4).toFloat())

        // forceClosed is false, so the length covers only the two legs and not an edge back to the
        // start.
        mPathMeasure.setPath(path, false)
        mPathLength = mPathMeasure.length
    }
}
