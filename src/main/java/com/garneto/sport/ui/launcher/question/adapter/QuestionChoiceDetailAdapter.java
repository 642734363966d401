/*
 * Shows guide question entries as cards with a title, a description and a round icon. The icon
 * field is a name fragment that is turned into a drawable resource looked up by name each time a
 * row is bound.
 */
package com.garneto.sport.ui.launcher.question.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.garneto.sport.R;
import com.garneto.sport.ui.launcher.bean.QuestionDataBean;
import com.garneto.sport.view.adapter.RecyBaseAdapter;
import com.garneto.sport.view.adapter.RecyBaseViewHolder;

import java.util.List;

public class QuestionChoiceDetailAdapter extends RecyBaseAdapter<QuestionDataBean.QuestionBean> {

    public QuestionChoiceDetailAdapter(Context context, List<QuestionDataBean.QuestionBean> list) {
        super(context, list, R.layout.item_question_choise_detail);
    }

    @Override
    protected void onBindView(RecyBaseViewHolder holder, QuestionDataBean.QuestionBean mainBean, int position) {
        // Entries that are null are skipped entirely.
        QuestionDataBean.QuestionBean bean = mDataList.get(position);
        // An empty description or title clears the recycled view's text, and an empty icon shows
        // default_img_2.
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.getDescription()))
                holder.setText(R.id.tv_content, bean.getDescription());
            else
                holder.setText(R.id.tv_content, "");
            if (!TextUtils.isEmpty(bean.getTitle()))
                holder.setText(R.id.tv_title, bean.getTitle());
            else
                holder.setText(R.id.tv_title, "");
            if (TextUtils.isEmpty(bean.getIcon())) {
                holder.setCircleImageUrl(R.id.head_iv, 0, R.drawable.default_img_2);
            } else {
                // Builds the name guide_circle_<icon> and resolves it in this app's package.
                // getIdentifier returns 0 when no such drawable exists, which is the same value
                // the empty-icon branch passes, with default_img_2 as the fallback.
                holder.setCircleImageUrl(R.id.head_iv, mContext.getResources().getIdentifier("guide_circle_" + bean.getIcon(), "drawable", mContext.getPackageName()), R.drawable.default_img_2);
            }
        }
    }
}
