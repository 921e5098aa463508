/*
 * Shows MenuInfo rows in the platform's one-line text layout, writing only each item's name.
 */
package mo.gov.smart.common.identity.adapter;

import android.content.Context;

import java.util.List;

import framework.base.android.widget.recyclerview.adapter.BaseRecyclerAdapter;
import framework.base.android.widget.recyclerview.adapter.ViewHolder;

/**
 * The rows of an identity tool's settings menu, one text row per item.
 */
public class MenuAdapter extends BaseRecyclerAdapter<MenuAdapter.MenuInfo> {

    public static class MenuInfo {
        public int type;
        public String name;

        public MenuInfo(int type, String name) {
            this.type = type;
            this.name = name;
        }
    }

    public MenuAdapter(Context context, List<MenuInfo> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public void convert(ViewHolder holder, int position, MenuInfo item) {
        // Only the name is drawn, so rows look the same whatever their type.
        holder.setText(android.R.id.text1, item.name);
    }
}
