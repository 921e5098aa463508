/*
 * Puts space pixels under every row except the adapter's last one.
 */
package lib.common.android.widget.recycler.base;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces a list's rows: each row but the last gets this many pixels below it.
 */
public class DividerItemDecoration2 extends RecyclerView.ItemDecoration {

    private final int space;

    public DividerItemDecoration2(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With five items, indexes 0 to 3 get space below them and index 4 gets none.
        boolean last = parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1;
        outRect.set(0, 0, 0, last ? 0 : space);
    }
}
