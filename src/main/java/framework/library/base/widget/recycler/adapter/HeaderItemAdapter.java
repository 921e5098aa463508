/*
 * Extends BaseRecyclerAdapter with header views placed before the rows. Positions below
 * headers.size() are headers, and every other position is shifted down by that count before it
 * reaches the base class. headers and headerTypes are parallel lists that addHeader and
 * removeHeader keep in step. Each header has its own view type, which lets onCreateViewHolder tell
 * which header view to wrap.
 */
package framework.library.base.widget.recycler.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import framework.base.android.widget.recyclerview.adapter.BaseRecyclerAdapter;
import framework.base.android.widget.recyclerview.adapter.ViewHolder;

/**
 * A list adapter over one row layout (BaseRecyclerAdapter) with header views above the rows.
 */
public abstract class HeaderItemAdapter<T> extends BaseRecyclerAdapter<T> {

    /** Each header gets its own view type, counted up from HEADER_TYPE when it is added. */
    private static final int HEADER_TYPE = Integer.MIN_VALUE;

    private final List<View> headers = new ArrayList<>();
    private final List<Integer> headerTypes = new ArrayList<>();
    /**
     * Counting up from Integer.MIN_VALUE keeps header types far from the row type, which is 0 from
     * the base class.
     */
    private int nextHeaderType = HEADER_TYPE;

    public HeaderItemAdapter(Context context, int layoutId, List<T> items) {
        super(context, layoutId, items);
    }

    public void addHeader(View header) {
        headers.add(header);
        // Types are never reused after a removal, so every added header gets a fresh type.
        headerTypes.add(nextHeaderType++);
        notifyDataSetChanged();
    }

    public void removeHeader(View header) {
        int index = headers.indexOf(header);
        if (index >= 0) {
            headers.remove(index);
            headerTypes.remove(index);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With two headers, position 2 asks the base class for the type of position 0.
        return position < headers.size() ? headerTypes.get(position) : super.getItemViewType(position - headers.size());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int headerIndex = headerTypes.indexOf(viewType);
        if (headerIndex >= 0) {
            View header = headers.get(headerIndex);
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The header view itself becomes the holder's itemView, so a header backs only one
            // holder at a time.
            return new ViewHolder(header);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Headers need no binding; rows are passed on with a shifted index, so position 3 with two
        // headers binds item 1.
        if (position >= headers.size()) {
            super.onBindViewHolder(holder, position - headers.size());
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + super.getItemCount();
    }
}
