package mo.gov.smart.common.identity.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import lib.common.base.bus.RxBus;
import lib.core.base.widget.adapter.recycler.BaseAdapter;
import framework.base.android.widget.recyclerview.adapter.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mehdi.sakout.fancybuttons.FancyButton;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.account.manager.LoginHelper;
import mo.gov.smart.common.account.manager.UserManager;
import mo.gov.smart.common.activity.base.CustomActivity;
import mo.gov.smart.common.api.exception.ExceptionHandle;
import mo.gov.smart.common.component.event.AppEvent;
import mo.gov.smart.common.identity.activity.dynamic.DynamicStartActivity;
import mo.gov.smart.common.identity.activity.face.FaceSettingActivity;
import mo.gov.smart.common.identity.activity.facesms.FaceAndSmsSettingActivity;
import mo.gov.smart.common.identity.activity.sms.SMSActivity;
import mo.gov.smart.common.identity.enums.IdentityActionType;
import mo.gov.smart.common.identity.enums.IdentityStatus;
import mo.gov.smart.common.identity.enums.IdentityType;
import mo.gov.smart.common.identity.model.IdentityInfo;
import mo.gov.smart.common.network.ApiClient;
import mo.gov.smart.common.network.callback.ApiObserver;
import mo.gov.smart.common.session.event.IdentityChangedEvent;
import mo.gov.smart.common.session.event.IdentityEventType;
import com.alibaba.yihutong.common.utils.LogUtil;
import mo.gov.smart.common.util.DialogUtils;
import mo.gov.smart.common.util.ToastUtils;

