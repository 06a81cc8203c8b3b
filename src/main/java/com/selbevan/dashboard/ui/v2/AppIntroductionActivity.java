/*
 * If the stored flag says the intro was seen or there are no slides, it goes straight on.
 * Otherwise Next steps through the images. Past the last one Next acts like Skip: it stores the
 * flag and opens the main screen through UIController, which also finishes this activity.
 */
package com.selbevan.dashboard.ui.v2;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.iCancerHelp.ichframework.db.AppSharedPref;
import com.selbevan.PatientApp.R;
import com.selbevan.PatientApp.UIController;
import com.selbevan.setting.ui.ResourceManager;

/**
 * Shows the intro slides (ResourceManager.customSliders) once, then opens the main screen.
 */
public class AppIntroductionActivity extends AppCompatActivity {

    /**
     * Index of the slide on screen; it starts at 0 to match the first image set in onCreate.
     */
    private int slide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before setContentView, so this activity shows no layout in that case.
        if (AppSharedPref.getIntroSliderVisiblity(this) || ResourceManager.customSliders.isEmpty()) {
            openMainScreen();
            return;
        }
        setContentView(R.layout.activity_app_introduction);
        ImageView image = findViewById(R.id.iv_slide);
        image.setImageResource(ResourceManager.customSliders.get(0));
        findViewById(R.id.btn_skip).setOnClickListener(v -> openMainScreen());
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            // Pre-increment: with 3 slides, Next on slide 0 shows 1 and on 1 shows 2. On 2 it
            // makes 3 and leaves.
            if (++slide < ResourceManager.customSliders.size()) {
                image.setImageResource(ResourceManager.customSliders.get(slide));
            } else {
                openMainScreen();
            }
        });
    }

    private void openMainScreen() {
        // The flag is written before leaving, on both Skip and the last Next, so later launches
        // skip the slides.
        AppSharedPref.setIntroSliderVisiblity(this, true);
        UIController.getInstance(this).startActivity(UIController.MAIN_SCREEN);
    }
}
