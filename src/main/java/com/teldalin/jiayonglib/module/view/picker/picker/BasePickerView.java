/*
 * Hosts a vertical wheel list with dismiss and submit buttons and tracks which item value is
 * currently chosen. setData builds the items from a React Native map, preselects the entry
 * matching the current value and scrolls the wheel to it. While the user scrolls, the value is
 * replaced by the first visible row's value. Pressing submit hands that value to the registered
 * PickerListener, and pressing dismiss calls its onDismiss. All of this runs through the shared
 * value field.
 */
package com.teldalin.jiayonglib.module.view.picker.picker;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.teldalin.jiayonglib.R;
import com.teldalin.jiayonglib.module.view.picker.PickerUtils;
import com.teldalin.jiayonglib.module.view.picker.base.WheelRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BasePickerView extends LinearLayout implements WheelRecyclerView.ScrollListener {

    public interface PickerListener {
        void onSubmit(String value);
        void onDismiss();
    }

    private WheelRecyclerView recyclerView;
    /**
     * Filled only by setData; onScrollState indexes into it, so the wheel must not scroll before
     * setData has run.
     */
    private List<PickerItem> items = new ArrayList<>();
    private PickerAdapter adapter;
    private ReadableMap data;
    /**
     * Holds the chosen item value, which the submit button reports. setData seeds it from data and
     * scroll events overwrite it.
     */
    private String value = "";
    private PickerListener listener;

    public BasePickerView(Context context) {
        super(context);
        initView();
    }

    public BasePickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BasePickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Wires the inflated layout's wheel, adapter and buttons once per instance. Every constructor
     * calls it, so the listeners exist before setData or setPickerListener runs.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.picker_view, null);
        addView(view);
        recyclerView = view.findViewById(R.id.picker_data_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setScrollListener(this);
        adapter = new PickerAdapter();
        recyclerView.setAdapter(adapter);
        // Clicks before setPickerListener is called are ignored rather than failing.
        view.findViewById(R.id.picker_dismiss).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        view.findViewById(R.id.picker_submit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSubmit(value);
                }
            }
        });
    }

    private void setValue(String value) {
        this.value = value;
    }

    /**
     * Ignores the state value: every scroll-state change re-reads the first visible adapter
     * position and takes that item's value as the selection.
     */
    @Override
    public void onScrollState(int state) {
        setValue(items.get(((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition()).getValue());
    }

    public void setData(ReadableMap data) {
        this.data = data;
        // A preset value only replaces the current one when PickerUtils.isValid accepts it;
        // otherwise the earlier value stays and is used for matching below.
        if (this.data.hasKey("value") && PickerUtils.isValid(this.data.getString("value"))) {
            this.value = this.data.getString("value");
        }
        // Items are required: a missing, null or empty array reaches the exception at the end, and
        // the current list is left untouched.
        if (this.data.hasKey("items") && this.data.getArray("items") != null && this.data.getArray("items").size() > 0) {
            items.clear();
            int position = 0;
            ReadableArray array = this.data.getArray("items");
            for (int i = 0; i < array.size(); i++) {
                ReadableMap map = array.getMap(i);
                // The last item whose value equals the current value wins, and position stays 0 if
                // none match. For example, with value "b" and items a, b, c, position becomes 1.
                if (map.getString("value").equals(value)) {
                    position = i;
                }
                items.add(new PickerItem(map.getString("value"), map.getString("label")));
            }
            // Resetting value to the chosen item means a preset that matched nothing falls back to
            // the first item's value.
            setValue(items.get(position).getValue());
            adapter.setItems(items);
            // The adapter must hold the new list before the wheel is moved to position, or the
            // position would point past the old items.
            recyclerView.selectPosition(position);
        } else {
            throw new RuntimeException("picker view must set not null items and item's length must > 0");
        }
    }

    public void setPickerListener(PickerListener listener) {
        this.listener = listener;
    }
}
