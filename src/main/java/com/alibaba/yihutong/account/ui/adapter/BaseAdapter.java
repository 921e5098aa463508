/*
 * Base for ListView-style adapters. It keeps a context and a backing list, answers count, item and
 * id from that list, and offers helpers that start an activity with no extras, with a bundle, or
 * with one string extra. Subclasses call init before the adapter is used or any helper runs.
 */
package com.alibaba.yihutong.account.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public abstract class BaseAdapter extends android.widget.BaseAdapter {

    protected Context context;
    private List<?> items;

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list show up in
     * getCount.
     */
    protected void init(Context context, List<?> data) {
        this.context = context;
        this.items = data;
    }

    protected void startActivity(Class<?> mClass) {
        Intent intent = new Intent(context, mClass);
        context.startActivity(intent);
    }

    protected void startActivityWithBundle(Class<?> mClass, Bundle bundle) {
        Intent intent = new Intent(context, mClass);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    protected void startActivityWithExtra(Class<?> mClass, String key, String value) {
        Intent intent = new Intent(context, mClass);
        intent.putExtra(key, value);
        context.startActivity(intent);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
