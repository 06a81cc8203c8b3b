package com.iCancerHelp.ichframework.Utills;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

/**
 * A date picker that opens on the given day (month 1-12) and writes the picked date into the field
 * in DateUtils' medium format. With noFutureDate the latest date it offers is today.
 */
public class DatePickerPopup {

    private final DatePickerDialog dialog;

    public DatePickerPopup(Context context, String title, final EditText field, int day, int month, int year,
                           boolean noFutureDate) {
        dialog = new DatePickerDialog(context, (picker, pickedYear, pickedMonth, pickedDay) ->
                field.setText(DateUtils.toMediumFormat(pickedYear, pickedMonth, pickedDay)),
                year, month - 1, day);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        if (noFutureDate) {
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
    }

    public void show(View anchor) {
        dialog.show();
    }
}
