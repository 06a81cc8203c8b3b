/*
 * Shows each setting name in a setting_list_item row and paints the row chosen by setSelection in
 * the selected colour.
 */
package com.selbevan.setting.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selbevan.PatientApp.R;

/**
 * Rows of the settings list, one per array entry; the row set by setSelection is highlighted.
 */
public class SettingAdapter extends ArrayAdapter<String> {

    /**
     * -1 matches no position, so no row is highlighted until setSelection is called.
     */
    private int selection = -1;

    public SettingAdapter(Context context, String[] settings) {
        super(context, R.layout.setting_list_item, R.id.settingName, settings);
    }

    public void setSelection(int position) {
        selection = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Both colours are set because a recycled row may still carry the other one.
        view.setBackgroundResource(position == selection ? R.color.setting_row_selected : R.color.setting_row);
        return view;
    }
}
