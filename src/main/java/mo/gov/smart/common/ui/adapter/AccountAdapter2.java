/*
 * Adapter positions run header (0 or 1), then one row per account, then footer (0 or 1). Every
 * position method converts through headerCount. Header and footer views arrive ready-made and are
 * only wrapped in a ViewHolder. Account rows are inflated by the base adapter from
 * list_item_account and filled by convert.
 */
package mo.gov.smart.common.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

import framework.base.android.widget.recyclerview.adapter.BaseRecyclerAdapter;
import framework.base.android.widget.recyclerview.adapter.ViewHolder;
import mo.gov.account.AccountConsts;
import mo.gov.safp.portal.R;
import mo.gov.smart.common.account.model.Account2;

/**
 * The stored accounts between an optional header and footer view: each row shows the account's name and kind,
 * marks the session's account, and tells its taps apart (type 0 the row, type 1 its logout button).
 */
public class AccountAdapter2 extends BaseRecyclerAdapter<Account2> {

    /**
     * type is 0 for the row and 1 for its logout button. position is the adapter position, header
     * included.
     */
    public interface OnItemClickListener {
        void onItemClick(int type, ViewHolder holder, int position);
    }

    /**
     * View types only. The tap types passed to OnItemClickListener are separate numbers that
     * happen to overlap.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;

    /**
     * The same list given to the base adapter, so counts and items agree as long as the list is
     * changed in place.
     */
    private final List<Account2> accounts;
    private View headerView;
    private View footerView;
    private OnItemClickListener typedListener;
    private BaseRecyclerAdapter.OnItemClickListener rowListener;

    public AccountAdapter2(Context context, List<Account2> accounts) {
        super(context, R.layout.list_item_account, accounts);
        this.accounts = accounts;
    }

    /**
     * Holds one header, and a second call replaces the first. The count changes without notifying
     * the adapter.
     */
    public void addHeaderView(View view) {
        headerView = view;
    }

    public void addFooterView(View view) {
        footerView = view;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        typedListener = listener;
    }

    /**
     * Kept apart from the typed listener. click uses this one only when no typed listener is set.
     */
    @Override
    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener listener) {
        rowListener = listener;
    }

    /** The number of accounts, without the header and footer. */
    public int getDataCount() {
        return accounts.size();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    /** The account shown at this adapter position, or null for the header and footer. */
    @Override
    public Account2 getItem(int position) {
        // Shifts past the header. With a header, position 1 is account 0.
        return super.getItem(position - headerCount());
    }

    @Override
    public int getItemCount() {
        // For example, a header, three accounts and a footer give 5.
        return headerCount() + accounts.size() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        // With a header and 3 accounts, positions 1 to 3 are items and 4 is the footer.
        return position - headerCount() < accounts.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            View view = viewType == TYPE_HEADER ? headerView : footerView;
            // Sets full width and wrapped height each time a holder is created for the same header
            // or footer instance.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Header and footer need no binding.
        if (getItemViewType(position) != TYPE_ITEM) {
            return;
        }
        convert(holder, position, getItem(position));
        // Listeners are set on every bind, replacing those of the previous account in a recycled
        // holder.
        holder.itemView.setOnClickListener(v -> click(TYPE_ITEM, holder));
        holder.getView(R.id.btn_logout).setOnClickListener(v -> click(1, holder));
    }

    private void click(int type, ViewHolder holder) {
        if (typedListener != null) {
            // getAdapterPosition counts the header, so a listener that needs the account should
            // pass the position to getItem rather than index the list.
            typedListener.onItemClick(type, holder, holder.getAdapterPosition());
        } else if (rowListener != null && type == TYPE_ITEM) {
            rowListener.onItemClick(holder, holder.getAdapterPosition());
        }
    }

    @Override
    public void convert(ViewHolder holder, int position, Account2 item) {
        holder.setText(R.id.text1, item.account.name);
        // Any type other than PERSONAL's ordinal is shown as an entity account.
        holder.setText(R.id.text2, context.getString(item.type == AccountConsts.AccountType.PERSONAL.ordinal()
                ? R.string.smart_account_personal : R.string.smart_account_entity));
        // icon1 marks the session's account.
        holder.setVisibility(R.id.icon1, item.isCurrent ? View.VISIBLE : View.GONE);
    }
}
