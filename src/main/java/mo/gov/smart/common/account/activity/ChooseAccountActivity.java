/*
 * Shows the user's accounts in a list under a header and above a footer with a return button, and
 * lets the user pick one. loadData leaves at once when UserManager reports no account. Otherwise
 * it inflates the header and footer, loads the list from AccountHelper, wires the return button
 * and then builds the adapter. Tapping the current account returns RESULT_OK straight away, and
 * tapping any other account hands it to showSwitchAccountDialog. onAccountUpdated, and a RESULT_OK
 * reply to request 1063, refill the same list and redraw it.
 */
package mo.gov.smart.common.account.activity;

import android.app.Activity;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.trello.rxlifecycle2.android.ActivityEvent;

import com.jakewharton.rxbinding2.view.RxView;
import framework.base.android.widget.recyclerview.adapter.BaseRecyclerAdapter;
import framework.base.android.widget.recyclerview.adapter.ViewHolder;
import lib.common.android.widget.recycler.base.DividerItemDecoration2;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.account.manager.AccountHelper;
import mo.gov.smart.common.account.manager.UserManager;
import mo.gov.smart.common.account.model.Account2;
import mo.gov.smart.common.simple.activity.BaseAccountActivity;
import mo.gov.smart.common.ui.adapter.AccountAdapter2;

/**
 * Choose account from available accounts.
 */
public class ChooseAccountActivity extends BaseAccountActivity {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private View headerView;
    private View footerView;

    private AccountAdapter2 accountAdapter;
    private List<Account2> accounts;


    /**
     * Load the accounts shown in the list.
     */
    private List<Account2> loadAccounts() {
        // Each call asks AccountHelper again, so refreshAccounts picks up any change made since
        // the screen opened.
        return AccountHelper.getAccounts(context, true);
    }

    /**
     * Needs headerView, footerView and accounts to be set first, which is why loadData calls it
     * last.
     */
    private void setupAdapter() {
        accountAdapter = new AccountAdapter2(this, accounts);
        accountAdapter.addHeaderView(headerView);
        accountAdapter.addFooterView(footerView);
        accountAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, int position) {
                // A click for which the adapter gives no account is ignored.
                Account2 account2 = accountAdapter.getItem(position);
                if (account2 != null) {
                    // Picking the account that is already current needs no switch, so it takes the
                    // same exit as a completed switch.
                    if (!account2.isCurrent) {
                        showSwitchAccountDialog(account2.account);
                    } else {
                        onAccountSwitched();
                    }
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new DividerItemDecoration2(0));
        mRecyclerView.setAdapter(accountAdapter);
    }

    /**
     * Clears and refills the list object that was passed to the adapter, then notifies the adapter
     * so the rows redraw, and subscribes the footer's return button once more.
     */
    private void refreshAccounts() {
        accounts.clear();
        accounts.addAll(loadAccounts());
        accountAdapter.notifyDataSetChanged();
        bindReturnButton();
    }

    private void bindReturnButton() {
        // throttleFirst drops repeat taps within one second, and bindUntilEvent ends the
        // subscription on DESTROY. finish runs without setResult, so the caller gets
        // RESULT_CANCELED.
        RxView.clicks(footerView.findViewById(R.id.btn_return))
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });

    }

    @Override
    protected void onAccountUpdated() {
        refreshAccounts();
    }

    /**
     * Also called directly when the current account is tapped. The empty Intent with RESULT_OK
     * only tells the caller that a choice was made.
     */
    @Override
    protected void onAccountSwitched() {
        // account switched, do return.

        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful reply to request code 1063 reloads the list, and every other result is
        // ignored.
        if (requestCode == 1063 && resultCode == Activity.RESULT_OK) {
            refreshAccounts();
        }
    }

    @Override
    protected void loadData() {
        // Leaving here happens before any view or the adapter is created, so none of the later
        // fields are set.
        if (!UserManager.getInstance().hasAccount()) {
            finish();
            return;
        }

        headerView = View.inflate(context, R.layout.account_manager_header, null);
        footerView = View.inflate(context, R.layout.account_choose_footer, null);
        // The null check lets a header layout without text1 still be used.
        TextView textView = headerView.findViewById(R.id.text1);
        if (textView != null) {
            textView.setText(R.string.account_choose);
        }

        accounts = loadAccounts();

        // Uses only footerView, so it can run before the adapter exists.
        bindReturnButton();

        setupAdapter();
    }

    @Override
    protected void initLayout() {
        // The theme is set before setupLayoutWithTheme builds the layout so that it takes effect.
        // Users who are neither gov nor corp keep the default theme.
        if (UserManager.getInstance().isGovEntity()) {
            super.setTheme(R.style.GovAppTheme_NoActionBar);
        } else if (UserManager.getInstance().isCorpEntity()) {
            super.setTheme(R.style.CropAppTheme_NoActionBar);
        }

        setupLayoutWithTheme(R.layout.recyclerview_content, false, "", false);
    }

    /**
     * The request code passes through unchanged, and the caller's onActivityResult gets RESULT_OK
     * after an account is chosen.
     */
    public static void start(@NonNull Activity activity, int requestAddAccount) {
        Intent intent = new Intent(activity, ChooseAccountActivity.class);
        activity.startActivityForResult(intent, requestAddAccount);
    }
}
