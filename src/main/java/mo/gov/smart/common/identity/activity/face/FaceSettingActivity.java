/*
 * Shows a one-entry settings menu for the face identity mode and closes itself when an identity
 * flow reports that it has finished. initLayout sets the layout and title, and bindViews builds
 * the menu list and attaches it to the RecyclerView through MenuAdapter. initViews listens on the
 * RxBus for IdentityChangedEvent. Tapping the single entry only opens a message dialog.
 */
package mo.gov.smart.common.identity.activity.face;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.activity.base.CustomActivity;
import mo.gov.smart.common.identity.adapter.MenuAdapter;
import mo.gov.smart.common.session.event.IdentityChangedEvent;
import mo.gov.smart.common.session.event.IdentityEventType;
import mo.gov.smart.common.util.DialogUtils;
import lib.common.base.bus.RxBus;

public class FaceSettingActivity extends CustomActivity {

    /**
     * Assigned by FaceSettingActivity_ViewBinding from R.id.recycler_view, and setupRecyclerView
     * dereferences it, so it must be bound before that call.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Kept as a field so the click listener can map a tapped position back to its MenuInfo.
     */
    MenuAdapter menuAdapter;
    List<MenuAdapter.MenuInfo> menuInfos;

    /**
     * 构建menu列表
     */
    private List<MenuAdapter.MenuInfo> buildMenuList() {
        // The only entry has type 1, which is the value handleMenuItem tests for; a new entry
        // needs its own type and a matching branch there.
        List<MenuAdapter.MenuInfo> menuInfos = new ArrayList();
        menuInfos.add(new MenuAdapter.MenuInfo(1, getString(R.string.identity_face_stop)));
        return menuInfos;
    }

    /**
     * 设置菜单列表
     */
    private void setupRecyclerView() {
        menuInfos = buildMenuList();
        menuAdapter = new MenuAdapter(context, menuInfos);
        // Positions for which getItem yields null are ignored, so a tap can never reach
        // handleMenuItem with a null entry.
        menuAdapter.setOnItemClickListener((view, position) -> {
            MenuAdapter.MenuInfo menuInfo = menuAdapter.getItem(position);
            if (menuInfo != null) {
                handleMenuItem(menuInfo);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(menuAdapter);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, FaceSettingActivity.class));
    }

    @Override
    protected void initViews() {
        // Events are observed on the main thread so finish() runs on the UI thread, and the
        // subscription ends at DESTROY. Only the FINISHED type closes the screen; for example,
        // FaceStopActivity posts FINISHED after a successful stop, and that closes this settings
        // screen.
        RxBus.getInstance().toObservable(IdentityChangedEvent.class).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).doOnNext(new Consumer<IdentityChangedEvent>() {
            @Override
            public void accept(IdentityChangedEvent event) throws Exception {
                if (event.getType() == IdentityEventType.FINISHED) {
                    finish();
                }
            }
        }).subscribe();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // Runs after super.bindViews() because setupRecyclerView needs mRecyclerView to be
        // non-null.
        setupRecyclerView();
    }

    @Override
    protected void initLayout() {
        setupLayout(R.layout.activity_identity_face_stop, true, getString(R.string.identity_face));
    }

    private void handleMenuItem(MenuAdapter.MenuInfo menuInfo) {
        // Type 1 shows the stop message; any other type does nothing.
        if (menuInfo.type == 1) {
            DialogUtils.showMessage(this, getString(R.string.identity_to_stop));
        }
    }
}
