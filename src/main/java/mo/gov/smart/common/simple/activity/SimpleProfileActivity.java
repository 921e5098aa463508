/*
 * Shows one stored account's profile (names, login, contact details, identity codes and avatar)
 * and lets the user change the avatar, log out, switch to this account or open the data-sharing
 * settings. loadData reads the account from the intent extra "data", binds the locally cached
 * profile at once, then syncs it from the server and binds again on success. The layout and
 * colours depend on whether the profile is a personal, a public-entity or a private-entity one. An
 * avatar change runs from the image picker to a token check or refresh and then to the upload,
 * with one loading indicator held across that chain. The sharing status is fetched on resume, and
 * after an account update or switch the screen closes with RESULT_OK.
 */
package mo.gov.smart.common.simple.activity;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mehdi.sakout.fancybuttons.FancyButton;

import mo.gov.account.model.BaseProfile;
import mo.gov.account.model.PrivateEntityProfile;
import mo.gov.account.model.PublicEntityProfile;
import mo.gov.account.model.UserProfile;
import mo.gov.safp.portal.R;
import mo.gov.smart.common.account.manager.AccountHelper;
import mo.gov.smart.common.account.manager.AccountSyncHelper;
import mo.gov.smart.common.account.manager.UserManager;
import mo.gov.smart.common.api.exception.ExceptionHandle;
import mo.gov.smart.common.api.ApiClient2;
import mo.gov.smart.common.component.glide.AvatarLoader;
import mo.gov.smart.common.component.picker.ImagePickerActivity;
import com.alibaba.yihutong.common.utils.LogUtil;
import mo.gov.smart.common.sdk.ShareSettings;
import mo.gov.smart.common.sdk.ShareStatusApi;
import mo.gov.smart.common.text.font.FontStyler;
import mo.gov.smart.common.util.ToastUtils;

public class SimpleProfileActivity extends BaseAccountActivity {
    @BindView(R.id.profile_image)
    CircleImageView mProfileImage;
    @BindView(R.id.profile_image_border)
    View mImageBorder;
    @BindView(R.id.btn_camera)
    View cameraButton;
    @BindView(R.id.tv_name_cn)
    TextView headerCNNameTextView;
    @BindView(R.id.tv_name_pt)
    TextView headerPtNameTextView;
    @BindView(R.id.btn_switch)
    FancyButton switchButton;
    @BindView(R.id.btn_logout)
    FancyButton logoutButton;
    @BindView(R.id.public_container)
    LinearLayout publicContainer;//公务/企业实体账号容器
    @BindView(R.id.loginName_textview)
    TextView loginTextview;
    @BindView(R.id.mobile_textview)
    TextView mobileTextview;
    @BindView(R.id.container_euid)
    View euidContainer;
    @BindView(R.id.container_profile_number)
    View profileNumberContainer;
    @BindView(R.id.email_textview)
    TextView emailTextview;
    @BindView(R.id.euid_textview)
    TextView euidTextview;
    @BindView(R.id.entity_name_textview)
    TextView entityNameTextview;//实体全称
    @BindView(R.id.fb_tag)
    FancyButton tagButton;
    @BindView(R.id.entity_simple_name_textview)
    TextView entitySimpleNameTextview;//实体简称
    @BindView(R.id.entity_namept_textview)
    TextView entityNamePtTextview;
    @BindView(R.id.icon2)
    ImageView ivEuIdIcon;
    @BindView(R.id.entity_number_textview)
    TextView entityNumberTextview;
    @BindView(R.id.icon3)
    ImageView ivEntityNumberIcon;
    @BindView(R.id.container)
    View container;
    @BindView(R.id.btn_close)
    ImageView btnClose;
    @BindView(R.id.share_tv)
    TextView shareTextView;
    @BindView(R.id.share_layout)
    View shareLayout;
    @BindView(R.id.share_container)
    View shareContainer;

    /**
     * The account being shown. It is read from the intent extra "data" in both initLayout and
     * loadData; while it is null the avatar actions do nothing.
     */
    private Account account;
    /**
     * The profile last bound by bindProfile. It is replaced after each successful sync and
     * supplies the euid used to load and upload the avatar.
     */
    private BaseProfile profile;
    /**
     * Read once when the activity object is created, so a change to the setting during this
     * activity's life is not seen here.
     */
    private boolean shareEnabled = ShareSettings.isShareEnabled();//存证功能是否开放了
    /**
     * Set by a successful fetch and cleared when the sharing settings are opened, so the status is
     * fetched again on the next resume.
     */
    private boolean profileFetched = false;//存证状态是否获取了

