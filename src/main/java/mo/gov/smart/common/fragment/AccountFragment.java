/*
 * Drives the account tab: a header showing who is signed in, above a settings menu rendered by a
 * RecyclerView. setupViews runs showUatLabel, refreshHeader and initList in that order, after
 * which RxBus AppEvents redraw the header, the menu or both until the view is destroyed. The menu
 * is rebuilt from current account state, build type and installed app modules each time
 * buildMenuItems runs, and a tap is routed through handleMenuClick to an activity or an app id.
 * The header holder and the menu list are created once and then refreshed in place, and a QR scan
 * started from the menu reports back through onActivityResult.
 */
package mo.gov.smart.common.fragment;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import mo.gov.account.model.BaseProfile;
import mo.gov.account.model.PublicEntityProfile;
import mo.gov.account.model.UserProfile;
import mo.gov.safp.portal.R;
import mo.gov.smart.common.account.activity.SwitchAccountActivity;
import mo.gov.smart.common.account.manager.LoginHelper;
import mo.gov.smart.common.account.manager.UserManager;
import mo.gov.smart.common.activity.AppListActivity;
import mo.gov.smart.common.activity.base.BaseActivity;
import mo.gov.smart.common.api.exception.ExceptionHandle;
import mo.gov.smart.common.appdata.builder.AppIntentBuilder;
import mo.gov.smart.common.appdata.domain.AppVersionInfo;
import mo.gov.smart.common.component.event.AppEvent;
import mo.gov.smart.common.component.glide.AvatarLoader;
import mo.gov.smart.common.component.glide.ImageLoader;
import mo.gov.smart.common.component.glide.ImageRequest;
import mo.gov.smart.common.component.qrcode.QrCodeHandler;
import mo.gov.smart.common.component.webview.cache.WebViewCacheManager;
import mo.gov.smart.common.data.repository.AppInfoRepository;
import mo.gov.smart.common.data.sync.AppSyncService;
import mo.gov.smart.common.fragment.base.BaseFragment;
import mo.gov.smart.common.identity.activity.IdentityListActivity;
import mo.gov.smart.common.text.font.FontStyler;
import mo.gov.smart.common.display.mode.AppModeManager;
import mo.gov.smart.common.message.activity.NoticeActivity;
import mo.gov.smart.common.setting.activity.AboutActivity;
import mo.gov.smart.common.setting.activity.AgreementActivity;
import mo.gov.smart.common.setting.activity.AppVariableActivity;
import mo.gov.smart.common.setting.activity.AuthorizeActivity;
import mo.gov.smart.common.setting.activity.LanguageActivity;
import mo.gov.smart.common.setting.appupgrade.AppUpgradeManager;
import mo.gov.smart.common.simple.activity.ChooseThemeActivity;
import mo.gov.smart.common.simple.activity.SimpleProfileActivity;
import mo.gov.smart.common.util.ToastUtils;
import lib.common.base.bus.RxBus;
import framework.base.android.widget.recyclerview.adapter.ViewHolder;
import framework.base.android.widget.recyclerview.adapter.BaseRecyclerAdapter;
import com.alibaba.yihutong.common.h5plugin.scancode.CustomScanActivity;

public class AccountFragment extends BaseFragment {

    /**
     * Row kinds of the menu list; MenuAdapter2 maps HEADER, FOOTER and ITEM to view types 10, 11
     * and 12 respectively.
     */
    enum ItemViewType {
        HEADER,
        FOOTER,
        ITEM
    }

    /**
     * Actions a menu row can trigger; handleMenuClick switches on these, and GRGOUP marks section
     * header and footer rows, which that switch ignores.
     */
    enum MenuItemType {
        GRGOUP,
        FSS_MODULE_ORDER,
        SSM_MODULE_ORDER,
        ACT_MODULE_ORDER,
        SWITCH_ACCOUNT, SWITCH_THEME, PROFILE, MY_PROFILE, E_WALLET, APP_LIST, CHECK_REACT, APP_VARIABLE, QRCODE,
        SAFETY_TOOLS,
        LANGUAGE,
        NOTICE,
        APPLICATION,
        TERMS_USE,
        PRIVACY,
        ABOUT
    }