public class IdentityListActivity extends CustomActivity {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.btn_login)
    FancyButton btnLogin;

    List<IdentityItem> identityItems;
    IdentityAdapter adapter;

    private void hideLoginButton() {
        btnLogin.setVisibility(View.GONE);
    }

    private void setupRecycler() {
        identityItems = buildItems(null);
        adapter = new IdentityAdapter(context, identityItems);
        adapter.setOnItemClickListener((holder, position) -> {
            IdentityItem item = adapter.getItem(position);
            if(item!=null&&item.identityType!=null){
                openItem(item);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int adapterTotals = parent.getChildAdapterPosition(view);
                // no divider below the last item
                if (adapter != null && adapter.getItemCount() == ++adapterTotals) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
    }


    private void loadIdentity() {
        showLoading(" ");
        //获取信息
        ApiClient.getApi().getIdentityService().getIdentityInfo()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<IdentityInfo>() {
                    @Override
                    public void onSuccess(IdentityInfo identityInfo) {
                        LogUtil.d(logTag, new Gson().toJson(identityInfo));
                        showInfo(identityInfo);
                    }

                    @Override
                    public void onError(int loadType, ExceptionHandle.ApiException e) {
                        super.onError(loadType, e);
                        showError(e);
                    }

                    @Override
                    public void onFinish() {
                        dismissLoading();
                    }
                });
    }



    private IdentityStatus parseStatus(String status) {
        if (TextUtils.isEmpty(status)) {
            return IdentityStatus.NONE;
        }
        IdentityStatus identityStatus;
        try {
            identityStatus = IdentityStatus.valueOf(status);
        } catch (Exception e) {
            identityStatus = IdentityStatus.NONE;
        }
        return identityStatus;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (UserManager.getInstance().hasAccount()) {
            loadIdentity();
        } else {
            btnLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        RxBus.getDefault()
                .toObservable(AppEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnNext(new Consumer<AppEvent>() {
                    @Override
                    public void accept(AppEvent appEvent) throws Exception {
                        switch (appEvent.getType()) {
                            case LOGOUT:
                                identityItems.clear();
                                identityItems.addAll(buildItems(null));
                                adapter.notifyDataSetChanged();
                                btnLogin.setText(getString(R.string.identity_to_login));
                                btnLogin.setVisibility(View.VISIBLE);
                                break;
                            case LOGIN:
                                hideLoginButton();
                                loadIdentity();
                                break;

                        }
                    }
                }).subscribe();

        RxBus.getDefault()
                .toObservable(IdentityChangedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnNext(new Consumer<IdentityChangedEvent>() {
                    @Override
                    public void accept(IdentityChangedEvent identityChangedEvent) throws Exception {
                        if (identityChangedEvent.getEventType() == IdentityEventType.Face
                                || identityChangedEvent.getEventType() == IdentityEventType.SMS
                                || identityChangedEvent.getEventType() == IdentityEventType.FaceAndSMS) {
                            loadIdentity();
                        }
                    }
                }).subscribe();


        RxView.clicks(btnLogin)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (UserManager.getInstance().hasAccount()) {
                            loadIdentity();
                        } else {
                            LoginHelper.startLogin(IdentityListActivity.this);
                        }
                    }
                });
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        setupRecycler();
    }

    @Override
    protected void initLayout() {
        setupLayout(R.layout.activity_identity_main, true, getString(R.string.identity_tools));
    }

    private List<IdentityItem> buildItems(IdentityInfo identityInfo) {
        List<IdentityItem> items = new ArrayList<>();
        if (UserManager.getInstance().hasAccount() && identityInfo != null) {
            items.add(new IdentityItem(IdentityStatus.NONE, getString(R.string.identity_level_b), IdentityAdapter.ITEM_TYPE_HEADER));
            items.add(new IdentityItem(parseStatus(identityInfo.getMelvaVoStatus()), getString(R.string.identity_dynamic_password), IdentityAdapter.ITEM_TYPE_COMMON, IdentityType.SOFT_TOKEN));

            items.add(new IdentityItem(parseStatus(identityInfo.getFacialStatus()), getString(R.string.identity_face), IdentityAdapter.ITEM_TYPE_COMMON, IdentityType.FACIAL));
            items.add(new IdentityItem(IdentityStatus.NONE, getString(R.string.identity_level_c), IdentityAdapter.ITEM_TYPE_HEADER));
            items.add(new IdentityItem(parseStatus(identityInfo.getFacialAdvanceStatus()), getString(R.string.identity_face_and_sms), IdentityAdapter.ITEM_TYPE_COMMON, IdentityType.FACIAL_ADVANCE));
            items.add(new IdentityItem(IdentityStatus.NONE, getString(R.string.identity_level_d), IdentityAdapter.ITEM_TYPE_HEADER));
            items.add(new IdentityItem(IdentityStatus.NONE, getString(R.string.identity_record), IdentityAdapter.ITEM_TYPE_COMMON, IdentityType.AuthenticationRecord));
        } else {
            items.add(new IdentityItem(IdentityStatus.NONE, getString(R.string.identity_level_b), IdentityAdapter.ITEM_TYPE_HEADER));
            items.add(new IdentityItem(IdentityStatus.NONE, getString(R.string.identity_dynamic_password), IdentityAdapter.ITEM_TYPE_COMMON, IdentityType.SOFT_TOKEN));

        }
        return items;
    }


    final class IdentityAdapter extends BaseAdapter<IdentityItem> {

        public static final int ITEM_TYPE_HEADER = 10;
        public static final int ITEM_TYPE_COMMON = 12;

        public IdentityAdapter(Context context, List<IdentityItem> datas) {
            super(context, R.layout.list_item_identity_item, datas);
        }

        @Override
        public int getItemViewType(int position) {
            IdentityItem item = getItem(position);
            if (item.type == ITEM_TYPE_HEADER) {
                return ITEM_TYPE_HEADER;
            } else {
                return ITEM_TYPE_COMMON;
            }
        }

        @Override
        public void bindViewHolder(ViewHolder holder, int position, IdentityItem item) {
            int type = getItemViewType(position);
            switch (type) {
                case ITEM_TYPE_HEADER:
                    holder.setText(android.R.id.text1, item.content);
                    break;
                case ITEM_TYPE_COMMON:
                    holder.setText(R.id.text1, item.content);
                    TextView statusView = (TextView) holder.getView(org.pgsqlite.R.id.text2);
                    if (item.isShowStatus) {
                        statusView.setVisibility(View.VISIBLE);
                    } else {
                        statusView.setVisibility(View.GONE);
                    }
                    switch (item.status) {
                        case ENABLED: {
                            statusView.setText(R.string.identity_started);
                            statusView.setTextColor(IdentityListActivity.this.getResources().getColor(R.color.green));
                            break;
                        }
                        case INITIAL: {
                            statusView.setText(R.string.identity_not_start);
                            statusView.setTextColor(IdentityListActivity.this.getResources().getColor(R.color.gray9));
                            break;
                        }
                        case DISABLED: {
                            statusView.setText(R.string.identity_stop);
                            statusView.setTextColor(IdentityListActivity.this.getResources().getColor(R.color.gray9));
                            break;
                        }
                        default: {
                            statusView.setText("");
                        }
                    }
                    break;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder;
            switch (viewType) {
                case ITEM_TYPE_HEADER:
                    holder = new ViewHolder(inflater.inflate(R.layout.list_item_identity_header, parent, false));
                    break;
                default:
                    holder = super.onCreateViewHolder(parent, viewType);
                    break;
            }
            return holder;
        }
    }

    private final class IdentityItem implements Serializable {
        IdentityStatus status;
        String content;
        IdentityType identityType;
        int type;
        boolean isShowStatus;

        public IdentityItem(IdentityStatus status, String content, int type) {
            this.status = status;
            this.content = content;
            this.type = type;
        }

        public IdentityItem(IdentityStatus status, String content, int type, IdentityType identityType) {
            this.status = status;
            this.content = content;
            this.type = type;
            this.identityType=identityType;
            this.isShowStatus=true;
        }
    }


    public static void start(Context context) {
        Intent starter = new Intent(context, IdentityListActivity.class);
        context.startActivity(starter);
    }

    private void showLoadFailure() {
        identityItems.clear();
        identityItems.addAll(buildItems(null));
        adapter.notifyDataSetChanged();
        btnLogin.setVisibility(View.VISIBLE);
        btnLogin.setText(getString(R.string.identity_get_tools_failure));
    }


    private void showError(ExceptionHandle.ApiException e) {
        LogUtil.e(logTag, "", e);
        if (!TextUtils.isEmpty(e.message)) {
            ToastUtils.show(e.message);
        }
        showLoadFailure();
    }

    private void showInfo(IdentityInfo identityInfo) {
        if (identityInfo != null) {
            identityItems.clear();
            identityItems.addAll(buildItems(identityInfo));
            adapter.notifyDataSetChanged();
            hideLoginButton();
        } else {
            showLoadFailure();
        }
    }

    private void openItem(IdentityItem identityItem) {

        if (identityItem.status == null) {
            return;
        }
        switch (identityItem.identityType) {
            case SOFT_TOKEN: {
                DynamicStartActivity.start(context, identityItem.status);
                break;
            }

            case MOBILE_OTP: {
                SMSActivity.start(context);

                break;
            }

            case PIN: {
                IdentityAgreeActivity.start(context, IdentityActionType.SimplePWD);
                break;
            }

            case FACIAL: {
                switch (identityItem.status) {
                    case INITIAL:
                        IdentityAgreeActivity.start(context, IdentityActionType.Face);
                        break;
                    case DISABLED:
                        DialogUtils.showMessage(IdentityListActivity.this, getString(R.string.identity_to_start_face));
                        break;
                    case ENABLED:
                        FaceSettingActivity.start(context);
                        break;
                }
                break;
            }
            case FACIAL_ADVANCE: {
                switch (identityItem.status) {
                    case INITIAL:
                        IdentityAgreeActivity.start(context, IdentityActionType.FaceAndSMS);
                        break;
                    case DISABLED:
                        DialogUtils.showMessage(IdentityListActivity.this, getString(R.string.identity_to_start_face_sms));
                        break;
                    case ENABLED:
                        FaceAndSmsSettingActivity.start(context);
                        break;
                }
                break;
            }
            case AuthenticationRecord: {
                UseRecordActivity.start(context);
                break;
            }
        }
    }


}
