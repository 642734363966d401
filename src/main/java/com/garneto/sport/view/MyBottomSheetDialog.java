/*
 * Opens a bottom sheet dialog fully expanded instead of at its peek height.
 */
package com.garneto.sport.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class MyBottomSheetDialog extends BottomSheetDialog {
    public MyBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public MyBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    protected MyBottomSheetDialog(@NonNull Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void setContentView(final View view) {
        super.setContentView(view);

        // The behavior is looked up on show, when the sheet container exists, and view.getParent()
        // must be the FrameLayout that BottomSheetDialog wraps the content in. This replaces any
        // show listener set earlier, and a later setOnShowListener replaces this one. Only the
        // single-View setContentView installs it.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((FrameLayout) view.getParent());
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }
}
