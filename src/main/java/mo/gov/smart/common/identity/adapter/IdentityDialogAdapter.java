/*
 * Shows IdentityItem rows in the platform's one-line text layout. convert writes each item's name
 * and makes it bold when its type is TYPE_HEADER, normal otherwise.
 */
package mo.gov.smart.common.identity.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.List;

import framework.base.android.widget.recyclerview.adapter.BaseRecyclerAdapter;
import framework.base.android.widget.recyclerview.adapter.ViewHolder;
import mo.gov.smart.common.identity.enums.IdentityType;

/**
 * The rows of the "choose another verification tool" dialog: level headers (type 10) and the
 * tools under them (type 12).
 */
public class IdentityDialogAdapter extends BaseRecyclerAdapter<IdentityDialogAdapter.IdentityItem> {

    public static final int TYPE_HEADER = 10;

    public static class IdentityItem {
        public int status;
        public String name;
        /**
         * The row kind: TYPE_HEADER marks a level header, and any other value is drawn as a tool
         * row.
         */
        public int type;
        public IdentityType identityType;

        public IdentityItem(int status, String name, int type) {
            // Rows built through this constructor, such as headers, have a null identityType.
            this(status, name, type, null);
        }

        public IdentityItem(int status, String name, int type, IdentityType identityType) {
            this.status = status;
            this.name = name;
            this.type = type;
            this.identityType = identityType;
        }
    }

    public IdentityDialogAdapter(Context context, List<IdentityItem> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public void convert(ViewHolder holder, int position, IdentityItem item) {
        holder.setText(android.R.id.text1, item.name);
        TextView text = holder.getView(android.R.id.text1);
        // Both cases set the typeface, because a recycled view keeps the style of the row it
        // showed before.
        text.setTypeface(null, item.type == TYPE_HEADER ? Typeface.BOLD : Typeface.NORMAL);
    }
}
