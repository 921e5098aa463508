package mo.gov.smart.common.setting.activity;

import android.accounts.Account;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import framework.library.base.widget.recycler.adapter.HeaderItemAdapter;
import framework.base.android.widget.recyclerview.adapter.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import mo.gov.account.AccountConsts;
import mo.gov.account.AccountHelper;
import mo.gov.account.api.AccountApi;
import mo.gov.account.api.ApiFactory;
import mo.gov.account.model.TokenClient;
import mo.gov.safp.portal.R;
import mo.gov.smart.common.account.manager.UserManager;
import mo.gov.smart.common.activity.base.CustomActivity;
import mo.gov.smart.common.network.callback.ApiObserver;
import mo.gov.smart.common.appdata.domain.AppVersionInfo;
import com.alibaba.yihutong.common.PaasGlobalManager;
import mo.gov.smart.common.component.glide.ImageLoader;
import mo.gov.smart.common.component.glide.ImageRequest;
import mo.gov.smart.common.data.repository.AppInfoRepository;
import mo.gov.smart.common.util.DialogUtils;

import retrofit2.Response;

/**
 * Lists authorized app tokens for the current account and lets the user revoke them.
 */
public class AuthorizeActivity extends CustomActivity {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.empty_view)
    TextView mEmptyView;

    private HeaderItemAdapter<TokenItem> adapter;
    private List<TokenItem> tokens;

    /**
     * Returns an empty list when no one is signed in. Only types where isSupported is false and a
     * client exists are listed.
     */
    private List<TokenItem> loadTokens() {
        Account account = UserManager.getInstance().getAccount();
        List<TokenItem> tokens = new ArrayList<>();
        if (account != null) {
            for (AccountConsts.TokenType type : AccountConsts.TokenType.values()) {
                if (!AccountHelper.isSupported(type.getType())) {
                    TokenClient client = AccountHelper.getTokenClient(PaasGlobalManager.getContext(), account, type.getType());
                    if (client != null) {
                        tokens.add(buildToken(client, type));
                    }
                }
            }
        }
        return tokens;
    }

    @Override
    protected void initLayout() {
        setupLayout(R.layout.activity_authorize, true, getString(R.string.menu_setting_application));
    }

    public static void start(@NonNull Context context) {
        context.startActivity(new Intent(context, AuthorizeActivity.class));
    }

    /**
     * The header is removed with the last item, so the header and the empty view never show
     * together.
     */
    private void removeItem(TokenItem item) {
        if (tokens != null) {
            tokens.remove(item);
            if (tokens.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
                adapter.removeHeader(headerView);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing without an account or client. With a stored token it revokes on the server
     * first and only removes the token locally on success. Without a token it removes the list
     * item only.
     */
    private void deleteToken(final TokenItem item) {
        final Account account = UserManager.getInstance().getAccount();
        if (account != null && item.client != null) {
            final String accessToken = AccountHelper.getToken(PaasGlobalManager.getContext(), account, item.client.getTokenType());
            if (!TextUtils.isEmpty(accessToken)) {
                showLoading(getString(R.string.deleting));

                // The API endpoint is picked from the account type derived from the token type.
                String accountType = AccountConsts.getAccountTypeName(AccountConsts.TokenType.getAccountType(item.client.getTokenType()));
                ApiFactory.getInstance().create(accountType, AccountApi.class)
                        .revokeToken(item.client.getClientId(), accessToken)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(this.<Response<Void>>bindToLifecycle())
                        .subscribe(new ApiObserver<Response<Void>>() {
                            @Override
                            public void onSuccess(Response<Void> response) {
                                AccountHelper.removeToken(AuthorizeActivity.this.context, account, item.client.getTokenType());
                                removeItem(item);
                                dismissLoading();
                            }
                        });
            } else {
                // 沒有token, 純粹移除本地授權
                removeItem(item);
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tokens = loadTokens();

        // The adapter wraps the same list instance that removeItem mutates, so
        // notifyDataSetChanged reflects removals.
        adapter = new HeaderItemAdapter<TokenItem>(context, R.layout.list_item_authorize, tokens) {
            @Override
            public void convert(ViewHolder holder, int position, final TokenItem item) {
                final ImageView icon = holder.getImageView(R.id.icon1);
                // The label field holds the icon URL or an empty string. On failure the default
                // icon is set again.
                ImageRequest<Drawable> request = ImageLoader.with(AuthorizeActivity.this)
                        .load(item.label);
                request.placeholder(R.drawable.menu_setting_application);
                request.listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                icon.setImageResource(R.drawable.menu_setting_application);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        }).into(icon);
                holder.setText(R.id.textview, item.moduleName);

                View delete = holder.getView(R.id.delete);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDelete(item);
                    }
                });
            }
        };

        if (tokens.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            // The header is added only when there are tokens. headerView is null otherwise, and
            // removeItem only removes it after a removal empties the list.
            headerView = View.inflate(context, R.layout.list_item_authorize_header, null);
            adapter.addHeader(headerView);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(adapter);
    }

    private View headerView;

    private TokenItem buildToken(TokenClient client, AccountConsts.TokenType tokenType) {
        String icon = "", appname = "";
        String authTokenModule = AccountConsts.TokenType.getAuthTokenModule(tokenType);
        if (!TextUtils.isEmpty(authTokenModule)) {
            AppVersionInfo appVersionInfo = AppInfoRepository.findByModule(authTokenModule);
            if (appVersionInfo != null) {
                icon = appVersionInfo.getAuthorizeIcon();
                appname = appVersionInfo.getCurrentDisplayName();
            }
        }

        // Falls back to the token type label when no app info or display name is found.
        if (TextUtils.isEmpty(appname)) {
            appname = tokenType.getLabel();
        }
        // Line breaks are stripped so the name fits on one row.
        appname = appname.replaceAll("\r|\n", "");
        return new TokenItem(icon, appname, client);
    }

    private void confirmDelete(final TokenItem item) {
        DialogUtils.showConfirmDialog(this, getString(R.string.action_delete_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteToken(item);
            }
        });
    }

    /**
     * label holds the icon source and moduleName holds the display name.
     */
    final class TokenItem {
        String label;
        String moduleName;
        TokenClient client;

        public TokenItem(String label, String moduleName, TokenClient client) {
            this.label = label;
            this.moduleName = moduleName;
            this.client = client;
        }
    }
}