    /**
     * Queries the sharing status with the logged-in user's access token, then stores and shows the
     * returned value. It returns early when sharing is off, when a status was already fetched, or
     * when no user is logged in. It uses UserManager's current account rather than the displayed
     * one.
     */
    private void fetchShareStatus() {
        if (!shareEnabled) {
            return;
        }
        if (profileFetched) {
            return;
        }

        // A new API client is created on each call that gets past the two checks above.
        ShareStatusApi shareStatusApi = ApiClient2.getInstance().create("https://service.example/backend/", ShareStatusApi.class);
        Account account = UserManager.getInstance().getAccount();
        if (account == null) {
            return;
        }
        String uuid = UserManager.getInstance().getUid();
        Map<String, String> fields = new HashMap<>();
        String token = mo.gov.account.AccountStore.getAccessToken(this, account, uuid);
        fields.put("token", token);
        // The request runs on the IO scheduler, its result is handled on the main thread, and it
        // is cut off when the activity is destroyed.
        shareStatusApi.queryShareStatus(fields)
                .subscribeOn(Schedulers.io())
                .compose(bindUntil(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        profileFetched = true;
                        // Saved under the current euid so that updateShareStatus can show it on a
                        // later visit before any fetch completes.
                        ShareSettings.saveShareStatus(UserManager.getInstance().getEuid(), s);
                        showShareStatus(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is only logged. profileFetched stays false, so the next
                        // onResume tries again.
                        LogUtil.error(logTag, "request", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    private void openImagePicker() {
        // Request code 201 is matched in onActivityResult to pick up the chosen image.
        ImagePickerActivity.start(this, 201);
    }

    //隐藏实体简称那一栏
    private void hideEntitySimpleLayout() {
        View entitySimpleLayout = findViewById(R.id.entity_simple_layout);
        if (entitySimpleLayout != null) {
            entitySimpleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the avatar after a successful upload; it does nothing until both account and profile
     * are set.
     */
    private void refreshAvatar() {
        if (account != null && profile != null) {
            AvatarLoader.loadAvatar(this, mProfileImage, account, profile.getEuid());
        }
    }

    /**
     * Shows the status last saved for the current euid, before any fresh fetch, or hides the
     * sharing row when the feature is off.
     */
    private void updateShareStatus() {
        if (shareEnabled) {
            shareContainer.setVisibility(View.VISIBLE);
            String status = ShareSettings.getShareStatus(UserManager.getInstance().getEuid());
            showShareStatus(status);
        } else {
            shareContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Uploads only with a valid access token and refreshes the token first when it has expired.
     * The loading indicator shown here is dismissed by uploadAvatar or by a failed refresh.
     */
    private void refreshAndUploadAvatar(final String imagePath) {
        if (account == null) {
            return;
        }
        showLoading("");
        // The account's type decides which token type must still be valid before the upload may
        // start.
        mo.gov.account.AccountConsts.AccountType accountType = mo.gov.account.AccountConsts.AccountType.getAccountType(account.type);
        mo.gov.account.AccountConsts.TokenType accessTokenType = accountType.getTokenType();
        boolean isTokenValid = mo.gov.account.AccountStore.isTokenValid(context, account, accessTokenType.getType());
        if (isTokenValid) {
            uploadAvatar(imagePath);
        } else {
            LogUtil.debug(logTag, "refreshToken >>> ");
            // Only onSuccess goes on to the upload. Both failure callbacks dismiss the loading
            // indicator shown above and show the same failure toast.
            AccountHelper.refreshToken(this, account, new AccountHelper.AccountCallback() {
                @Override
                public void onFail() {
                    dismissLoading();
                    ToastUtils.show(getString(R.string.account_upload_avatar_fail));
                }

                @Override
                public void onError(Throwable throwable) {
                    dismissLoading();
                    ToastUtils.show(getString(R.string.account_upload_avatar_fail));
                }

                @Override
                public void onSuccess(String token) {
                    uploadAvatar(imagePath);
                }
            });
        }

    }

    /**
     * Maps the server's status string to a label: "0" shows not enabled, "1" shows enabled and
     * "-1" shows invalid. Any other value, null included, also shows the invalid label. The null
     * check skips the update when the view is not bound.
     */
    private void showShareStatus(String s) {
        if (shareTextView == null) {
            return;
        }
        if (TextUtils.equals("0", s)) {
            //未启用
            shareTextView.setText(R.string.account_data_notenabled);
        } else if (TextUtils.equals("1", s)) {
            //已启用
            shareTextView.setText(R.string.account_data_enabled);
        } else if (TextUtils.equals("-1", s)) {
            //失效
            shareTextView.setText(R.string.account_data_invalid);
        } else {
            shareTextView.setText(R.string.account_data_invalid);
        }
    }

    /**
     * The early return still dismisses the loading indicator shown by refreshAndUploadAvatar, and
     * each upload callback dismisses it too, so every path of this method clears it.
     */
    private void uploadAvatar(final String imagePath) {
        if (account == null || profile == null || TextUtils.isEmpty(imagePath)) {
            dismissLoading();
            return;
        }
        AccountHelper.uploadAvatar(this, account, profile.getEuid(), imagePath, new AccountHelper.AvatarUploadCallback() {

            @Override
            public void onFailed() {
                dismissLoading();
                ToastUtils.show(getString(R.string.account_upload_avatar_fail));
            }

            @Override
            public void onError(Throwable throwable) {
                dismissLoading();
                ExceptionHandle.ApiException exception = ExceptionHandle.toApiException(throwable);
                // The server's message is shown only when it is present and the error is not a
                // 401. A 401, an error that cannot be converted, or an empty message falls back to
                // the generic failure text.
                if (exception != null && exception.code != 401 && !TextUtils.isEmpty(exception.getMessage())) {
                    ToastUtils.show(exception.getMessage());
                } else {
                    ToastUtils.show(getString(R.string.account_upload_avatar_fail));
                }
            }

            @Override
            public void onSuccess() {
                dismissLoading();
                refreshAvatar();
            }
        });
    }

    @Override
    protected void onAccountUpdated() {
        // The screen finishes 500 ms later with RESULT_OK and an empty intent, which a caller that
        // used startForResult receives.
        postToMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }, 500);
    }

    @Override
    protected void onAccountSwitched() {
        // Same delayed close as after an account update, with the same RESULT_OK result.
        postToMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        }, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first selected image is uploaded. A cancelled pick, a null list or an empty
        // list does nothing.
        if (requestCode == 201 && resultCode == RESULT_OK) {
            List<String> selectedImages = ImagePickerActivity.getSelectedImages(data);
            if (selectedImages != null && selectedImages.size() > 0) {
                String path = selectedImages.get(0);
                LogUtil.debug(logTag, "imagePath >>>>" + path);
                refreshAndUploadAvatar(path);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the sharing settings (which clear
        // profileFetched) shows the new status.
        fetchShareStatus();
    }

    @Override
    protected void initViews() {
        super.initViews();

        // throttleFirst passes the first tap and drops any others within one second. The
        // subscription ends at DESTROY.
        RxView.clicks(btnClose)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindUntil(ActivityEvent.DESTROY))
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        close2();
                    }
                });

        RxView.clicks(shareLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindUntil(ActivityEvent.DESTROY))
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Clearing the flag before leaving makes the next onResume fetch the
                        // status again.
                        profileFetched = false;
                        ShareSettings.openShareSetting(SimpleProfileActivity.this);

                    }
                });
    }

    @Override
    protected void loadData() {
        Intent intent = getIntent();
        // Without the "data" extra there is no account to show, so the screen closes.
        if (intent == null || !intent.hasExtra("data")) {
            finish();
        } else {
            account = intent.getParcelableExtra("data");
            // When readonly is true the switch button is hidden. It defaults to false when the
            // extra is absent.
            boolean readonly = intent.getBooleanExtra("readonly", false);

            bindProfile(account, readonly);
            // The cached data and the saved sharing status are shown first, and the sync in
            // loadProfile may then bind the profile again.
            updateShareStatus();

            loadProfile(account, readonly);
        }

    }

    @Override
    protected void initLayout() {
        // The account is read here too because the theme has to be chosen from its type before
        // setContentView inflates the layout. Personal accounts keep the default theme.
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("data")) {
            account = intent.getParcelableExtra("data");
        }
        if (account != null) {
            if (TextUtils.equals(account.type, mo.gov.account.AccountConsts.AccountType.GOV_ENTITY.getType())) {
                super.setTheme(R.style.GovAppTheme_NoActionBar);
            } else if (TextUtils.equals(account.type, mo.gov.account.AccountConsts.AccountType.CORP_ENTITY.getType())) {
                super.setTheme(R.style.CropAppTheme_NoActionBar);
            }
        }
        setContentView(R.layout.activity_simple_profile);
    }

    private void bindProfile(Account account, boolean readonly) {
        if (account == null) {
            finish();
            return;
        }
        // The profile comes from local account storage. When none is stored the screen closes
        // before any view is filled.
        final BaseProfile profile = mo.gov.account.AccountHelper.getProfile(context, account);
        this.profile = profile;
        if (profile == null) {
            finish();
            return;
        }

        loginTextview.setText(profile.getUsername());
        headerCNNameTextView.setText(profile.getNameCn());
        FontStyler.getInstance().apply(headerCNNameTextView);
        headerPtNameTextView.setText(profile.getNamePt());
        emailTextview.setText(TextUtils.isEmpty(profile.getEmail()) ? getString(R.string.profile_notse) : profile.getEmail());
        euidTextview.setText(TextUtils.isEmpty(profile.getEuid()) ? "" : profile.getEuid());
        tagButton.setVisibility(View.GONE);

        // Each profile kind sets its own header background, avatar border and phone field. Only
        // personal and public-entity profiles make the EUID row open the QR code page.
        if (profile instanceof UserProfile) {
            UserProfile userProfile = (UserProfile) profile;
            container.setBackgroundResource(R.drawable.bg_account_header);
            // The tag tells whether the personal account is the main account or a related one. For
            // entity profiles it stays hidden by the line above.
            tagButton.setText(userProfile.isMaster() ? getString(R.string.account_main_type)
                    : getString(R.string.account_relation));
            tagButton.setVisibility(View.VISIBLE);
            String mobile = userProfile.getMobile();
            mobileTextview.setText(TextUtils.isEmpty(mobile) ? getString(R.string.profile_notse) : mobile);
            publicContainer.setVerticalGravity(View.GONE);
            /**
             * 显示二维码按钮，跳转二维码和EUID页面
             */
            ivEuIdIcon.setVisibility(View.VISIBLE);
            euidContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // profile is the final local from this bind, so a later bind installs a new
                    // listener that uses fresh values.
                    SimpleProfileQrCodeActivity.startWithAccount(context, SimpleProfileActivity.this.account, profile.getNameCn(), profile.getNamePt(), profile.getEuid(), getString(R.string.account_euid));
                }
            });

