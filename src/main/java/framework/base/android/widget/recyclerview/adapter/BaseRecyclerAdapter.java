/*
 * Base adapter that inflates every row from one layout into a ViewHolder, then passes the row's
 * item to the subclass's convert. It also sets a click listener on each row that forwards to the
 * optional OnItemClickListener. The item list is held by reference, so the caller's later changes
 * show once the adapter is notified.
 */
package framework.base.android.widget.recyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter over one row layout: subclasses fill each row in convert.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(ViewHolder holder, int position);
    }

    protected final Context context;
    protected final LayoutInflater inflater;
    private final int layoutId;
    private final List<T> items;
    private OnItemClickListener listener;

    public BaseRecyclerAdapter(Context context, int layoutId, List<T> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.items = items;
    }

    public abstract void convert(ViewHolder holder, int position, T item);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public T getItem(int position) {
        // An out-of-range position returns null instead of throwing, unlike the items.get in
        // onBindViewHolder.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        return new ViewHolder(inflater.inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        convert(holder, position, items.get(position));
        // Rows are reused, so the listener is set again on every bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time rather than bind time because rows can
                    // move after binding; during a layout change it can be NO_POSITION (-1).
                    listener.onItemClick(holder, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
