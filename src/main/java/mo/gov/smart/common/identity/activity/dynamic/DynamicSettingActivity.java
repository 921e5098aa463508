package mo.gov.smart.common.identity.activity.dynamic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import lib.common.base.bus.RxBus;
import framework.base.android.widget.recyclerview.adapter.BaseRecyclerAdapter;
import framework.base.android.widget.recyclerview.adapter.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.activity.base.CustomActivity;
import mo.gov.smart.common.token.store.MelvaVoStore;
import mo.gov.smart.common.identity.domain.MelvaVo;
import mo.gov.smart.common.token.event.IdentityChangedEvent;
import mo.gov.smart.common.token.event.IdentityEventType;
import mo.gov.smart.common.util.DialogUtils;
import mo.gov.smart.common.util.ToastUtils;

/**
 * Settings for one soft token passed in the "info" extra: a header row, a rename row and a delete
 * row.
 */
public class DynamicSettingActivity extends CustomActivity{
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    List<ActionItem> items;
    DynamicSettingAdapter adapter;

    MelvaVo melvaVo;

    enum ItemAction {
        USERNAME, STOP, NONE

    }

    /**
     * The type value picks the row layout: 10 is the header and 12 is a detail row.
     */
    final class ActionItem implements Serializable {
        ItemAction action;
        int type;
        String content;

        String title;

        public ActionItem(String title, String content, int type, ItemAction action) {
            this.content = content;
            this.type = type;
            this.action = action;
            this.title = title;
        }
    }

    private List<ActionItem> buildItems() {
        Intent intent = getIntent();
        List<ActionItem> items = new ArrayList<>();
        // With no "info" extra the list stays empty and melvaVo stays null. The rename and
        // delete handlers check for that null.
        if (intent != null && intent.hasExtra("info")) {
            melvaVo = (MelvaVo) intent.getSerializableExtra("info");
            // The order of these rows is fixed, and the rename handler updates index 1 by
            // position.
            items.add(new ActionItem(melvaVo.getAccount().getDisplayName(), "", 10, ItemAction.NONE));
            items.add(new ActionItem(getString(R.string.identity_username), melvaVo.getUsername(), 12, ItemAction.USERNAME));
            items.add(new ActionItem(getString(R.string.identity_delete), "", 12, ItemAction.STOP));
        }
        return items;
    }

    final class DynamicSettingAdapter extends BaseRecyclerAdapter<ActionItem>{
        public DynamicSettingAdapter(Context context, List<ActionItem> data) {
            super(context, R.layout.list_item_identity_item, data);
        }

        // Type 10 is the header row, all other rows use type 12.
        @Override
        public int getItemViewType(int position) {
            ActionItem item = getItem(position);
            if (item.type == 10) {
                return 10;
            } else {
                return 12;
            }
        }

        @Override
        public void convert(ViewHolder holder, int position, ActionItem item) {
            int type = getItemViewType(position);
            switch (type) {
                case 10:
                    // The header layout uses the platform text1 id, while detail rows use the
                    // app's own R.id.text1.
                    holder.setText(android.R.id.text1, item.title);
                    break;
                case 12:
                    holder.setText(R.id.text1, item.title);
                    holder.setText(R.id.text2, item.content);
                    break;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 10)
                return new ViewHolder(inflater.inflate(R.layout.list_item_identity_header, parent, false));
            else
                return super.onCreateViewHolder(parent, viewType);
        }
    }


    private void setupRecyclerView() {
        items = buildItems();
        adapter = new DynamicSettingAdapter(context, items);
        adapter.setOnItemClickListener((holder, position) -> {
            ActionItem item = adapter.getItem(position);
            if (item == null || item.action == null) return;
            onItemClick(item);
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                // Adding one to the position turns it into a count, so this matches only the last
                // row and leaves no divider below it.
                if (adapter != null && adapter.getItemCount() == ++pos) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    private void showRenameDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // The input callback does nothing; the text is read from the input field when confirm is
        // pressed.
        builder.input(getString(R.string.identity_new_name), "", new MaterialDialog.InputCallback() {
            @Override
            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {

            }
        });
        builder.a(InputType.TYPE_CLASS_TEXT);
        builder.b(R.string.cancel);
        builder.c(R.string.confirm);
        builder.b(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();

            }
        });
        builder.c(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                String newName = dialog.e().getText().toString();

                if (!TextUtils.isEmpty(newName) && melvaVo != null) {
                    // The flag is set here so one update event is posted in onDestroy, not one per
                    // rename.
                    nameChanged = true;
                    MelvaVoStore.getInstance().rename(melvaVo, newName);
                    // Index 1 is the username row from buildItems.
                    items.get(1).content = newName;
                    adapter.notifyItemChanged(1);
                } else {
                    // An empty name shows the prompt text again as a toast and leaves the stored
                    // token unchanged.
                    ToastUtils.show(getString(R.string.identity_new_name));
                }
            }
        });

        MaterialDialog dialog = builder.a();
        dialog.show();


    }

    private void showDeleteDialog() {
        DialogUtils.showConfirmDialog(this, getString(R.string.tips), getString(R.string.identity_make_detele_password),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (melvaVo != null) {
                            MelvaVoStore.getInstance().remove(melvaVo);
                            // The screen closes after the token is removed, so the deleted token
                            // is no longer shown here.
                            finish();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
    }

    private boolean nameChanged;

    @Override
    protected void onDestroy() {
        // The update event goes out before super.onDestroy, and only if at least one rename
        // succeeded.
        if (nameChanged) {
            RxBus.getDefault().post(new IdentityChangedEvent(IdentityEventType.UPDATED));
        }
        super.onDestroy();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // The recycler is set up here because mRecyclerView is bound only after super.bindViews.
        setupRecyclerView();
    }

    @Override
    protected void initLayout() {
        setupLayout(R.layout.activity_identity_dynamic_setting, true, getString(R.string.identity_dynamic_password));
    }

    public static void start(Context context, MelvaVo melvaVo) {
        Intent starter = new Intent(context, DynamicSettingActivity.class);
        starter.putExtra("info", melvaVo);
        context.startActivity(starter);
    }

    private void onItemClick(ActionItem item) {
        switch (item.action) {
            case USERNAME:
                showRenameDialog();
                break;
            case STOP:
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

}
