package com.iCancerHelp.ichframework.navigation.header;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.iCancerHelp.ichframework.R;

/**
 * Header of the medical summary: the module header in the medical summary's colour.
 */
public class MedicalSummaryHeaderViewFragment extends HeaderViewFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundResource(R.color.my_diary_color);
    }
}
