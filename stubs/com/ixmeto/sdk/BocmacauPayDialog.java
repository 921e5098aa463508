// Stand-in for the BOC aggregated-pay SDK's pay dialog (com.ixmeto.sdk): lists the pay channels with their offers
// and amounts (rows in the locale's layout) and tells the listener which one was tapped.
package com.ixmeto.sdk;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ixmeto.sdk.config.Locales;

import java.util.ArrayList;
import java.util.List;

public class BocmacauPayDialog extends DialogFragment {
    public interface OnSelectPayTypeListener {
        void onSelect(String payment);
    }

    private final List<String> payment = new ArrayList<>();
    private List<String> marketing;
    private List<String> marketingAmount;
    private String locale = Locales.Zh;
    private int selected = -1;
    private DialogInterface.OnDismissListener onDismissListener;
    private OnSelectPayTypeListener onSelectPayTypeListener;
    private BaseAdapter adapter;

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
    }

    public void setOnSelectPayTypeListener(OnSelectPayTypeListener listener) {
        onSelectPayTypeListener = listener;
    }

    public void setData(ArrayList<String> payment, ArrayList<String> marketing, ArrayList<String> marketingAmount) {
        this.payment.clear();
        if (payment != null) this.payment.addAll(payment);
        this.marketing = marketing;
        this.marketingAmount = marketingAmount;
    }

    public void show(FragmentManager manager, String tag, String locale) {
        this.locale = locale;
        show(manager, tag);
    }

    public void onClearSelect() {
        selected = -1;
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.boc_macau_pay_dialog, container, false);
        int row = Locales.En.equals(locale) ? R.layout.boc_macau_item_payment_en : R.layout.boc_macau_item_payment;
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return payment.size();
            }

            @Override
            public Object getItem(int position) {
                return payment.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(row, parent, false);
                ((TextView) item.findViewById(R.id.tv_payment)).setText(payment.get(position));
                ((TextView) item.findViewById(R.id.tv_marketing)).setText(at(marketing, position));
                ((TextView) item.findViewById(R.id.tv_hint)).setText(at(marketingAmount, position));
                item.findViewById(R.id.iv_select).setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
                return item;
            }
        };
        ListView list = view.findViewById(R.id.lv_payment);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, item, position, id) -> {
            selected = position;
            adapter.notifyDataSetChanged();
            if (onSelectPayTypeListener != null) onSelectPayTypeListener.onSelect(payment.get(position));
        });
        return view;
    }

    private static String at(List<String> list, int position) {
        return list != null && position < list.size() ? list.get(position) : "";
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) onDismissListener.onDismiss(dialog);
    }
}