            AvatarLoader.loadAvatar(this, mProfileImage, account, profile.getEuid());
            mImageBorder.setBackground(getResources().getDrawable(R.drawable.shape_profile_border_user_reverse));

        } else if (profile instanceof PublicEntityProfile) {
            PublicEntityProfile entityProfile = (PublicEntityProfile) profile;
            container.setBackgroundResource((R.drawable.bg_account_gov));
            String phone = entityProfile.getContactPhone();
            mobileTextview.setText(TextUtils.isEmpty(phone) ? getString(R.string.profile_notse) : phone);
            bindEntityInfo(profile);

            /**
             * 显示二维码按钮，跳转二维码和EUID页面
             */
            ivEuIdIcon.setVisibility(View.VISIBLE);
            euidContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SimpleProfileQrCodeActivity.startWithAccount(context, SimpleProfileActivity.this.account, profile.getNameCn(), profile.getNamePt(), profile.getEuid(), getString(R.string.account_euid));
                }
            });

            AvatarLoader.loadAvatar(this, mProfileImage, account, profile.getEuid());
            mImageBorder.setBackground(getResources().getDrawable(R.drawable.shape_profile_border_gov_reverse));

        } else if (profile instanceof PrivateEntityProfile) {
            PrivateEntityProfile entityProfile = (PrivateEntityProfile) profile;
            container.setBackgroundResource(R.drawable.bg_account_crop);
            String phone = entityProfile.getContactPhone();
            mobileTextview.setText(TextUtils.isEmpty(phone) ? getString(R.string.profile_notse) : phone);
            bindEntityInfo(entityProfile);
            AvatarLoader.loadAvatar(this, mProfileImage, account, profile.getEuid());
            mImageBorder.setBackground(getResources().getDrawable(R.drawable.shape_profile_border_crop_reverse));
        }

        // setOnClickListener replaces any listener set by an earlier bind of this screen.
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImagePicker();
            }
        });

        ((LinearLayout.LayoutParams) logoutButton.getIconImageObject().getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
        // Logout asks for confirmation through the dialog of the base class, for the account bound
        // here.
        RxView.clicks(logoutButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindUntil(ActivityEvent.DESTROY))
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showLogoutDialog(account);
                    }
                });

        /**
         * 切换按钮
         */
        if (readonly) {
            // In readonly mode switching is never offered.
            switchButton.setVisibility(View.GONE);
        } else {
            // The switch button is made visible only for an account that is not already the
            // current one. For the current account its visibility is left as the layout or an
            // earlier bind set it.
            if (!UserManager.getInstance().isCurrentAccount(account)) {
                ((LinearLayout.LayoutParams) switchButton.getIconImageObject().getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
                switchButton.setVisibility(View.VISIBLE);
                RxView.clicks(switchButton)
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .compose(bindUntil(ActivityEvent.DESTROY))
                        .subscribe(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                showSwitchAccountDialog(account);
                            }
                        });
            }
        }
    }

    /**
     * 打开SimpleProfileActivity页面。
     */
    public static void start(@NonNull Context context, final Account account, boolean readonly) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity. No result
        // is returned to the caller.
        Intent intent = new Intent(context, SimpleProfileActivity.class);
        intent.putExtra("data", account);
        intent.putExtra("readonly", readonly);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Uses the same extras as start but without the new-task flag, so the caller's
     * onActivityResult receives RESULT_OK after an account update or switch.
     */
    public static void startForResult(@NonNull Activity context, final Account account, boolean readonly, int requestCode) {
        Intent intent = new Intent(context, SimpleProfileActivity.class);
        intent.putExtra("data", account);
        intent.putExtra("readonly", readonly);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Syncs the profile from the server and binds it again on success. On error the cached profile
     * stays on screen unchanged.
     */
    private void loadProfile(final Account account, final boolean readonly) {
        if (account == null) {
            return;
        }

        AccountSyncHelper.syncProfile(this, account, new AccountSyncHelper.SyncCallback() {
            @Override
            public void onSuccess() {
                bindProfile(account, readonly);
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    /**
     * Fills the entity rows from either kind of entity profile and hides the short-name row when
     * the short name is empty. Only private entities make the profile-number row open the QR code
     * page. For any other profile the three values stay empty strings.
     */
    private void bindEntityInfo(final BaseProfile entityInfo) {
        String partNameZh = "";
        String partNamePt = "";
        String code = "";

        if (entityInfo instanceof PublicEntityProfile) {
            PublicEntityProfile publicEntityInfo = (PublicEntityProfile) entityInfo;

            partNameZh = publicEntityInfo.getPartNameZh();
            partNamePt = publicEntityInfo.getPartNamePt();
            code = publicEntityInfo.getCode();
            String shortName = publicEntityInfo.getShortName();
            if (TextUtils.isEmpty(shortName)) {
                hideEntitySimpleLayout();
            } else {
                entitySimpleNameTextview.setText(shortName);
            }
        } else if (entityInfo instanceof PrivateEntityProfile) {
            PrivateEntityProfile privateEntityProfile = (PrivateEntityProfile) entityInfo;
            partNameZh = privateEntityProfile.getPartNameZh();
            partNamePt = privateEntityProfile.getPartNamePt();
            code = privateEntityProfile.getCode();
            String shortName = privateEntityProfile.getShortName();
            if (TextUtils.isEmpty(shortName)) {
                hideEntitySimpleLayout();
            } else {
                entitySimpleNameTextview.setText(shortName);
            }
            // Copied into final locals so that the click listener can capture them.
            final String nameZh = partNameZh;
            final String namePt = partNamePt;
            final String entityCode = code;

            profileNumberContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SimpleProfileQrCodeActivity.start(context, nameZh, namePt, entityCode, getString(R.string.profile_number));
                }
            });
            ivEntityNumberIcon.setVisibility(View.VISIBLE);

        }

        // The entity section is made visible on every call, even one whose profile is of neither
        // entity kind.
        publicContainer.setVisibility(View.VISIBLE);
        entityNameTextview.setText(partNameZh);
        entityNamePtTextview.setText(partNamePt);
        entityNumberTextview.setText(code);
    }

}
