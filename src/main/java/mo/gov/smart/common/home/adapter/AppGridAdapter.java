/*
 * Shows AppListData rows in a RecyclerView, picking a header layout or an app layout per row, and
 * plugs into the advrecyclerview drag library. A drag may start only on an app, and groupRange
 * holds it within that app's group. Each move reorders AppListData, then renumbers the group's
 * apps from 0 and records them in changedApps. That set persists across drags until the caller
 * reads getChangedApps to save and then calls clearChanges.
 */
package mo.gov.smart.common.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.appdata.domain.AppVersionInfo;
import mo.gov.smart.common.component.glide.ImageLoader;
import mo.gov.smart.common.home.model.AppListData;

/**
 * The service grid: a header row per group and a cell per app (icon and name). An app dragged to
 * another place in its own group takes that place: the group's apps are numbered again by their
 * new order, and those apps are kept as changed until the caller saves them.
 */
public class AppGridAdapter extends RecyclerView.Adapter<AppGridAdapter.Holder>
        implements DraggableItemAdapter<AppGridAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, AppListData.AppItem appItem);
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_APP = 1;

    private final Fragment fragment;
    private final AppListData data;
    /**
     * Keeps insertion order and holds each app once however many moves touch it, so getChangedApps
     * lists apps in the order they were first changed; membership follows AppVersionInfo's equals
     * and hashCode.
     */
    private final Set<AppVersionInfo> changedApps = new LinkedHashSet<>();
    private OnItemClickListener onItemClickListener;

    public AppGridAdapter(Fragment fragment, AppListData data) {
        this.fragment = fragment;
        this.data = data;
        // Ids come from AppListData (the group index for headers, 1000 plus the local id for
        // apps), so a row keeps the same id while it is dragged to a new position.
        setHasStableIds(true);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public boolean hasChanges() {
        return !changedApps.isEmpty();
    }

    public List<AppVersionInfo> getChangedApps() {
        // Returns a copy, so the caller's list is unaffected when the set is later changed or
        // cleared.
        return new ArrayList<>(changedApps);
    }

    public void clearChanges() {
        changedApps.clear();
    }

    @Override
    public int getItemCount() {
        return data.getCount();
    }

    @Override
    public long getItemId(int position) {
        return data.getItem(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        return data.getItem(position).isHeader() ? TYPE_HEADER : TYPE_APP;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.list_item_app_group : R.layout.list_item_app;
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        AppListData.AppItem item = data.getItem(position);
        if (item.isHeader()) {
            holder.name.setText(item.getGroup().getCurrentDisplayName());
            // Headers get only a name; no icon and no click listener is set on them.
            return;
        }
        holder.name.setText(item.getApp().getCurrentDisplayName());
        ImageLoader.with(fragment).load(item.getApp().getIconUrl()).placeholder(R.mipmap.ic_launcher_round).into(holder.icon);
        // The listener reads the holder's position at click time, because the position bound here
        // goes stale once drags move rows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int at = holder.getAdapterPosition();
                // NO_POSITION occurs while a row is being removed or rebound; a click at that
                // moment is ignored.
                if (onItemClickListener != null && at != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, at, data.getItem(at));
                }
            }
        });
    }

    @Override
    public boolean onCheckCanStartDrag(@NonNull Holder holder, int position, int x, int y) {
        return !data.getItem(position).isHeader();
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(@NonNull Holder holder, int position) {
        // Example: header at 4 and apps at 5 to 8, so any of those apps gets range 5 to 8. The
        // header at 4 and the rows of other groups can't be reached.
        int[] range = data.groupRange(position);
        return new ItemDraggableRange(range[0], range[1]);
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }
        // Example: a group's apps sit at 5 to 8 and one moves from 5 to 7. After the move the loop
        // gives rows 5 to 8 the positions 0, 1, 2, 3 and adds all four to changedApps, even those
        // whose number stayed the same.
        data.move(fromPosition, toPosition);
        int[] range = data.groupRange(toPosition);
        for (int i = range[0]; i <= range[1]; i++) {
            AppVersionInfo app = data.getItem(i).getApp();
            app.setPosition(i - range[0]);
            changedApps.add(app);
        }
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Every drop is allowed; the draggable range already confines where the item can land.
        return true;
    }

    @Override
    public void onItemDragStarted(int position) {
        // A full refresh at drag start and at drag end rebinds every visible row to the current
        // order.
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        notifyDataSetChanged();
    }

    static final class Holder extends AbstractDraggableItemViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            name = itemView.findViewById(R.id.app_name);
        }
    }
}
