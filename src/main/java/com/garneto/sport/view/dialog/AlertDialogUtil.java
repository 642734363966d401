package com.garneto.sport.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garneto.sport.R;
import com.garneto.sport.ui.main.MainActivity;
import com.garneto.sport.util.PreferencesUtil;

import java.lang.ref.WeakReference;

/**
 * The main screen's notices: upcoming maintenance, maintenance in progress and the rating prompt.
 */
public class AlertDialogUtil {

    public interface OnDialogCallback {
        void onDismiss();
    }

    // The config is fetched on every resume: at most one of each notice is on screen at a time.
    private static WeakReference<Dialog> sRemindDialog;
    private static WeakReference<Dialog> sMaintenanceDialog;
    private static WeakReference<Dialog> sScoreDialog;

    /**
     * A reference whose dialog was collected, or no reference at all, counts as not showing.
     */
    private static boolean isShowing(WeakReference<Dialog> ref) {
        Dialog dialog = ref == null ? null : ref.get();
        return dialog != null && dialog.isShowing();
    }

    private static AlertDialog create(Context context, View view, boolean cancelable) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(cancelable)
                .create();
        // Cancelable also covers taps outside, so a non-cancelable notice closes by neither back
        // nor outside tap.
        dialog.setCanceledOnTouchOutside(cancelable);
        // The layouts draw their own rounded dark panel; the inset keeps it off the screen edges.
        if (dialog.getWindow() != null) {
            // 24dp on the left and right and none above or below, e.g. 72px each side at density
            // 3.
            int inset = Math.round(24 * context.getResources().getDisplayMetrics().density);
            dialog.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), inset, 0, inset, 0));
        }
        return dialog;
    }

    /**
     * Announces a maintenance between startTime and endTime; callback runs once the notice is
     * dismissed, whichever way.
     */
    public static void showMaintenanceRemind(Context context, String startTime, String endTime, OnDialogCallback callback) {
        if (isShowing(sRemindDialog)) {
            return;
        }
        // With no parent, the root's layout params are ignored, and the dialog sizes the view.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_maintenance_remind, null);
        TextView message = view.findViewById(R.id.tv_maintenance_message);
        message.setText(context.getString(R.string.home_maintenance_remind_message, startTime, endTime));
        AlertDialog dialog = create(context, view, true);
        // OK only dismisses; the callback runs from the dismiss listener, so OK, back and an
        // outside tap all reach it.
        view.findViewById(R.id.tv_maintenance_ok).setOnClickListener(v -> dialog.dismiss());
        dialog.setOnDismissListener(d -> {
            if (callback != null) {
                callback.onDismiss();
            }
        });
        // This is set before show, so a call made while the notice is up returns early.
        sRemindDialog = new WeakReference<>(dialog);
        dialog.show();
    }

    /**
     * A notice that the service is under maintenance; it cannot be dismissed.
     */
    public static void showMaintenance(Context context) {
        if (isShowing(sMaintenanceDialog)) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_maintenance, null);
        AlertDialog dialog = create(context, view, false);
        sMaintenanceDialog = new WeakReference<>(dialog);
        dialog.show();
    }

    /**
     * Asks for a rating; a submitted rating is stored under MainActivity.SP_MAIN_SCORE, after which
     * the prompt is not offered again. "Later" only closes it.
     */
    public static void showMainScore(Activity activity) {
        // A dialog cannot attach its window to a finishing activity.
        if (activity.isFinishing() || isShowing(sScoreDialog)) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_main_score, null);
        RatingBar ratingBar = view.findViewById(R.id.rb_score);
        TextView submit = view.findViewById(R.id.tv_score_submit);
        TextView later = view.findViewById(R.id.tv_score_later);
        AlertDialog dialog = create(activity, view, true);

        // Submit needs at least one star.
        submit.setEnabled(false);
        submit.setAlpha(0.4f);
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            // Clearing the stars disables submit again.
            submit.setEnabled(rating > 0);
            submit.setAlpha(rating > 0 ? 1f : 0.4f);
        });
        submit.setOnClickListener(v -> {
            // The rating is stored as a float, e.g. 4.0.
            PreferencesUtil.putFloat(MainActivity.SP_MAIN_SCORE, ratingBar.getRating());
            dialog.dismiss();
        });
        later.setOnClickListener(v -> dialog.dismiss());
        sScoreDialog = new WeakReference<>(dialog);
        dialog.show();
    }
}
