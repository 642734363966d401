/*
 * Builds a settings-style row by inflating item_user_view into itself, then filling in a left
 * title, optional right text, two differently sized head images and a right icon, from XML
 * attributes or setters. Every constructor ends in the three-argument one, which inflates, looks
 * up the child views and then applies the attributes; the setters depend on that lookup having
 * run.
 */
package com.garneto.sport.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneto.sport.R;
import com.garneto.sport.util.GlideUtils;

public class UserItemView extends RelativeLayout {

    private TextView mLeftTextTv;

    private TextView mRightTextTv;

    private ImageView mRightIv;

    private ImageView mHeadIv24;

    private ImageView mHeadIv30;
    private Context mContext;


    public UserItemView(Context context) {
        this(context, null);
    }

    public UserItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.item_user_view, this);
        initView();
        if (attrs != null) {
            // The raw indices below must follow the attribute order in the custom_user_item
            // declaration: 0 title, 1 the 24 head, 2 the 30 head, 3 right text, 4 right icon
            // visibility.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.custom_user_item);
            String leftText = array.getString(0);
            String rightText = array.getString(3);
            int headIv24 = array.getResourceId(1, 0);
            int headIv30 = array.getResourceId(2, 0);
            // The right icon stays visible unless the attribute is set to false.
            boolean rightIvVis = array.getBoolean(4, true);
            mLeftTextTv.setText(leftText);
            if (!TextUtils.isEmpty(rightText)) {
                mRightTextTv.setVisibility(VISIBLE);
                mRightTextTv.setText(rightText);
            }
            // A resource id of 0 means the attribute was absent, so the view keeps the visibility
            // the layout gives it.
            if (headIv24 != 0) {
                mHeadIv24.setVisibility(VISIBLE);
                mHeadIv24.setBackgroundResource(headIv24);
            }
            if (headIv30 != 0) {
                mHeadIv30.setVisibility(VISIBLE);
                mHeadIv30.setBackgroundResource(headIv30);
            }
            if (!rightIvVis) {
                mRightIv.setVisibility(GONE);
            }

            // Recycling after the last read returns the TypedArray to the system; it must not be
            // used afterwards.
            array.recycle();
        }
    }

    private void initView() {
        mLeftTextTv = findViewById(R.id.title_tv);
        mRightTextTv = findViewById(R.id.right_text_tv);
        mRightIv = findViewById(R.id.right_iv);
        mHeadIv24 = findViewById(R.id.head_iv_24);
        mHeadIv30 = findViewById(R.id.head_iv_30);
    }

    public void setRightText(String text) {
        mRightTextTv.setVisibility(VISIBLE);
        mRightTextTv.setText(text);
    }

    public void setRightIvVis(int vis) {
        mRightIv.setVisibility(vis);
    }

    public String getRightText() {
        return mRightTextTv.getText().toString();
    }

    /**
     * Shows the 24 head view and loads the URL into it as a circle image through GlideUtils, using
     * the view's context.
     */
    public void setHeadIv24(String imgUrl) {
        mHeadIv24.setVisibility(VISIBLE);
        GlideUtils.INSTANCE.loadCircleImg(mContext,imgUrl,mHeadIv24);
    }

    public void setHeadIv30(String imgUrl) {
        mHeadIv30.setVisibility(VISIBLE);
        GlideUtils.INSTANCE.loadCircleImg(mContext,imgUrl,mHeadIv30);
    }


}
