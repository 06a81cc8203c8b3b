/*
 * Puts a prompt row at position 0 ahead of a wrapped SpinnerAdapter's items. Every other position
 * is shifted down by one before the wrapped adapter is asked, so position p shows wrapped item
 * p-1. The prompt uses the given layout in the closed spinner and a bare View in the drop-down
 * list.
 */
package com.iCancerHelp.framework.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;

/**
 * Wraps a spinner adapter with a first "nothing selected" row (the given layout), so that a spinner
 * starts with its prompt; positions 1..n are the wrapped adapter's items.
 */
public class CustomSpinnerAdapter extends BaseAdapter {
    private final SpinnerAdapter adapter;
    private final int nothingSelectedLayout;
    private final Context context;

    public CustomSpinnerAdapter(SpinnerAdapter adapter, int nothingSelectedLayout, Context context) {
        this.adapter = adapter;
        this.nothingSelectedLayout = nothingSelectedLayout;
        this.context = context;
    }

    @Override
    public int getCount() {
        // One extra row for the prompt, so an empty wrapped adapter still gives a count of 1.
        return adapter.getCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is the prompt and has no item; position 3 asks the wrapped adapter for its
        // item 2.
        return position == 0 ? null : adapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0)
            return LayoutInflater.from(context).inflate(nothingSelectedLayout, parent, false);
        // convertView is not handed on, since a recycled row may be the prompt layout rather than
        // one of the wrapped adapter's views.
        return adapter.getView(position - 1, null, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The prompt's drop-down row is an empty View with no content, not the prompt layout.
        if (position == 0)
            return new View(context);
        return adapter.getDropDownView(position - 1, null, parent);
    }
}
