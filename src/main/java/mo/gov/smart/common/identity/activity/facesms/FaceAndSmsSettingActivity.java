/*
 * Shows a one-entry settings menu for the combined face and SMS identity mode. initLayout sets the
 * layout and title, and bindViews builds the list and wires MenuAdapter into the RecyclerView.
 * Tapping the entry shows a message dialog. Unlike FaceSettingActivity, it does not listen for
 * IdentityChangedEvent, so a FINISHED event does not close it.
 */
package mo.gov.smart.common.identity.activity.facesms;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.activity.base.CustomActivity;
import mo.gov.smart.common.identity.adapter.MenuAdapter;
import mo.gov.smart.common.util.DialogUtils;

public class FaceAndSmsSettingActivity extends CustomActivity {

    /**
     * Assigned by FaceAndSmsSettingActivity_ViewBinding and used by setupRecyclerView, so binding
     * must happen first.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    MenuAdapter menuAdapter;
    List<MenuAdapter.MenuInfo> menuInfos;


    /**
     * 构建menu列表
     */
    private List<MenuAdapter.MenuInfo> buildMenuList() {
        List<MenuAdapter.MenuInfo> menuInfos = new ArrayList();
        // Type 1 is the value handleMenuItem tests for.
        menuInfos.add(new MenuAdapter.MenuInfo(1, getString(R.string.identity_face_and_sms_stop)));
        return menuInfos;
    }

    /**
     * 设置菜单列表
     */
    private void setupRecyclerView() {
        menuInfos = buildMenuList();
        menuAdapter = new MenuAdapter(context, menuInfos);
        menuAdapter.setOnItemClickListener((view, position) -> {
            // Positions with no entry from getItem are ignored.
            MenuAdapter.MenuInfo menuInfo = menuAdapter.getItem(position);
            if (menuInfo != null) {
                handleMenuItem(menuInfo);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(menuAdapter);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, FaceAndSmsSettingActivity.class));
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // After super.bindViews() so mRecyclerView is non-null when the adapter is attached.
        setupRecyclerView();
    }

    @Override
    protected void initLayout() {
        setupLayout(R.layout.activity_identity_face_and_sms_stop, true, getString(R.string.identity_face_and_sms));
    }

    private void handleMenuItem(MenuAdapter.MenuInfo menuInfo) {
        // Type 1 shows the stop message; other types are ignored.
        if (menuInfo.type == 1) {
            DialogUtils.showMessage(this, getString(R.string.identity_to_stop));
        }
    }


}
