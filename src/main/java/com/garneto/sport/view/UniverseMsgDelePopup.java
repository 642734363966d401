/*
 * Shows a popup with one delete area and passes taps on it, together with the tapped view, to a
 * listener set through setOnTopListener.
 */
package com.garneto.sport.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.garneto.sport.R;

public class UniverseMsgDelePopup extends PopupWindow {

    private Context mContext;

    private View.OnClickListener mClickListener;

    public UniverseMsgDelePopup(Context context) {
        super(context);
        this.mContext = context;
        setBackgroundDrawable(mContext.getDrawable(R.color.color_00000000));
        setOutsideTouchable(true);
        setFocusable(true);
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_universe_msg_dele, null, false);
        setContentView(contentView);
        contentView.findViewById(R.id.dele_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so the listener may be set after construction;
                // with none set, the tap does nothing.
                if (mClickListener != null) {
                    mClickListener.onClick(v);
                }
            }
        });
    }

    public void setOnTopListener(View.OnClickListener listener) {
        mClickListener = listener;
    }


}
