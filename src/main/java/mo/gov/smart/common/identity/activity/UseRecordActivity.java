/*
 * Lists the account's identity verification records. initViews builds the list adapter over the
 * records field, then loadData fetches page 0 of the records on an IO thread and fills that same
 * list on the main thread. The request ends when the activity is destroyed, so no result reaches a
 * destroyed screen. Only the first page returned is shown.
 */
package mo.gov.smart.common.identity.activity;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import framework.base.android.widget.recyclerview.adapter.BaseRecyclerAdapter;
import framework.base.android.widget.recyclerview.adapter.ViewHolder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import mo.gov.safp.portal.R;
import mo.gov.smart.common.activity.base.CustomActivity;
import mo.gov.smart.common.identity.model.IdentityRecord;
import mo.gov.smart.common.identity.model.Pageable;
import mo.gov.smart.common.network.ApiClient;
import mo.gov.smart.common.network.callback.ApiObserver;

/**
 * The record of the account's identity verifications (newest first): tool, level and time of each.
 */
public class UseRecordActivity extends CustomActivity {

    /**
     * Refilled in place on each load rather than replaced, and the adapter is notified afterwards.
     */
    private final List<IdentityRecord> records = new ArrayList<>();
    private BaseRecyclerAdapter<IdentityRecord> adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, UseRecordActivity.class));
    }

    @Override
    protected void initLayout() {
        setupLayout(R.layout.activity_identity_dynamic_setting, true, getString(R.string.identity_record));
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Each row shows the tool name and the level name on two lines in text1, and the time in
        // text2.
        adapter = new BaseRecyclerAdapter<IdentityRecord>(context, R.layout.list_item_identity_item, records) {
            @Override
            public void convert(ViewHolder holder, int position, IdentityRecord item) {
                holder.setText(R.id.text1, item.getIdentityToolName(context) + "\n" + item.getIdentityLevelName(context));
                holder.setText(R.id.text2, item.getAuthTime());
            }
        };
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        list.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        showLoading(" ");
        // Page index 0 is the only page requested.
        ApiClient.getApi().getIdentityRecords(0)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Pageable<IdentityRecord>>() {
                    @Override
                    public void onSuccess(Pageable<IdentityRecord> page) {
                        // Clearing first keeps a repeated load from appending duplicate rows.
                        records.clear();
                        records.addAll(page.getContent());
                        adapter.notifyDataSetChanged();
                        // The empty view is shown when the page has no records; the list behind it
                        // stays empty.
                        if (records.isEmpty()) {
                            showEmptyView();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Dismisses the loading view shown at the start of loadData; this is
                        // handled in onFinish, separately from onSuccess.
                        dismissLoading();
                    }
                });
    }
}
