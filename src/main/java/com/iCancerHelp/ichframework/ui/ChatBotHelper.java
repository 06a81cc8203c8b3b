package com.iCancerHelp.ichframework.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The chat bot button of the dashboards: the button opens the bot's pop-over, its close button
 * hides it again.
 */
public class ChatBotHelper {

    public static void initChatBot(Activity activity, final LinearLayout botPopOver, final ImageView botFab, ImageView closeIv) {
        botPopOver.setVisibility(View.GONE);
        botFab.setOnClickListener(v -> {
            botPopOver.setVisibility(View.VISIBLE);
            botFab.setVisibility(View.GONE);
        });
        closeIv.setOnClickListener(v -> {
            botPopOver.setVisibility(View.GONE);
            botFab.setVisibility(View.VISIBLE);
        });
    }
}
