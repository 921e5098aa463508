/*
 * Account manager screen listing the stored accounts in a RecyclerView, with a header view and a
 * footer of action buttons. loadData finishes at once when no user is logged in. Otherwise it
 * inflates the header and footer, loads the list, builds the adapter and wires the footer buttons,
 * in that order because setupButtons reads footerView and the adapter's data count. Tapping an
 * item asks to log out, asks to switch, or opens the current account's profile. A successful add
 * through LoginHelper reloads the list in place, while login, logout, switch and update events
 * rebuild the activity with recreate.
 */
package mo.gov.smart.common.account.activity;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mehdi.sakout.fancybuttons.FancyButton;

import mo.gov.account.AccountHelper;
import mo.gov.safp.portal.R;
import mo.gov.smart.common.account.manager.AccountLogoutManager;
import mo.gov.smart.common.account.manager.LoginHelper;
import mo.gov.smart.common.account.manager.UserManager;
import mo.gov.smart.common.account.model.AppAuthLevel;
import mo.gov.smart.common.account.model.Account2;
import mo.gov.smart.common.ui.adapter.AccountAdapter2;
import mo.gov.smart.common.component.event.AppEvent;
import mo.gov.smart.common.component.webview.WebViewHelper;
import mo.gov.smart.common.storage.prefs.LoginPrefs;
import mo.gov.smart.common.simple.activity.BaseAccountActivity;
import mo.gov.smart.common.simple.activity.SimpleProfileActivity;
import com.jakewharton.rxbinding2.view.RxView;
import lib.common.base.bus.RxBus;
import lib.common.android.widget.recycler.base.DividerItemDecoration2;
import framework.base.android.widget.recyclerview.adapter.ViewHolder;

public class SwitchAccountActivity extends BaseAccountActivity {

	@BindView(R.id.recycler_view)
	RecyclerView mRecyclerView;
	@BindView(R.id.btn_close)
	View btnClose;
	private View headerView;
	private View footerView;
	private List<Account2> accounts;
	private AccountAdapter2 adapter;

