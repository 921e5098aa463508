/*
 * Shows the apps as a four-column grid of full-width rows and single-cell tiles that the user can
 * reorder by long-press drag, with pull-to-refresh and an optional weather button. setupViews
 * builds the list model from the database and the app repository, wraps the grid adapter in a
 * drag-and-drop adapter and then starts a sync. A successful sync rebuilds the model in place
 * through refreshAdapter, and a state event starts refreshData again. Reordered apps are written
 * back when the fragment pauses or is hidden, and groups are then read in the custom order. Event
 * subscriptions and the sync stream are tied to the fragment lifecycle.
 */
package mo.gov.smart.common.fragment;

import android.graphics.drawable.NinePatchDrawable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.trello.rxlifecycle2.android.FragmentEvent;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import lib.common.base.bus.RxBus;
import lib.locale.support.language.LanguageHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import mo.gov.account.model.BaseProfile;
import mo.gov.safp.portal.R;
import mo.gov.smart.common.account.manager.UserManager;
import mo.gov.smart.common.appdata.builder.AppIntentBuilder;
import mo.gov.smart.common.appdata.domain.AppGroupInfo;
import mo.gov.smart.common.appdata.domain.AppVersionInfo;
import com.alibaba.yihutong.common.PaasGlobalManager;
import mo.gov.smart.common.component.event.AppEvent;
import mo.gov.smart.common.component.event.AppStateEvent;
import mo.gov.smart.common.home.adapter.AppGridAdapter;
import mo.gov.smart.common.home.model.AppListData;
import mo.gov.smart.common.data.repository.AppInfoRepository;
import mo.gov.smart.common.data.sync.AppSyncService;
import com.alibaba.yihutong.common.utils.LogUtil;
import mo.gov.smart.common.fragment.base.BaseFragment;
import mo.gov.smart.common.greendao.AppGroupInfoDao;
import com.alibaba.yihutong.common.softtoken.greendao.GreenDaoManager;
import mo.gov.smart.common.sync.manager.AppSyncManager;
import mo.gov.smart.common.setting.activity.WeatherActivity;
import mo.gov.smart.common.util.ServiceUtils;

public class ServiceFragment extends BaseFragment {