    /**
     * One row of the menu: a title, an optional local icon and remote icon URL, the action it
     * triggers and how it is laid out.
     */
    final class MenuItem2 {
        String title;
        int iconRes;
        String iconUrl;
        MenuItemType type;
        ItemViewType viewType;

        /**
         * Builds a normal row that loads iconUrl first and keeps iconRes as the fallback when that
         * load fails.
         */
        public MenuItem2(String title, int iconRes, String iconUrl, MenuItemType type) {
            this.title = title;
            this.iconRes = iconRes;
            this.iconUrl = iconUrl;
            this.type = type;
            this.viewType = ItemViewType.ITEM;
        }

        /**
         * Builds a normal row with only a local icon; iconUrl stays null, so convert shows iconRes
         * straight away.
         */
        public MenuItem2(String title, int iconRes, MenuItemType type) {
            this.title = title;
            this.iconRes = iconRes;
            this.type = type;
            this.viewType = ItemViewType.ITEM;

        }

        /**
         * Builds a header or footer row, which has no icon, so iconRes stays 0.
         */
        public MenuItem2(String title, MenuItemType type, ItemViewType viewType) {
            this.title = title;
            this.type = type;
            this.viewType = viewType;

        }

    }

    /**
     * Read by refreshHeader to hide the status bar strip; set it through setHideStatusbar before
     * setupViews runs for it to affect the first display.
     */
    private boolean hideStatusbar;