	/**
	 * True if the current user is personal or any listed account has type 0. With a null list,
	 * only UserManager is consulted. The result picks the label of the bind button.
	 */
	private boolean hasPersonalAccount() {
		if (UserManager.getInstance().isPersonal()) {
			return true;
		}
		if (accounts != null) {
			for (Account2 account2 : accounts) {
				if (account2.type == 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Logs out through AccountLogoutManager. On success it clears the stored accounts and finishes
	 * after 500 ms; on error nothing happens and the screen stays open.
	 */
	private void logoutAll() {
		AccountLogoutManager.getInstance().logout(this, true, new AccountLogoutManager.LogoutCallback() {
			@Override
			public void onSuccess() {
				AccountHelper.clearAccounts(context);
				postToMainThreadDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 500);
			}

			@Override
			public void onError(Throwable e) {
			}
		});
	}

	/**
	 * recreate reruns initLayout and loadData, so the theme and the list both follow the new
	 * account state.
	 */
	@Override
	protected void onAccountUpdated() {
		recreate();
	}

	@Override
	protected void onAccountSwitched() {
		recreate();
	}

	/**
	 * Uses the app's own manager AccountHelper, not the mo.gov.account one imported above, which
	 * logoutAll uses for clearing.
	 */
	private List<Account2> loadAccounts() {
		return mo.gov.smart.common.account.manager.AccountHelper.getAccounts(context, true);
	}

	/**
	 * headerView and footerView must already be inflated, because they are handed to the adapter
	 * here.
	 */
	private void setupAdapter() {
		adapter = new AccountAdapter2(SwitchAccountActivity.this, accounts);
		adapter.addHeaderView(headerView);
		adapter.addFooterView(footerView);
		adapter.setOnItemClickListener(new AccountAdapter2.OnItemClickListener() {
			@Override
			public void onItemClick(int type, ViewHolder holder, int position) {
				Account2 account = (Account2) adapter.getItem(position);
				// Type 1 asks to log out the tapped account; any other type asks to switch, or
				// opens the profile when the account is already current.
				if (type == 1) {
					if (null != account) {
						showLogoutDialog(account.account);
					}
				} else {
					// to switch account
					if (null != account) {
						if (!account.isCurrent) {
							showSwitchAccountDialog(account.account);
						} else {
							// Opens the profile for result with request code 0, which
							// onActivityResult does not act on.
							SimpleProfileActivity.startForResult(SwitchAccountActivity.this,
									account.account, true, 0);
						}
					}
				}
			}
		});

		mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
		mRecyclerView.addItemDecoration(new DividerItemDecoration2(0));
		mRecyclerView.setAdapter(adapter);
	}

	/**
	 * Refills the same list instance the adapter was built with, so notifyDataSetChanged sees the
	 * new contents. It needs loadData to have run, because accounts and adapter are null before
	 * that. It also reruns setupButtons so the bind and logout labels match the new list.
	 */
	private void refreshAccounts() {
		accounts.clear();
		accounts.addAll(loadAccounts());
		adapter.notifyDataSetChanged();
		setupButtons();
	}

	/**
	 * adapter stays null when loadData returned early for a logged-out user, so avatar events must
	 * not assume it exists.
	 */
	private void notifyAdapterChanged() {
		if (null != adapter) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The bind buttons are wired only when UserManager allows binding; otherwise their layout is
	 * hidden. Each button requests a single auth level: PERSONAL for login_button and GOV_ENTITY
	 * for btn_bind_other. throttleFirst drops repeat taps within one second, and every
	 * subscription ends at DESTROY.
	 */
	private void setupButtons() {
		if (UserManager.getInstance().canBindAccount()) {
			View bindEntityButton = footerView.findViewById(R.id.login_button);
			TextView textView = (TextView) footerView.findViewById(R.id.tv_bind);
			textView.setText(hasPersonalAccount() ? R.string.account_bind_relation : R.string.account_bind_personal);

			RxView.clicks(bindEntityButton)
					.throttleFirst(1, TimeUnit.SECONDS)
					.compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
					.subscribe(new Consumer<Object>() {
						@Override
						public void accept(Object o) throws Exception {
							List<AppAuthLevel> levels = Arrays.asList(
									AppAuthLevel.PERSONAL
							);
							authenticate(levels);
						}
					});
			// 再添加一个公务账号
			RxView.clicks(footerView.findViewById(R.id.btn_bind_other))
					.throttleFirst(1, TimeUnit.SECONDS)
					.compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
					.subscribe(new Consumer<Object>() {
						@Override
						public void accept(Object o) throws Exception {
							List<AppAuthLevel> levels = Arrays.asList(
									AppAuthLevel.GOV_ENTITY
							);
							authenticate(levels);
						}
					});
		} else {
			// hide
			View bindLayout = footerView.findViewById(R.id.bind_layout);
			if (null != bindLayout) {
				bindLayout.setVisibility(View.GONE);
			}
		}

		FancyButton logoutButton = (FancyButton) footerView.findViewById(R.id.btn_logout_all);
		// With more than one data item the label reads account_logout_all; for example 2 accounts
		// give "logout all", while 1 or 0 give account_logout. Either way, tapping runs logoutAll.
		if (null != adapter && adapter.getDataCount() > 1) {
			logoutButton.setText(getString(R.string.account_logout_all));
		} else {
			logoutButton.setText(getString(R.string.account_logout));
		}
		// The cast assumes the button's icon sits in a LinearLayout; its icon is then centred
		// vertically.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) logoutButton.getIconImageObject().getLayoutParams();
		params.gravity = Gravity.CENTER_VERTICAL;
		// 一键登出
		RxView.clicks(logoutButton)
				.throttleFirst(1, TimeUnit.SECONDS)
				.compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						logoutAll();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this request code with RESULT_OK reloads the list; every other result is ignored.
		if (requestCode == 1063 && resultCode == RESULT_OK) {
			// 回来后重置列表
			refreshAccounts();
		}
	}

	@Override
	protected void registerListeners() {
		super.registerListeners();
		// Events are handled on the main thread because they touch views. The work sits in
		// doOnNext, so the empty subscribe only keeps the stream alive until DESTROY.
		RxBus.getDefault().toObservable(AppEvent.class)
				.observeOn(AndroidSchedulers.mainThread())
				.compose(this.<AppEvent>bindUntilEvent(ActivityEvent.DESTROY))
				.doOnNext(new Consumer<AppEvent>() {
					@Override
					public void accept(AppEvent appEvent) throws Exception {
						switch (appEvent.getType()) {
							case LOGIN:
								recreate();
								break;
							case LOGOUT:
								recreate();
								break;
							case CHANGED_AVATAR:
								notifyAdapterChanged();
								break;
							default:
								break;
						}
					}
				}).subscribe();
		// 关闭
		RxView.clicks(btnClose)
				.throttleFirst(1, TimeUnit.SECONDS)
				.compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						close2();
					}
				});
	}

	@Override
	protected void loadData() {
		// Without a login, nothing is inflated or loaded, which leaves accounts and adapter null.
		if (!UserManager.getInstance().isLoggedIn()) {
			finish();
			return;
		}
		headerView = View.inflate(context, R.layout.account_manager_header, null);
		footerView = View.inflate(context, R.layout.switch_account_footer, null);
		accounts = loadAccounts();
		setupAdapter();
		setupButtons();
	}

	@Override
	protected void initLayout() {
		// The theme is set before setupLayoutWithTheme, so the layout is inflated with it.
		// Personal users keep the default theme.
		if (UserManager.getInstance().isGovEntity()) {
			super.setTheme(R.style.GovAppTheme_NoActionBar);
		} else if (UserManager.getInstance().isCorpEntity()) {
			super.setTheme(R.style.CropAppTheme_NoActionBar);
		}
		setupLayoutWithTheme(R.layout.activity_account_manager, false, "", false);
	}

	/**
	 * Reloads the list, then clears the WebView cookies through WebViewHelper once the new account
	 * is in.
	 */
	private void onAccountAdded(String accountType, String authAccount) {
		refreshAccounts();
		WebViewHelper.clearCookies(true);
	}

	private void onAuthCancelled() {
	}

	public static void start(@NonNull Context context) {
		Intent intent = new Intent(context, SwitchAccountActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The callback reads the account type and name from the result bundle. If either is empty, or
	 * any exception occurs (cancellation included), it ends in onAuthCancelled, which does
	 * nothing. On success, LoginPrefs stores the current time in milliseconds, as a decimal string
	 * keyed by the account name, before the list reloads.
	 */
	private void authenticate(final List<AppAuthLevel> levels) {
		LoginHelper.addAccount(SwitchAccountActivity.this, levels, new AccountManagerCallback<Bundle>() {
			@Override
			public void run(AccountManagerFuture<Bundle> f) {
				try {
					Bundle resp = f.getResult();
					String accountType = resp.getString(AccountManager.KEY_ACCOUNT_TYPE);
					String authAccount = resp.getString(AccountManager.KEY_ACCOUNT_NAME);
					if (TextUtils.isEmpty(accountType) || TextUtils.isEmpty(authAccount)) {
						onAuthCancelled();
					} else {
						LoginPrefs.put(authAccount, "" + new Date().getTime());
						onAccountAdded(accountType, authAccount);
					}
				} catch (OperationCanceledException e) {
					onAuthCancelled();
				} catch (Exception e) {
					onAuthCancelled();
				}
			}
		});
	}
}
