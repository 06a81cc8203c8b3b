/*
 * Backs a list with a fixed String array, one row per entry. A row is inflated only when there is
 * no view to recycle. The badge appears only on the row whose text equals the invitation string,
 * and only when the count is above zero.
 */
package com.selbevan.MyProfile.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbevan.PatientApp.R;

/** Rows of a profile menu, one per array entry; the invitation row shows the badge count. */
public class MyprofileAdapter extends BaseAdapter {
    private final Context context;
    private final String[] rows;
    private final int badgeCount;

    public MyprofileAdapter(Context context, String[] rows) {
        // With no count given the badge count is 0, so no row shows a badge.
        this(context, rows, 0);
    }

    public MyprofileAdapter(Context context, String[] rows, int badgeCount) {
        this.context = context;
        this.rows = rows;
        this.badgeCount = badgeCount;
    }

    @Override
    public int getCount() {
        return rows.length;
    }

    @Override
    public Object getItem(int position) {
        return rows[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every row's text and badge are set below each time.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.my_profile_row, parent, false);
        ((TextView) convertView.findViewById(R.id.tv_row_title)).setText(rows[position]);
        TextView badge = convertView.findViewById(R.id.tv_row_badge);
        // Rows are matched by their shown text, so a row must equal the localized mp_invitation
        // string exactly. For example, with badgeCount 3 that row shows "3"; with 0, every badge
        // is hidden.
        boolean showBadge = badgeCount > 0 && rows[position].equals(context.getString(R.string.mp_invitation));
        badge.setText(String.valueOf(badgeCount));
        // Visibility is set on every call because a recycled view may still show the badge from
        // the invitation row.
        badge.setVisibility(showBadge ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
