/*
 * Draws a filled bar of dividerHeight pixels below each row except the last. getItemOffsets
 * reserves that much space under the row and onDraw paints into it, and both skip the same
 * positions.
 */
package ctrip.android.pay.view.commonview.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A line of dividerHeight pixels in color under every row but the last, inset by leftPadding and
 * rightPadding from the list's sides.
 */
class SimpleDividerDecoration(
    private val dividerHeight: Int,
    private val leftPadding: Int,
    private val rightPadding: Int,
    color: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With 3 items last is 2, so positions 0 and 1 get the gap and 2 gets none. An empty
        // adapter gives -1, so no row gets one, and a row without a position (-1) is skipped.
        val last = (parent.adapter?.itemCount ?: 0) - 1
        outRect.set(0, 0, 0, if (position in 0 until last) dividerHeight else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft + leftPadding
        val right = parent.width - parent.paddingRight - rightPadding
        val last = (parent.adapter?.itemCount ?: 0) - 1
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position < 0 || position >= last) continue
            // Starting below the bottom margin puts the bar inside the reserved gap.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + dividerHeight).toFloat(), paint)
        }
    }
}