    @BindView(R.id.pullRefresh)
    SwipeRefreshLayout mSwipeRefresh;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.btn_weather)
    ImageView mWeatherBtn;

    /**
     * Model shared with the adapter; built once in initRecyclerView and afterwards updated in
     * place by refreshAdapter, so the adapter keeps working on the same instance.
     */
    private AppListData appListData;

    private AppGridAdapter appAdapter;

    private GridLayoutManager layoutManager;

    /**
     * Drag-and-drop manager; released and set to null in onDestroyView, after which the null
     * checks in onPause skip it.
     */
    private RecyclerViewDragDropManager animationAdapter;

    /**
     * baseAdapter is the plain grid adapter that receives change notifications; animatedAdapter is
     * the drag-drop wrapper that the RecyclerView and the span lookup use.
     */
    private RecyclerView.Adapter baseAdapter;
    private RecyclerView.Adapter animatedAdapter;

    public ServiceFragment() {
        super(R.layout.fragment_home);
    }

    /**
     * Groups come back ordered by Position then Order once a custom arrangement has been saved,
     * otherwise by Order alone; the placeholder group is appended after the query, so it always
     * comes after every stored group.
     */
    private List<AppGroupInfo> loadAppGroups() {
        List<AppGroupInfo> groups;
        if (ServiceUtils.isCustomSorted(activity)) {
            groups = GreenDaoManager.getInstance().getDaoSession().getAppGroupInfoDao()
                    .queryBuilder()
                    .orderAsc(AppGroupInfoDao.Properties.Position, AppGroupInfoDao.Properties.Order)
                    .list();
        } else {
            groups = GreenDaoManager.getInstance().getDaoSession().getAppGroupInfoDao()
                    .queryBuilder()

                    .orderAsc(AppGroupInfoDao.Properties.Order)
                    .list();
        }

        // Placeholder group carrying the same fixed display name in all four language fields, so
        // its label does not change with the app language.
        AppGroupInfo emptyGroup = new AppGroupInfo();
        emptyGroup.setId("");
        emptyGroup.setDisplayNameTc("簡易主題");
        emptyGroup.setDisplayNameSc("簡易主題");
        emptyGroup.setDisplayNamePt("簡易主題");
        emptyGroup.setDisplayNameEn("簡易主題");
        groups.add(emptyGroup);

        if (UserManager.getInstance().isLoggedIn()) {
            BaseProfile profile = UserManager.getInstance().getProfile();
            if (profile != null && profile.isCivil()) {

            }
        }

        return groups;
    }

    /**
     * Combines the current language, the groups and the apps into a fresh model; refreshAdapter
     * reads the same three inputs but updates the existing model instead.
     */
    private AppListData buildListData() {
        String language = LanguageHelper.getLanguage(activity);
        List<AppGroupInfo> groups = loadAppGroups();
        List<AppVersionInfo> apps = AppInfoRepository.getApps();

        return new AppListData(language, groups, apps);
    }

    private void initRecyclerView() {
        // Four spans per row; the span lookup below must return this same number for items that
        // take a full row.
        layoutManager = new GridLayoutManager(activity, 4);
        animationAdapter = new RecyclerViewDragDropManager();
        // The shadow resource must be a nine-patch drawable, or this cast throws.
        animationAdapter.setDraggingItemShadowDrawable((NinePatchDrawable) ContextCompat.getDrawable(activity, R.drawable.material_shadow_z3));
        // Drags start only after a 750 ms long press and never on plain movement, so ordinary
        // scrolls and taps do not move tiles.
        animationAdapter.setInitiateOnLongPress(true);
        animationAdapter.setInitiateOnMove(false);
        animationAdapter.setLongPressTimeout(750);

        appListData = buildListData();
        appAdapter = new AppGridAdapter(this, appListData);
        appAdapter.setOnItemClickListener(new AppGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, AppListData.AppItem appItem) {
                // Clicks that arrive without an item are ignored, so only clicks carrying an app
                // open it.
                if (appItem != null) {
                    AppIntentBuilder.openApp(activity, appItem.getApp());
                }
            }
        });
        baseAdapter = appAdapter;

        /**
         * Section headers (item id below 1000) span the full row
         */
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads animatedAdapter, which is assigned only below; this works because the
                // lookup is called during layout, after the wrapper has been set on the
                // RecyclerView. Example: id 3 gives 4 spans, a whole row, while id 1005 gives 1
                // span, so four such tiles share a row.
                long itemId = animatedAdapter.getItemId(position);
                return itemId < 1000L ? 4 : 1;
            }
        });
        // Wraps the grid adapter so the drag manager can intercept and reorder items; the wrapper,
        // not appAdapter, has to be the adapter set on the RecyclerView.
        animatedAdapter = animationAdapter.createWrappedAdapter(appAdapter);

        DraggableItemAnimator itemAnimator = new DraggableItemAnimator();

        mSwipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        // recycler view config
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(animatedAdapter);
        mRecyclerView.setItemAnimator(itemAnimator);
        // Attached last, once the layout manager, wrapped adapter and item animator are in place
        // on the RecyclerView.
        animationAdapter.attachRecyclerView(mRecyclerView);
    }

    /**
     * With no model or no items the empty view is shown and the sync runs with a loading
     * indicator; otherwise the current grid stays visible and the sync runs without one.
     */
    private void refreshData() {
        if (appListData == null || appListData.getCount() == 0) {
            showEmpty();
            syncData(true);
        } else {
            syncData(false);
        }
    }

    /**
     * Writes only the apps the adapter recorded as changed, in one transaction, and clears that
     * record first, so a second call with no new changes, such as onPause after the page was
     * hidden, writes nothing. Custom sorting is marked whenever changes were flagged, which
     * switches loadAppGroups to Position ordering.
     */
    private void saveVersionInfo() {
        if (appAdapter != null && appAdapter.hasChanges()) {
            List<AppVersionInfo> apps = appAdapter.getChangedApps();
            appAdapter.clearChanges();
            if (!apps.isEmpty()) {
                GreenDaoManager.getInstance().getDaoSession().getAppVersionInfoDao().updateInTx(apps);
            }
            ServiceUtils.setCustomSorted(activity);
        }
    }

    private void updateWeatherButton() {
        // Visibility follows the sync manager's flag each time this runs, at setup and again on
        // every WEATHER event.
        if (AppSyncManager.getInstance().isWeatherEnabled()) {
            mWeatherBtn.setVisibility(View.VISIBLE);
            mWeatherBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WeatherActivity.start(activity);
                }
            });
        } else {
            mWeatherBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupViews() {
        updateWeatherButton();

        // Has to run before refreshData, which reads the model built here.
        initRecyclerView();

        refreshData();
    }

    @Override
    protected void onFirstVisible() {
        // First visibility always syncs with the loading indicator, even if setupViews already
        // started a sync.
        syncData(true);
    }

    /**
     * Rebuilds the model from the database and repository and redraws the grid, then shows content
     * or the empty view by item count; it does nothing before initRecyclerView has created the
     * model and adapter.
     */
    public void refreshAdapter() {
        String language = LanguageHelper.getLanguage(PaasGlobalManager.getContext());
        List<AppGroupInfo> groups = loadAppGroups();
        List<AppVersionInfo> apps = AppInfoRepository.getApps();

        if (appListData != null && baseAdapter != null) {
            appListData.update(language, groups, apps);
            baseAdapter.notifyDataSetChanged();

            if (appListData.getCount() > 0) {
                showContent();
            } else {
                showEmpty();
            }
        }
    }

    @Override
    public void onPause() {
        // Cancels any drag in progress before saving so an unfinished drag is ended before the changed
        // order is written.
        if (animationAdapter != null) {
            animationAdapter.cancelDrag();
        }

        saveVersionInfo();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (animationAdapter != null) {
            animationAdapter.release();
            animationAdapter = null;
        }
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the page saves the new order right away instead of waiting for onPause.
        if (!isVisibleToUser) {
            saveVersionInfo();
        }
    }

    @Override
    protected void initEvents() {
        super.initEvents();

        // Both subscriptions end when the view is destroyed. An AppStateEvent with updated set
        // runs refreshData on the thread that posted the event, since no observeOn is applied
        // here.
        RxBus.getInstance().toObservable(AppStateEvent.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(event -> {
                    if (event.updated) {
                        refreshData();
                    }
                });
        // AppEvents are handled on the main thread; only WEATHER is acted on and every other type
        // is ignored.
        RxBus.getInstance().toObservable(AppEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .doOnNext(new Consumer<AppEvent>() {
                    @Override
                    public void accept(AppEvent event) throws Exception {
                        switch (event.getType()) {
                            case WEATHER:
                                updateWeatherButton();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .subscribe();

    }

    @Override
    protected String getTitle() {
        return getString(R.string.menu_service);
    }

    /**
     * Runs the sync on an IO thread and handles the result on the main thread, bound to the
     * fragment lifecycle. A true result rebuilds the grid; a result of either value, or an error,
     * stops the pull-to-refresh spinner and hides the loading indicator.
     */
    private void syncData(boolean showProgress) {
        if (showProgress) {
            showLoading(getString(R.string.loading));
        }
        LogUtil.log(TAG, "syncReact");
        AppSyncService.getInstance().sync()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            refreshAdapter();
                        }
                        mSwipeRefresh.setRefreshing(false);
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefresh.setRefreshing(false);
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
