/*
 * Shows three PIN options (modify, reset and stop) as a vertical RecyclerView list, with a divider
 * between rows but none below the last row. The menu and its adapter are built in bindViews. A row
 * click looks up that row's MenuInfo and passes it to onMenuItemClick.
 */
package mo.gov.smart.common.identity.activity.pin;

import android.graphics.Rect;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.activity.base.CustomActivity;
import mo.gov.smart.common.identity.adapter.MenuAdapter;

public class PinSettingActivity extends CustomActivity {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    MenuAdapter adapter;
    List<MenuAdapter.MenuInfo> menuList;

    /**
     * Type 1 is modify, 2 is reset and 3 is stop; the order of the adds sets the order of the rows
     * on screen.
     */
    private List<MenuAdapter.MenuInfo> buildMenuItems() {
        List<MenuAdapter.MenuInfo> menuList = new ArrayList<>();
        menuList.add(new MenuAdapter.MenuInfo(1, getString(R.string.identity_motify_pin)));
        menuList.add(new MenuAdapter.MenuInfo(2, getString(R.string.identity_reset_pin)));
        menuList.add(new MenuAdapter.MenuInfo(3, getString(R.string.identity_stop_pin)));
        return menuList;
    }

    private void setupRecyclerView() {
        menuList = buildMenuItems();
        adapter = new MenuAdapter(context, menuList);
        // getItem may give null for a position, so only a non-null item is passed on.
        adapter.setOnItemClickListener((source, position) -> {
            final MenuAdapter.MenuInfo item = adapter.getItem(position);
            if (item != null) {
                onMenuItemClick(item);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                // No divider below the last item
                int position = parent.getChildAdapterPosition(view);
                // Example: with 3 items, the view at position 2 gives 2 + 1 == 3, so it gets zero
                // offsets; positions 0 and 1 get the normal divider offset.
                MenuAdapter adapter = PinSettingActivity.this.adapter;
                if (adapter != null && adapter.getItemCount() == (position + 1))
                    outRect.set(0, 0, 0, 0);
                else
                    super.getItemOffsets(outRect, view, parent, state);
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // setupRecyclerView uses mRecyclerView, a @BindView field, so it runs after the base
        // bindViews.
        setupRecyclerView();
    }

    @Override
    protected void initLayout() {
        setupLayout(R.layout.activity_identity_pin_setting, true, "簡易密碼（PIN）");
    }

    private void onMenuItemClick(MenuAdapter.MenuInfo item) {
        int type = item.type;
    }
}
