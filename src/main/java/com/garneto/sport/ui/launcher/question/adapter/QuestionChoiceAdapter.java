/*
 * Shows question options as checkable text rows and keeps the selection as a flag on each bean.
 * Because of this, rebinding restores the checks, and callers read the answer back from the list
 * or through checkItemChecked.
 */
package com.garneto.sport.ui.launcher.question.adapter;

import android.content.Context;

import com.garneto.sport.R;
import com.garneto.sport.ui.launcher.bean.QuestionDataBean;
import com.garneto.sport.view.adapter.RecyBaseAdapter;
import com.garneto.sport.view.adapter.RecyBaseViewHolder;

import java.util.List;

/**
 * Single-choice list: at most one item is checked after setSingleCheckItem, and the check state
 * lives on the beans themselves.
 */
public class QuestionChoiceAdapter extends RecyBaseAdapter<QuestionDataBean.QuestionMainBean> {

    public QuestionChoiceAdapter(Context context, List<QuestionDataBean.QuestionMainBean> list) {
        super(context, list, R.layout.item_question_choise);
    }

    @Override
    protected void onBindView(RecyBaseViewHolder holder, QuestionDataBean.QuestionMainBean mainBean, int position) {
        QuestionDataBean.QuestionMainBean bean = mDataList.get(position);
        holder.setText(R.id.item_ctv, bean.getValue());

        holder.setChecked(R.id.item_ctv, bean.isCheck());

    }

    public void setSingleCheckItem(int position) {

        // Returns early for -1 and for any index past the end, and the current selection stays as
        // it was. For example, with 3 items, position 3 returns here.
        if (position > mDataList.size() - 1 || position == -1) {
            return;
        }

        // Every flag is cleared first, so only the requested bean is checked afterwards.
        for (QuestionDataBean.QuestionMainBean bean : mDataList) {
            bean.setCheck(false);
        }

        QuestionDataBean.QuestionMainBean bean = mDataList.get(position);
        bean.setCheck(true);

        // Refreshes the whole list, because the row that was checked before could be anywhere in
        // it.
        notifyDataSetChanged();
    }

    /**
     * Returns true as soon as one bean is checked. Returns false for an empty list or when nothing
     * is checked.
     */
    public boolean checkItemChecked() {

        for (QuestionDataBean.QuestionMainBean bean : mDataList) {
            if (bean.isCheck()) return true;
        }

        return false;
    }

}
