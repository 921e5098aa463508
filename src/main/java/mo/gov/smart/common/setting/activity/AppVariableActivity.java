/*
 * Test screen that lists fixed backend environment names and values in a vertical list with
 * dividers. initData builds the items in code. A BaseRecyclerAdapter then writes each item's name
 * and value into a list_item_variable row. Nothing is read from the running configuration, so the
 * rows change only when this list is edited.
 */
package mo.gov.smart.common.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import framework.base.android.widget.recyclerview.adapter.BaseRecyclerAdapter;
import framework.base.android.widget.recyclerview.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.activity.base.CustomActivity;

public class AppVariableActivity extends CustomActivity {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @Override
    protected void initLayout() {
        setupLayout(R.layout.recyclerview_content, true, "[測試]app參數變量");
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, AppVariableActivity.class));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Every value is a literal string. Two rows hold the label PROD rather than a URL, so the
        // url field is only display text.
        List<VariableItem> items = new ArrayList<>();
        items.add(new VariableItem("一戶通個人帳戶環境", "https://account.gov.mo/"));
        items.add(new VariableItem("一戶通實體帳戶環境", "https://entity-account.gov.mo/"));
        items.add(new VariableItem("一戶通公務人員帳戶環境", "https://entity-account.safp.gov.mo/"));
        items.add(new VariableItem("App通用服務後台", "https://common.safp.gov.mo/"));
        items.add(new VariableItem("App RN環境", "PROD"));
        items.add(new VariableItem("App支付環境", "PROD"));
        items.add(new VariableItem("電子證照掃一掃", "https://common2.safp.gov.mo/eprofile-external-api/"));
        items.add(new VariableItem("電子身份識別", "https://common2.safp.gov.mo/identity/"));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(new BaseRecyclerAdapter<VariableItem>(context, R.layout.list_item_variable, items) {
            @Override
            public void convert(ViewHolder holder, int position, VariableItem item) {
                holder.setText(R.id.text1, item.name);
                // The name goes to text1 and the value to the text2 id of the org.pgsqlite R
                // class; both ids are looked up in the list_item_variable row.
                holder.setText(org.pgsqlite.R.id.text2, item.url);
            }
        });
    }

    /**
     * Inner (non-static) row model holding a display name and a value.
     */
    class VariableItem {
        public String name, url;
        public VariableItem(String name, String url) {
            this.name = name;
            this.url = url;
        }
    }
}