    /**
     * items is the list handed to this adapter in initList; refreshItems refills that same
     * instance rather than assigning a new one.
     */
    private MenuAdapter2 adapter;
    private List<MenuItem2> items;

    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.account_statusbar) View statusbarView;

    /**
     * Created lazily on the first refreshHeader and reused afterwards, so its views are looked up
     * from rootView only once.
     */
    private AccountHeaderHolder header;

    /**
     * Callbacks the header holder fires for taps on the profile, register and login controls.
     */
    private final AccountActions actions = new AccountActions() {
        // Opens the profile only when an account is present; with none the tap is ignored.
        @Override public void onProfileClick() {
            Account account = UserManager.getInstance().getAccount();
            if (account != null) {
                SimpleProfileActivity.start(activity, account, true);
            }
        }

        @Override public void onRegisterClick() {
            AppIntentBuilder.openAppById(activity, "UnicaRegistration");

        }

        // fromActionButton is true for the single action button and false for the login-layout
        // button, but both go through the same path: prepareLogin runs before the login screen
        // starts.
        @Override public void onLoginClick(boolean fromActionButton) {
            LoginHelper.prepareLogin();
            LoginHelper.startAccountLogin(activity);
        }
    };



    public AccountFragment() {
        super(R.layout.fragment_account);
    }

    /**
     * Requires initList to have run, since both items and adapter are dereferenced. The fresh list
     * replaces the contents of the existing one, then notifyDataSetChanged redraws every row.
     */
    private void refreshItems() {
        List<MenuItem2> items = buildMenuItems();
        this.items.clear();
        this.items.addAll(items);

        adapter.notifyDataSetChanged();
    }




    /**
     * Needs a signed-in account; without one the login screen opens instead of the authorization
     * screen.
     */
    private void openAuthorize() {
        if (!UserManager.getInstance().hasAccount()) {
            LoginHelper.startAccountLogin(activity);
        }
        else {
            AuthorizeActivity.start(activity);
        }

    }

    /**
     * Same guard as openAuthorize: no account sends the user to login, otherwise the profile
     * screen opens for the current account with request code 0.
     */
    private void openProfile() {
        if (!UserManager.getInstance().hasAccount()) {
            LoginHelper.startAccountLogin(activity);
        }
        else {
            SimpleProfileActivity.startForResult(activity, UserManager.getInstance().getAccount(), true, 0);
        }


    }

    /**
     * Opens account switching only when an account exists, otherwise login.
     */
    private void openSwitchAccount() {
        if (!UserManager.getInstance().hasAccount()) {
            LoginHelper.startAccountLogin(activity);
        }
        else {
            SwitchAccountActivity.start(activity);
        }

    }

    /**
     * Redraws the status bar strip and the account header from UserManager; called on setup and
     * again on login, logout, registration and avatar events.
     */
    private void refreshHeader()
    {
        // The strip is hidden here on every call while the flag is set, so it stays hidden across
        // refreshes.
        if (hideStatusbar)
        {
            View view = findView(R.id.account_statusbar);
            if (view != null)
            {
                view.setVisibility(View.GONE);
            }

        }

        // The strip takes the same primary color resource as the header background set in
        // bindProfile, so both change together when the account changes.
        if (statusbarView != null) {
            statusbarView.setBackgroundResource(UserManager.getInstance().getPrimaryColorRes());
        }
        // Needs rootView to exist, which is why this only runs from setupViews and later event
        // handlers.
        if (header == null) {
            header = new AccountHeaderHolder(activity, rootView);
            header.setListener(actions);
        }
        header.bindProfile();
    }

    /**
     * Header first, then menu, since both depend on account state that changed.
     */
    private void refreshAll() {
        refreshHeader();
        refreshItems();
    }



    @Override
    public void onActivityResult( int requestCode,  int resultCode,  @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10000 must match the one the QR code row starts the scan with;
        // an empty scan result is dropped.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            String result = CustomScanActivity.getScanText(data);
            if (TextUtils.isEmpty(result)) {
                return;
            }
            // A non-empty scan result is handed to QrCodeHandler, which decides what to open for
            // it.
            QrCodeHandler.open(activity, result);
        }
    }

    /**
     * Asks AppSyncService for a React bundle update, showing a loading indicator between onStart
     * and onFinish and a toast telling whether the version was updated; errors show no toast.
     */
    private void checkReactUpdate() {
        AppSyncService.getInstance().checkReactUpdate(this, new AppSyncService.CheckCallback()
        {
            @Override public void onResult(boolean resultOk)
            {
                ToastUtils.show((Context) activity, resultOk ? "React版本已經更新。" : "React版本沒有更新");
            }

            @Override public void onStart()
            {
                showLoading("正在檢查React版本....");
            }

            @Override public void onFinish()
            {
                hideLoading();
            }

            @Override public void onError(ExceptionHandle.ApiException e)
            {

            }
        });
    }

    /**
     * Builds the whole menu from current state, so the row set changes with account, entity type,
     * build type, installed modules and theme setting. For example, a non-government user on a
     * production build with no account, no e-wallet or profile module and theme switching off gets
     * ten rows: account management, tools header, safety tools, QR scan, settings header,
     * language, terms, privacy, about and the footer.
     */
    private List<MenuItem2> buildMenuItems() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(new MenuItem2(activity.getString(R.string.account_management), R.drawable.menu_setting_account,
                MenuItemType.SWITCH_ACCOUNT));
        // The e-wallet row appears only when that module is known to AppInfoRepository, and takes
        // its display name and remote icon from it.
        AppVersionInfo ewallet = AppInfoRepository.findByModule("ewallet-vue");
        if (ewallet != null)
        {
            items.add(new MenuItem2(ewallet.getCurrentDisplayName(), R.drawable.menu_setting_ewallet, ewallet.getMenuIcon(),
                    MenuItemType.E_WALLET));
        }

        AppVersionInfo profile = AppInfoRepository.findByModule("profile");
        if (profile != null) {
            items.add(new MenuItem2(profile.getCurrentDisplayName(), R.drawable.menu_profile_icon, profile.getMenuIcon(),
                    MenuItemType.MY_PROFILE));
        }

        // Starts the tools section; header rows use the three-argument constructor and so carry no
        // icon.
        items.add(new MenuItem2(activity.getString(R.string.menu_setting_tools), MenuItemType.GRGOUP, ItemViewType
                .HEADER));


        // Safety tools are shown to every non-government user, and to government entities only on
        // non-production builds.
        if (!UserManager.getInstance().isGovEntity())
        {
            items.add(new MenuItem2(activity.getString(R.string.menu_setting_safefy),
                    R.drawable.menu_setting_security, MenuItemType.SAFETY_TOOLS));
        }
        else if (!AppIntentBuilder.isProduction())
        {
            items.add(new MenuItem2(activity.getString(R.string.menu_setting_safefy),
                    R.drawable.menu_setting_security, MenuItemType.SAFETY_TOOLS));
        }

        items.add(new MenuItem2(activity.getString(R.string.qrcode_scan), R.drawable.menu_setting_scan,
                MenuItemType.QRCODE));

        // Non-production builds get all three test rows; production builds get only the app list
        // row, and only for a signed-in user whose euid WebViewCacheManager reports as
        // whitelisted.
        if (!AppIntentBuilder.isProduction()) {
            items.add(new MenuItem2("[測試]RN測試入口", R.drawable.menu_setting_about, MenuItemType.APP_LIST));
            items.add(new MenuItem2("[測試]RN檢查更新", R.drawable.menu_setting_about, MenuItemType.CHECK_REACT));
            items.add(new MenuItem2("[測試]app參數變量", R.drawable.menu_setting_about, MenuItemType.APP_VARIABLE));
        }
        else {
            if (UserManager.getInstance().hasAccount()) {
                if (WebViewCacheManager.getInstance().isWhitelisted(UserManager.getInstance().getEuid())) {
                    items.add(new MenuItem2("[測試]RN測試入口", R.drawable.menu_setting_about, MenuItemType.APP_LIST));
                }
            }
        }

        items.add(new MenuItem2(activity.getString(R.string.menu_setting), MenuItemType.GRGOUP, ItemViewType.HEADER));
        items.add(new MenuItem2(activity.getString(R.string.menu_setting_language), R.drawable.menu_setting_language,

                MenuItemType.LANGUAGE));

        // The theme row is included only while AppModeManager allows theme switching.
        if (AppModeManager.getInstance().isThemeSwitchEnabled())
        {
            items.add(new MenuItem2(activity.getString(R.string.theme_switch), R.drawable.ic_settting_theme,
                    MenuItemType.SWITCH_THEME));
        }

        items.add(new MenuItem2(activity.getString(R.string.menu_setting_terms_use), R.drawable.menu_setting_terms_use,

                MenuItemType.TERMS_USE));
        items.add(new MenuItem2(activity.getString(R.string.menu_setting_privacy), R.drawable.menu_setting_privacy,

                MenuItemType.PRIVACY));
        items.add(new MenuItem2(activity.getString(R.string.menu_setting_about), R.drawable.menu_setting_about,

                MenuItemType.ABOUT));

        // The footer row has an empty title and is always last, which is the row the divider
        // decoration leaves without a bottom offset.
        items.add(new MenuItem2("", MenuItemType.GRGOUP, ItemViewType.FOOTER));

        return items;
    }

    /**
     * Builds the first menu, wires row taps to handleMenuClick and attaches the adapter; must run
     * before refreshItems or any event that calls it.
     */
    private void initList() {
        items = buildMenuItems();
        adapter = new MenuAdapter2(activity, items);
        adapter.setActions(actions);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener()
        {
            @Override public void onItemClick( ViewHolder holder,  int position)
            {
                // getItem may return null, so a tap with no matching item is ignored.
                AccountFragment.MenuItem2 item = adapter.getItem(position);
                if (item != null)
                {
                    handleMenuClick(item);
                }
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL) {
            @Override public void getItemOffsets( Rect outRect,  View view,  RecyclerView parent,  RecyclerView.State state) {
                // no divider below the last item
                int position = parent.getChildAdapterPosition(view);
                // With ten items, the footer sits at position 9, so 9 + 1 == 10 and it gets a zero
                // offset while every other row keeps the normal divider.
                if (adapter != null && adapter.getItemCount() == position + 1) {
                    outRect.set(0, 0, 0, 0);
                    return;
                }
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Only non-production builds reveal the label layout; on production it keeps its layout
     * visibility.
     */
    private void showUatLabel() {
        if (!AppIntentBuilder.isProduction())
        {
            View uatView = findView(R.id.uat_layout);
            if (uatView != null)
            {
                uatView.setVisibility(View.VISIBLE);
                ((TextView) uatView.findViewById(R.id.tv_uat)).setText("4.2.0PROD");
            }
        }
    }

    /**
     * Subscribes to AppEvents on the main thread, since every handler touches views;
     * bindUntilEvent ends the subscription at DESTROY_VIEW so a destroyed view is never refreshed.
     */
    @Override protected void initEvents()
    {
        super.initEvents();
        RxBus.getInstance().toObservable(AppEvent.class).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<AppEvent>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .doOnNext(new Consumer<AppEvent>()
                {
                    @Override public void accept(AppEvent event) throws Exception
                    {
                        switch (event.getType()) {
                            // These account-state changes affect both the header and the menu
                            // rows, such as the whitelist-gated test row.
                            case LOGOUT:
                            case MOBILE_REGISTER:
                            case MOBILE_UNREGISTER:
                                refreshAll();
                                break;
                            case LOGIN:
                                // needsAppSync is read before refreshAll, and AppModeManager.sync
                                // runs only when the host is a BaseActivity.
                                final boolean syncApp = LoginHelper.needsAppSync();
                                refreshAll();
                                if (syncApp && AccountFragment.this.activity instanceof BaseActivity) {
                                    AppModeManager.sync((BaseActivity) activity);
                                }
                                break;
                            // A new avatar changes only the header, so the menu is left alone.
                            case CHANGED_AVATAR:
                                refreshHeader();
                                break;
                            // A React update can change the modules the menu reads, so only the
                            // rows are rebuilt.
                            case REACT_UPDATED:
                                refreshItems();
                                break;
                        }
                    }
                }).subscribe();
    }

    @Override protected String getTitle()
    {
        return getString(R.string.menu_account);
    }

    /**
     * Order matters: refreshHeader needs the inflated root view, and initList builds the adapter
     * that later refreshItems calls depend on.
     */
    @Override protected void setupViews()
    {
        showUatLabel();
        refreshHeader();
        initList();
    }

    /**
     * Bridge from the header holder to the fragment, so the holder can stay static and hold no
     * fragment reference.
     */
    public interface AccountActions {
        void onProfileClick();

        void onLoginClick(boolean fromActionButton);

        void onRegisterClick();
    }

    /**
     * Looks up the header views once from the root view and fills them according to whether there
     * is an account, only a mobile token, or neither.
     */
    static final class AccountHeaderHolder implements View.OnClickListener {

        public Activity activity;

        public View accountContainer;
        public View container;
        public ImageView profileImage;
        public TextView nameCnView;
        public TextView namePtView;
        public TextView partNameView;
        public FancyButton tagButton;
        public FancyButton actionButton;
        public View loginLayout;
        public FancyButton loginButton;
        public FancyButton registerButton;
        private AccountActions listener;

        public AccountHeaderHolder( Activity activity, View rootView) {
            this.activity = activity;

            this.accountContainer = rootView.findViewById(R.id.account_container);
            this.container = rootView.findViewById(R.id.container);
            this.profileImage = (ImageView) rootView.findViewById(R.id.profile_image);
            this.nameCnView = (TextView) rootView.findViewById(R.id.textView1);
            this.namePtView = (TextView) rootView.findViewById(R.id.textView2);
            this.partNameView = (TextView) rootView.findViewById(R.id.textView3);
            this.tagButton = (FancyButton) rootView.findViewById(R.id.fb_tag);
            this.actionButton = (FancyButton) rootView.findViewById(R.id.button);

            this.loginLayout = rootView.findViewById(R.id.login_layout);
            this.loginButton = (FancyButton) rootView.findViewById(R.id.login_button);
            this.registerButton = (FancyButton) rootView.findViewById(R.id.register_button);
        }

        public void setListener(AccountActions listener) {
            this.listener = listener;
        }

        /**
         * Does nothing until setListener has been called.
         */
        @Override public void onClick( View v) {
            if (listener == null) {
                return;
            }
            // The action button and the login button both lead to login, told apart only by the
            // flag; the two name views and the avatar lead to the profile.
            switch (v.getId()) {
                case R.id.login_button:
                    listener.onLoginClick(false);
                    break;
                case R.id.register_button:
                    listener.onRegisterClick();
                    break;
                case R.id.button:
                    listener.onLoginClick(true);
                    break;
                case R.id.textView1:
                case R.id.textView2:
                case R.id.profile_image:
                    listener.onProfileClick();
                    break;
            }
        }

        /**
         * Resets the parts that vary between states first (tag hidden, name listeners removed) so
         * a previous state's leftovers never show through.
         */
        public void bindProfile() {
            accountContainer.setBackgroundResource(UserManager.getInstance().getPrimaryColorRes());
            tagButton.setVisibility(View.GONE);
            namePtView.setOnClickListener(null);
            nameCnView.setOnClickListener(null);
            // Signed-in branch: names become clickable and the login controls are hidden.
            if (UserManager.getInstance().hasAccount()) {
                namePtView.setOnClickListener(this);
                nameCnView.setOnClickListener(this);
                BaseProfile profile = UserManager.getInstance().getProfile();
                if (profile != null) {
                    namePtView.setText(profile.getNamePt());
                    nameCnView.setText(profile.getNameCn());
                    FontStyler.getInstance().apply(nameCnView);
                }
                else {
                    // With an account but no profile, the account name stands in for the Chinese
                    // name and the Portuguese line is blanked.
                    namePtView.setText("");
                    nameCnView.setText(UserManager.getInstance().getAccount().name);
                }
                // The euid is passed only when a profile exists; otherwise null.
                AvatarLoader.loadAvatar(activity, profileImage, UserManager.getInstance().getAccount(),
                        profile != null ? profile.getEuid() : null);

                profileImage.setVisibility(View.VISIBLE);
                actionButton.setText(actionButton.getContext().getString(R.string.account_logout));
                actionButton.setIconResource(R.drawable.ic_logout);
                // hide
                actionButton.setVisibility(View.GONE);
                loginLayout.setVisibility(View.GONE);
                // Only user profiles get the tag, reading main or related account from isMaster.
                if (profile instanceof UserProfile) {
                    tagButton.setText(((UserProfile) profile).isMaster() ? activity.getString(R.string.account_main_type)
                            : activity.getString(R.string.account_relation));
                    tagButton.setVisibility(View.VISIBLE);
                }

                // Public entity profiles show their part name; every other case hides that line.
                if (profile instanceof PublicEntityProfile) {
                    PublicEntityProfile entityProfile = (PublicEntityProfile) profile;
                    partNameView.setVisibility(View.VISIBLE);
                    partNameView.setText(entityProfile.getPartName(activity));
                }
                else {
                    partNameView.setVisibility(View.GONE);
                }

            }
            else if (UserManager.getInstance().hasMobileToken()) {
                // Mobile-token-only branch: shows the phone number with a default avatar and no
                // login controls.
                nameCnView.setText(R.string.account_phone_auth);
                namePtView.setText(UserManager.getInstance().getMobileToken().getMobile());

                ImageLoader.with(profileImage).
                        load(
                                R.drawable.ic_profile);
                profileImage.setImageResource(R.drawable.ic_profile);
                profileImage.setVisibility(View.VISIBLE);
                actionButton.setText(actionButton.getContext().getString(R.string.account_logout));
                actionButton.setIconResource(R.drawable.ic_logout);
                // hide
                actionButton.setVisibility(View.GONE);
                loginLayout.setVisibility(View.GONE);
                partNameView.setVisibility(View.GONE);
            }
            else {
                // Signed-out branch: names are blanked and the avatar is made invisible rather
                // than gone, so it still takes its space in the layout.
                namePtView.setText("");
                nameCnView.setText("");
                profileImage.setVisibility(View.INVISIBLE);
                partNameView.setVisibility(View.GONE);
                // If the registration app is available, the login and register buttons are shown;
                // otherwise a single login action button takes their place.
                if (AppInfoRepository.isAvailable("UnicaRegistration")) {
                    loginButton.setOnClickListener(this);
                    registerButton.setOnClickListener(this);
                    // hide
                    actionButton.setVisibility(View.GONE);
                    loginLayout.setVisibility(View.VISIBLE);
                }
                else {
                    actionButton.setText(actionButton.getContext().getString(R.string.account_login));
                    actionButton.setIconResource(R.drawable.ic_login);
                    actionButton.setOnClickListener(this);
                    actionButton.setVisibility(View.VISIBLE);
                    loginLayout.setVisibility(View.GONE);
                }
            }

            // Set in every branch, so a tap on the avatar always reaches onClick, which then calls
            // onProfileClick.
            profileImage.setOnClickListener(this);
        }

    }

    /**
     * Maps each row type to its destination; types not listed, such as GRGOUP on header and footer
     * rows, do nothing.
     */
    private void handleMenuClick( MenuItem2 item) {
        switch (item.type) {
            case PROFILE:
                openProfile();
                break;
            case MY_PROFILE:
                AppIntentBuilder.openAppById(activity, "profile");
                break;
            case FSS_MODULE_ORDER:
                AppIntentBuilder.openAppById(activity, "SocialSecurity");
                break;
            case SWITCH_ACCOUNT:
                openSwitchAccount();
                break;
            case SWITCH_THEME:
                ChooseThemeActivity.start(activity, false);
                break;
            case SSM_MODULE_ORDER:
                AppIntentBuilder.openAppById(activity, "Health");
                break;
            case APP_LIST:
                AppListActivity.start(activity);
                break;
            case ACT_MODULE_ORDER:
                AppIntentBuilder.openAppById(activity, "yihutonggxaffairs");
                break;
            case CHECK_REACT:
                checkReactUpdate();
                break;

            case E_WALLET:
                AppIntentBuilder.openAppById(activity, "ewallet-vue");
                break;
            case NOTICE:
                NoticeActivity.launch(activity);
                break;
            case APPLICATION:
                openAuthorize();
                break;
            case QRCODE:
                // Started by the page itself, so that the scan's result comes back to its onActivityResult.
                startActivityForResult(new Intent(activity, CustomScanActivity.class), 10000);
                break;
            case LANGUAGE:
                LanguageActivity.start(activity);
                break;
            case TERMS_USE:
                AgreementActivity.startTerms(activity);
                break;
            case PRIVACY:
                AgreementActivity.startPrivacy(activity);
                break;
            case ABOUT:
                AboutActivity.start(activity);
                break;
            case SAFETY_TOOLS:
                IdentityListActivity.start(activity);
                break;
            case APP_VARIABLE:
                AppVariableActivity.start(activity);
                break;

        }
    }

    /**
     * Uses list_item_setting_item for normal rows and separate layouts for header and footer rows.
     */
    final class MenuAdapter2 extends BaseRecyclerAdapter<MenuItem2> {



        public MenuAdapter2(Context context,  List<MenuItem2> datas) {
            super(context, R.layout.list_item_setting_item, datas);

        }

        /**
         * The numbers 10, 11 and 12 must stay in step with the cases in convert and
         * onCreateViewHolder.
         */
        @Override public int getItemViewType( int position) {
            MenuItem2 item = getItem(position);
            switch (item.viewType) {
                case HEADER:
                    return 10;
                case FOOTER:
                    return 11;
                case ITEM:
                default:
                    return 12;
            }
        }

        public void setActions(AccountFragment.AccountActions actions) {
        }

        /**
         * Fills a row according to its view type; each case uses the view ids of the layout that
         * onCreateViewHolder inflated for that type.
         */
        @Override public void convert( final ViewHolder holder,  int position,  final MenuItem2 menuItem) {
            int type = getItemViewType(position);
            switch (type) {
                case 10:
                    holder.setText(android.R.id.text1, menuItem.title);
                    break;
                // The footer layout holds a logout button that is always hidden here.
                case 11:
                    FancyButton button = holder.getView(R.id.btn_logout);
                    button.setVisibility(View.GONE);
                    break;
                case 12:
                    holder.setText(R.id.text1, menuItem.title);

                    // Rows with an icon URL load it remotely, showing the launcher icon while
                    // loading; rows without one show iconRes directly.
                    if (!TextUtils.isEmpty(menuItem.iconUrl)) {
                        ImageRequest<Drawable> request =
                                ImageLoader.with(AccountFragment.this).load(menuItem.iconUrl);
                        request.placeholder(R.mipmap.ic_launcher_round);
                                request.listener(new com.bumptech.glide.request.RequestListener<Drawable>()
                                {
                                    // fall back to the local icon when the remote one fails
                                    @Override public boolean onLoadFailed( @Nullable GlideException
                                                                                e,  Object model,
                                                               com.bumptech.glide.request.target.Target<Drawable> target,  boolean isFirstResource)
                                    {
                                        // On a failed load the row falls back to its local
                                        // iconRes.
                                        holder.setImageResource(R.id.icon1, menuItem.iconRes);
                                        // Returning false in both callbacks lets Glide carry on
                                        // with its own handling of the target.
                                        return false;
                                    }

                                    @Override public boolean onResourceReady( Drawable resource,  Object
                                            model,
                                                               com.bumptech.glide.request.target.Target<Drawable> target,  DataSource dataSource,  boolean isFirstResource)
                                    {
                                        return false;
                                    }
                                })
                                .into(holder.getImageView(R.id.icon1));
                    }
                    else {
                        holder.setImageResource(R.id.icon1, menuItem.iconRes);
                    }
                    // The extra badge appears only on the About row, and only while
                    // AppUpgradeManager reports a newer version.
                    holder.setVisibility(org.pgsqlite.R.id.text2, menuItem.type == MenuItemType.ABOUT && AppUpgradeManager.hasNewVersion() ?
                            View.VISIBLE : View.GONE);
                    break;
            }

        }

        /**
         * Header and footer rows get their own layouts; normal rows and any unknown type fall back
         * to the base adapter's row layout.
         */
        @Override public ViewHolder onCreateViewHolder( ViewGroup parent,  int viewType) {
            switch (viewType) {
                case 10:
                    return new ViewHolder(inflater.inflate(R.layout.list_item_setting_header, parent, false));
                case 11:
                    return new ViewHolder(inflater.inflate(R.layout.list_item_setting_footer, parent, false));
                case 12:
                default:
                    return super.onCreateViewHolder(parent, viewType);
            }
        }
    }

    /**
     * Stores the flag that refreshHeader reads.
     */
    public void setHideStatusbar(boolean hide)
    {
        this.hideStatusbar = hide;
    }

}
