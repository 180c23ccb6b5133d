/*
 * Computes per-item offsets that give even gaps in a GridLayoutManager grid, using the manager's
 * span count and each item's span size and span index.
 */
package radio.maroc.direct;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

	private int spacing;
	private int spanCount;

	public GridSpacingItemDecoration(int spacing, int spanCount) {
		this.spacing = spacing;
		this.spanCount = spanCount;
	}

	@Override
	public void getItemOffsets(Rect outRect, View child, RecyclerView recyclerView, RecyclerView.State state) {
		int itemPosition = recyclerView.getChildAdapterPosition(child);
		GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) child.getLayoutParams();
		GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
		float spanSize = manager.getSpanSizeLookup().getSpanSize(itemPosition);
		// Float division keeps fractional column counts. An item spanning 2 of 4 spans gives 2
		// columns.
		float numColumns = manager.getSpanCount() / spanSize;
		float x = lp.getSpanIndex() / spanSize;
		// With spacing 12 and 3 single-span columns, the left/right offsets are 12/4, 8/8 and
		// 4/12. Each inner gap is then 12, and so are the outer edges. Only the bottom gets space
		// vertically.
		float leftSpace = spacing * ((numColumns - x) / numColumns);
		float rightSpace = spacing * ((x + 1) / numColumns);

		outRect.left = (int) leftSpace;
		outRect.right = (int) rightSpace;
		outRect.bottom = spacing;
	}
}
