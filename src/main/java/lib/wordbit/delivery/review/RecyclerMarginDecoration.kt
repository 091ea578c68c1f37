/*
 * Sets each row's item offsets from its adapter position.
 */
package lib.wordbit.delivery.review

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/** Leaves gap between rows and edge around the list's outside. */
class RecyclerMarginDecoration(private val gap: Int, private val edge: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With gap 8 and edge 16, three rows get tops 16, 8, 8 and bottoms 0, 0, 16; all sides 16.
        outRect.set(edge, if (position == 0) edge else gap, edge, if (position == state.itemCount - 1) edge else 0)
    }
}
