package mo.gov.smart.common.identity.activity.dynamic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lib.common.base.bus.RxBus;
import framework.base.android.widget.recyclerview.adapter.BaseRecyclerAdapter;
import framework.base.android.widget.recyclerview.adapter.ViewHolder;

import mehdi.sakout.fancybuttons.FancyButton;

import mo.gov.account.AccountConsts;
import mo.gov.safp.portal.R;
import mo.gov.smart.common.account.manager.LoginHelper;
import mo.gov.smart.common.account.manager.UserManager;
import mo.gov.smart.common.activity.base.CustomActivity;
import mo.gov.smart.common.api.exception.ExceptionHandle;
import mo.gov.smart.common.component.event.AppEvent;
import mo.gov.smart.common.component.opt.AccountDb;
import mo.gov.smart.common.component.opt.OtpSourceException;
import mo.gov.smart.common.component.opt.OtpStorage;
import mo.gov.smart.common.component.opt.OtpCountdownTimer;
import mo.gov.smart.common.component.opt.OtpGenerator;
import mo.gov.smart.common.component.opt.OtpGeneratorBuilder;
import mo.gov.smart.common.component.opt.OtpProvider;
import mo.gov.smart.common.component.opt.time.OtpClock;
import mo.gov.smart.common.identity.domain.MelvaVo;
import mo.gov.smart.common.identity.enums.IdentityStatus;
import mo.gov.smart.common.identity.model.IdentityInfo;
import mo.gov.smart.common.network.ApiClient;
import mo.gov.smart.common.network.callback.ApiObserver;
import mo.gov.smart.common.melvavo.event.IdentityChangedEvent;
import mo.gov.smart.common.melvavo.event.IdentityEventType;
import mo.gov.smart.common.melvavo.store.MelvaVoStore;
import com.alibaba.yihutong.common.utils.LogUtil;
import mo.gov.smart.common.util.DialogUtils;

