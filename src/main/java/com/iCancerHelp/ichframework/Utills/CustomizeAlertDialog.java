/*
 * Builds a titleless Dialog from the customize_alert_dialog layout and puts an optional content
 * view in its frame. Callers then reveal and fill its parts through chained setters before show().
 * Each setter finds its part in the same inflated root and makes it visible. The button setters
 * send clicks to the listener given at construction and pass this wrapper, so the listener can
 * call dismiss(). Only the close icon dismisses on its own.
 */
package com.iCancerHelp.ichframework.Utills;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iCancerHelp.ichframework.R;

/**
 * The app's alert dialog: a title row with an optional close icon, a subtitle, a custom view and
 * up to two buttons. Each part shows only once it is set. A button press goes to the
 * OnDialogClickListener, which decides whether to dismiss.
 */
public class CustomizeAlertDialog {

    public interface OnDialogClickListener {
        void onDialogPositiveButtonClick(CustomizeAlertDialog dialog);

        void onDialogNegativeButtonClick(CustomizeAlertDialog dialog);
    }

    private final Dialog dialog;
    private final View root;
    /**
     * Set only by the listener constructor; with the view constructor it stays null, and button
     * presses then do nothing.
     */
    private OnDialogClickListener listener;

    public CustomizeAlertDialog(Context context, View contentView) {
        dialog = new Dialog(context, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, since the dialog's window becomes its parent through
        // setContentView below.
        root = LayoutInflater.from(context).inflate(R.layout.customize_alert_dialog, null);
        // Content gets full width and wrapped height; a null view leaves the frame empty.
        if (contentView != null) {
            ((FrameLayout) root.findViewById(R.id.cad_content)).addView(contentView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.setContentView(root);
    }

    public CustomizeAlertDialog(Context context, OnDialogClickListener listener) {
        // Chains to the view constructor with no content view, so this form offers only the title,
        // subtitle, close icon and buttons.
        this(context, (View) null);
        this.listener = listener;
    }

    public CustomizeAlertDialog setTitle(String title) {
        TextView view = root.findViewById(R.id.cad_title);
        view.setText(title);
        view.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomizeAlertDialog setSubTitle(String subTitle) {
        TextView view = root.findViewById(R.id.cad_subtitle);
        view.setText(subTitle);
        view.setVisibility(View.VISIBLE);
        return this;
    }

    /** Shows the close icon, which dismisses the dialog. */
    public CustomizeAlertDialog setCloseIcon() {
        View close = root.findViewById(R.id.cad_close);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(v -> dismiss());
        return this;
    }

    public CustomizeAlertDialog setPositiveButton(String text) {
        Button button = root.findViewById(R.id.cad_positive);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // The listener field is read at click time, not when the button is set up.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDialogPositiveButtonClick(this);
            }
        });
        return this;
    }

    public CustomizeAlertDialog setNegativeButton(String text) {
        Button button = root.findViewById(R.id.cad_negative);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDialogNegativeButtonClick(this);
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void showDialog() {
        show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
