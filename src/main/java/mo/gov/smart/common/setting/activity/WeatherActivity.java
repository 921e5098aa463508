/*
 * Shows the synced notice list as padded cards, each opening its link in a web view when tapped,
 * and closes itself when there are no notices. The toolbar's navigation button shows a close icon
 * that calls close2. initData builds the adapter and a divider decoration whose transparent
 * drawable leaves only the spacing between cards.
 */
package mo.gov.smart.common.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.teldalin.jiayonglib.module.view.util.DensityUtil2;
import framework.base.android.widget.recyclerview.adapter.BaseRecyclerAdapter;
import framework.base.android.widget.recyclerview.adapter.ViewHolder;

import java.util.List;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.activity.base.CustomActivity;
import mo.gov.smart.common.component.webview.WebViewActivity;
import mo.gov.smart.common.sync.manager.AppSyncManager;
import mo.gov.smart.common.display.mode.AppModeManager;
import mo.gov.smart.common.setting.model.NoticeInfo;

public class WeatherActivity extends CustomActivity {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private boolean largeFont = AppModeManager.getInstance().isLargeFont();

    @Override
    protected void initLayout() {
        setupLayout(R.layout.activity_weather, true, "");
        // Guarded so the icon and listener are set only when a toolbar field exists.
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close2();
                }
            });
        }
    }

    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, WeatherActivity.class);
        // NEW_TASK lets callers start this screen from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        List<NoticeInfo> notices = AppSyncManager.getInstance().getNoticeList();
        // Finishing here means a missing or empty list never shows a blank screen, and the return
        // keeps the rest of setup from running on a null list.
        if(notices == null || notices.isEmpty()) {
            finish();
            return;
        }

        final BaseRecyclerAdapter<NoticeInfo> adapter = new BaseRecyclerAdapter<NoticeInfo>(context, R.layout.list_item_weather, notices) {
            @Override
            public void convert(ViewHolder holder, int position, NoticeInfo item) {

                TextView t = holder.getView(R.id.textview);
                t.setText(item.getSummary());

                TextView d = holder.getView(R.id.create_date);
                d.setText(item.getDateStr());

                // Rows keep the layout's text size unless large font mode was on when the activity
                // was created.
                if (largeFont) {
                    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    d.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                }
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, int position) {
                NoticeInfo info = adapter.getItem(position);
                if (info != null) {
                    // Rows without a URL ignore taps.
                    if (!TextUtils.isEmpty(info.getUrl())) {
                        WebViewActivity.open(context, info.getUrl());
                    }
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL) {

            // 25 dp is converted to pixels once per decoration and used for the sides of every
            // card.
            final int padding = DensityUtil2.dipToPx(WeatherActivity.this.context, 25);
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // the last item also gets bottom padding
                int position = parent.getChildAdapterPosition(view) + 1;
                // Adapter positions are zero-based, so adding one makes the last row equal the
                // item count. With 3 notices, the row at position 2 gives 3 and gets padding on
                // all four sides. Rows 0 and 1 get no bottom padding, so the gap between cards is
                // one padding, not two.
                if (adapter != null && adapter.getItemCount() == position) {
                    outRect.set(padding, padding, padding, padding);
                } else {
                    outRect.set(padding, padding, padding, 0);
                }
            }
        };
        // The transparent drawable keeps the divider itself invisible, so only the offsets above
        // separate the cards.
        itemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.bg_transparent));
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setAdapter(adapter);
    }
}
