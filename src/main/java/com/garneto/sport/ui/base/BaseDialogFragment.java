/*
 * onCreate sets a titleless full-screen style, onCreateView inflates the subclass's layout and
 * hands it to initView before returning it, and onStart stretches the dialog's window to fill the
 * screen both ways.
 */
package com.garneto.sport.ui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.garneto.sport.R;

/**
 * Base of the full-screen dialogs: subclasses give the layout and bind it in initView.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public abstract int getDialogLayoutID();

    public abstract void initView(View view, Bundle savedInstanceState);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // With false, inflate returns the inflated view itself for the dialog to attach, while
        // container still supplies its layout parameters.
        View view = inflater.inflate(getDialogLayoutID(), container, false);
        initView(view, savedInstanceState);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog() is null when the fragment shows no dialog, and a dialog may have no window,
        // so both are checked before setLayout.
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