public class DynamicStartActivity extends CustomActivity {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.btn_add)
    FloatingActionButton btnAdd;
    BaseRecyclerAdapter<MelvaVo> adapter;
    List<MelvaVo> softTokens;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.container_header)
    ConstraintLayout containerHeader;
    @BindView(R.id.stop_group)
    Group stopGroup;


    private OtpProvider otpProvider;
    private OtpStorage otpStorage;
    private OtpCountdownTimer countdownTimer;
    private AccountDb accountDb;
    private OtpGenerator otpGenerator;
    private int currentTime;
    IdentityStatus identityStatus;

    private void initDependencies() {

        MelvaVoStore.getInstance().initialize();
        accountDb = new AccountDb(this);
        OtpStorage storage = new OtpStorage(context, new OtpClock());
        otpGenerator = new OtpGeneratorBuilder(accountDb, storage);

        otpProvider = otpGenerator.getOtpProvider();
        otpStorage = otpGenerator.getOtpStorage();
    }

    @SuppressLint("RestrictedApi")
    private void refreshHeader() {
        if (UserManager.getInstance().hasAccount()) {
            if (UserManager.getInstance().getProfile() != null)
                tvName.setText(UserManager.getInstance().getProfile().getUsername());

            Intent intent = getIntent();
            if (intent != null && intent.hasExtra("status")) {
                IdentityStatus identityStatus = (IdentityStatus) intent.getSerializableExtra("status");
                updateStatus(identityStatus);
            }

            containerHeader.setVisibility(View.VISIBLE);
            btnAdd.setVisibility(View.VISIBLE);
        } else {
            containerHeader.setVisibility(View.GONE);
            btnAdd.setVisibility(View.GONE);
        }
    }


    private void setupRecyclerView() {
        accountDb = new AccountDb(context);
        softTokens = new ArrayList<>();

        adapter = new BaseRecyclerAdapter<MelvaVo>(context, R.layout.list_item_identity_dynamic, softTokens) {


            @Override
            public void convert(ViewHolder holder, int position, MelvaVo item) {

                holder.getView(R.id.btn_action).setOnClickListener(v -> {

                    DynamicSettingActivity.start(DynamicStartActivity.this.context, item);
                });

                TextView tvName = (TextView) holder.getView(R.id.tv_username);
                TextView tvId = (TextView) holder.getView(R.id.tv_number);


                FancyButton tv_status = (FancyButton) holder.getView(R.id.btn_status);


                if (item.getSecret() != null) {
                    holder.setText(R.id.tv_username, item.getUsername());
                } else {
                    holder.setText(R.id.tv_username, item.getUsername());
                }
                holder.setText(R.id.tv_number, item.getCode());
                if (TextUtils.isEmpty(item.getEnableTime())) {

                    tv_status.setText(DynamicStartActivity.this.getString(R.string.identity_invalid));
                    holder.setText(R.id.tv_number, "NNNNNN");
                } else {

                    tv_status.setText(DynamicStartActivity.this.getString(R.string.identity_enable_time, item.getEnableTime()));
                    holder.setText(R.id.tv_number, item.getCode());
                }
                if (TextUtils.equals(AccountConsts.AccountType.PERSONAL.toString(), item.getAccountType())) {
                    tvName.setTextColor(ContextCompat.getColor(DynamicStartActivity.this.context, R.color.loginColorPrimary));
                    tvId.setTextColor(ContextCompat.getColor(DynamicStartActivity.this.context, R.color.loginColorPrimary));
                } else if (TextUtils.equals(AccountConsts.AccountType.CORP_ENTITY.toString(), item.getAccountType())) {
                    tvName.setTextColor(ContextCompat.getColor(DynamicStartActivity.this.context, R.color.corpColorPrimary));
                    tvId.setTextColor(ContextCompat.getColor(DynamicStartActivity.this.context, R.color.corpColorPrimary));
                } else if (TextUtils.equals(AccountConsts.AccountType.GOV_ENTITY.toString(), item.getAccountType())) {
                    tvName.setTextColor(ContextCompat.getColor(DynamicStartActivity.this.context, R.color.govColorPrimary));
                    tvId.setTextColor(ContextCompat.getColor(DynamicStartActivity.this.context, R.color.govColorPrimary));
                } else {
                    tvName.setTextColor(ContextCompat.getColor(DynamicStartActivity.this.context, R.color.black));
                    tvId.setTextColor(ContextCompat.getColor(DynamicStartActivity.this.context, R.color.black));
                }
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(adapter);
    }

    private void loadTokens() {
        softTokens.clear();

        List tokens = MelvaVoStore.getInstance().getTokens();


        LogUtil.debug(logTag, "" + new Gson().toJson(tokens));
        if (tokens == null || tokens.isEmpty()) {

            showEmptyView();
            return;
        }
        showLoading(" ");
        MelvaVoStore.getInstance().loadSoftTokens(tokens, new Observer<List<MelvaVo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<MelvaVo> value) {

                showTokens(value);
            }

            @Override
            public void onError(Throwable e) {

                dismissLoading();
            }

            @Override
            public void onComplete() {

                dismissLoading();
            }
        });


    }

    private void fetchIdentityInfo() {

        ApiClient.getInstance().getIdentityApi().getIdentityInfo().compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<IdentityInfo>() {


                    @Override
                    public void onSuccess(IdentityInfo result) {

                        LogUtil.debug(logTag, new Gson().toJson(result));


                        updateStatus(parseStatus(result.getStatus()));


                    }


                    @Override
                    public void onFailure(int errorCode, ExceptionHandle.ApiException apiException) {
                        super.onFailure(errorCode, apiException);

                    }

                    @Override
                    public void onFinish() {


                    }
                });
    }

    private void stopTimer() {
        if (countdownTimer != null) {
            countdownTimer.stop();
            countdownTimer = null;
        }
    }

    private void startTimer() {

        stopTimer();
        countdownTimer = new OtpCountdownTimer(otpProvider, otpStorage, 1000);
        countdownTimer.setListener(new OtpCountdownTimer.OtpCountdownListener() {
            @Override
            public void onTick(long millisecondsLeft) {

                if (isFinishing()) {
                    return;
                }

                onTimerTick(millisecondsLeft);
            }

            @Override
            public void onFinish() {

                if (isFinishing()) {
                    return;
                }


            }
        });
        countdownTimer.start();
    }


    private IdentityStatus parseStatus(String statusStr) {
        if (TextUtils.isEmpty(statusStr)) {
            return IdentityStatus.NONE;
        }
        try {
            return IdentityStatus.valueOf(statusStr);
        } catch (Exception ignored) {

        }
        return IdentityStatus.NONE;
    }

    @Override
    protected void showEmptyView() {
        super.showEmptyView();

        if (emptyView == null) {
            return;
        }
        TextView empty_text = (TextView) emptyView.findViewById(R.id.tv_empty_text);
        FancyButton btn_extra = (FancyButton) emptyView.findViewById(R.id.btn_extra);

        if (!UserManager.getInstance().hasAccount() && MelvaVoStore.getInstance().getTokens().isEmpty()) {

            btn_extra.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.debug(logTag, "");
                    LoginHelper.startLogin(DynamicStartActivity.this);

                }
            });
            empty_text.setText(R.string.identity_please_no_melvavo);
            btn_extra.setVisibility(View.VISIBLE);
        } else {
            btn_extra.setVisibility(View.GONE);

            empty_text.setText(R.string.empty_page);
        }

    }

    @Override
    protected void onDestroy() {
        stopTimer();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        startTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();

        stopTimer();

    }

    @Override
    protected void initViews() {
        super.initViews();


        RxView.clicks(btnAdd)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        DynamicQrCodeActivity.start(context);

                    }
                });
        RxView.clicks(containerHeader)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        if (identityStatus == null) {
                            return;
                        }
                        switch (identityStatus) {

                            case ENABLED:
                                DialogUtils.showConfirmDialog(DynamicStartActivity.this, getString(R.string.identify_stop_using_dynamic), getString(R.string.identity_dialog_start_message), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        DynamicStopActivity.start(context);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });

                                break;
                        }


                    }
                });


        RxBus.getInstance().toObservable(IdentityChangedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnNext(new Consumer<IdentityChangedEvent>() {
                    @Override
                    public void accept(IdentityChangedEvent event) throws Exception {

                        if (event.getType() == IdentityEventType.IDENTITY_INITIAL_SUCCESS) {


                            loadTokens();

                            updateStatus(IdentityStatus.ENABLED);

                        } else if (event.getType() == IdentityEventType.IDENTITY_SEND_OLD_LEVEL_SUCCESS) {

                            loadTokens();
                        } else if (event.getType() == IdentityEventType.IDENTITY_STOP_SUCCESS) {
                            loadTokens();

                            updateStatus(IdentityStatus.DISABLED);
                        } else if (event.getType() == IdentityEventType.IDENTITY_SYNC_SUCCESS) {
                            loadTokens();
                        }

                    }
                })
                .subscribe();

        RxBus.getInstance().toObservable(AppEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnNext(new Consumer<AppEvent>() {
                    @Override
                    public void accept(AppEvent event) throws Exception {

                        switch (event.getType()) {

                            case LOGIN:
                                refreshHeader();
                                loadTokens();
                                fetchIdentityInfo();
                                break;
                            case LOGOUT:

                                refreshHeader();
                                loadTokens();
                                break;

                        }


                    }
                })
                .subscribe();


    }


    @Override
    protected void loadData() {
        super.loadData();

        loadTokens();
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        initDependencies();

        refreshHeader();
        setupRecyclerView();


    }

    @Override
    protected void initLayout() {

        setupLayout(R.layout.activity_identity_dynamic_start, true, getString(R.string.identity_dynamic_password));
    }

    @Override
    protected void getHandler() {
        super.getHandler();

        if (!UserManager.getInstance().hasAccount() && MelvaVoStore.getInstance().getTokens().isEmpty()) {

            LoginHelper.startLogin(DynamicStartActivity.this);
            LogUtil.debug(logTag, "");
        } else {
            loadTokens();
        }
    }

    // Regenerates the codes of active tokens once per changed countdown second.
    private void refreshOtp(int time) {
        if (time != currentTime) {
            if (softTokens == null || softTokens.isEmpty()) {
                return;
            }
            for (MelvaVo item : softTokens) {
                if (item.isActive() && item.getSecret() != null) {
                    item.setEnableTime(String.valueOf(time));
                    try {
                        item.setCode(otpGenerator.generateCode(item.getSecret()));
                    } catch (Exception e) {

                    }
                }
            }
            adapter.notifyDataSetChanged();
            currentTime = time;
        }
    }

    public static void start(Context context, IdentityStatus status) {
        Intent starter = new Intent(context, DynamicStartActivity.class);
        starter.putExtra("status", status);
        context.startActivity(starter);
    }

    private void updateStatus(IdentityStatus status) {
        if (status == null) {
            return;
        }
        identityStatus = status;
        switch (status) {
            case ENABLED:
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.green));
                tvStatus.setText(getString(R.string.identity_started));
                stopGroup.setVisibility(View.VISIBLE);
                break;
            case DISABLED:
                tvStatus.setText(getString(R.string.identity_stop));
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.disabled_text_color));
                stopGroup.setVisibility(View.GONE);
                break;
            case INITIAL:
                tvStatus.setText(getString(R.string.identity_not_start));
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.disabled_text_color));

                stopGroup.setVisibility(View.GONE);
                break;
        }
    }

    private void onTimerTick(long millisecondsLeft) {

        int time = (int) (millisecondsLeft / 1000);


        refreshOtp(time);
    }


    private void showTokens(List<MelvaVo> value) {
        softTokens.clear();
        if (value != null && !value.isEmpty()) {

            for (MelvaVo token : value) {
                try {

                    if (token.getSecret() != null) {
                        String password = otpGenerator.generateCode(token.getSecret());
                        token.setCode(password);
                    }

                    if (!TextUtils.isEmpty(token.getStatus())) {

                        switch (token.getStatus()) {

                            case "VERIFIED":

                                token.setEnableTime(String.valueOf(currentTime / 1000));
                                break;
                            default:
                                token.setEnableTime("");
                                break;
                        }

                    }


                } catch (OtpSourceException e) {
                    e.printStackTrace();
                    LogUtil.error(logTag, "error:" + e.getMessage());

                } catch (NullPointerException e) {
                    e.printStackTrace();
                    LogUtil.error(logTag, "error:" + e.getMessage());
                }
                softTokens.add(token);
            }
            hideEmptyView();
        } else {
            showEmptyView();
        }

        adapter.notifyDataSetChanged();
    }
}
