/*
 * Runs the survey as a step machine on one screen. showStep swaps the title, adapter and button
 * label for mStep, and doNext advances only while the button is checked. The step after the last
 * question sends the answers. Choices are stored as check flags on the shared MSApplication data,
 * and getAnswers reads them back at the end. On success the user step is saved and the push
 * permission screen replaces this one; on failure the button is enabled again so the user can
 * retry.
 */
package com.garneto.sport.ui.launcher.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garneto.sport.MSApplication;
import com.garneto.sport.R;
import com.garneto.sport.mixpanel.UserMixpanel;
import com.garneto.sport.network.retrofit.MSLauncherService;
import com.garneto.sport.network.retrofit.MSObserver;
import com.garneto.sport.network.retrofit.MSRetrofit;
import com.garneto.sport.network.retrofit.RxSchedulers;
import com.garneto.sport.ui.BaseActivity;
import com.garneto.sport.ui.launcher.bean.QuestionDataBean;
import com.garneto.sport.ui.launcher.push.PushPermissionActivity;
import com.garneto.sport.ui.launcher.question.adapter.QuestionChoiceAdapter;
import com.garneto.sport.ui.launcher.question.adapter.QuestionChoiceDetailAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The onboarding survey over MSApplication.questionDataBean: one single-choice question per step,
 * then a last step that shows the programs. Finishing sends the answers as a JSON object
 * {key: chosen value} and moves on to the push permission screen.
 */
public class BaseQuestionActivity extends BaseActivity {

    private TextView mTitleTv;
    private RecyclerView mListRv;
    private CheckedTextView mNextCtv;

    private List<QuestionDataBean.QuestionListBean> mQuestions;
    private List<QuestionDataBean.QuestionBean> mPrograms;
    // 0..questions-1 are the questions, questions.size() is the programs step.
    private int mStep;

    @Override
    public int getContentLayout() {
        return R.layout.activity_base_question;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTitleTv = findViewById(R.id.tv_title);
        mListRv = findViewById(R.id.list_rv);
        mNextCtv = findViewById(R.id.next_ctv);
        mListRv.setLayoutManager(new LinearLayoutManager(this));

        QuestionDataBean data = MSApplication.Companion.getQuestionDataBean();
        // When there are no questions, mQuestions is empty and step 0 is already the programs
        // step.
        mQuestions = data.getQuestions() != null ? data.getQuestions() : new ArrayList<>();
        mPrograms = data.getPrograms() != null ? data.getPrograms() : new ArrayList<>();

        mNextCtv.setOnClickListener(v -> doNext());

        showStep(0);
    }

    private void showStep(int step) {
        mStep = step;
        if (mStep < mQuestions.size()) {
            QuestionDataBean.QuestionListBean question = mQuestions.get(mStep);
            mTitleTv.setText(question.getTitle());
            List<QuestionDataBean.QuestionMainBean> choices =
                    question.getList() != null ? question.getList() : new ArrayList<>();
            QuestionChoiceAdapter adapter = new QuestionChoiceAdapter(this, choices);
            // Each tap re-reads the selection from the adapter instead of enabling the button
            // outright.
            adapter.setOnItemClickListener(position -> {
                adapter.setSingleCheckItem(position);
                setNextEnable(adapter.checkItemChecked());
            });
            mListRv.setAdapter(adapter);
            mNextCtv.setText(R.string.launcher_next_upper);
            // A choice made before is still on the bean.
            setNextEnable(adapter.checkItemChecked());
        } else {
            mTitleTv.setText(R.string.launcher_survey_programs_title);
            mListRv.setAdapter(new QuestionChoiceDetailAdapter(this, mPrograms));
            mNextCtv.setText(R.string.launcher_finish_upper);
            setNextEnable(true);
        }
    }

    /**
     * Checked and enabled always change together; doNext tests isChecked, so the checked state is
     * what lets a tap advance.
     */
    private void setNextEnable(boolean enable) {
        mNextCtv.setChecked(enable);
        mNextCtv.setEnabled(enable);
    }

    private void doNext() {
        // A second guard besides setEnabled, for a tap that arrives while the button is unchecked.
        if (!mNextCtv.isChecked()) {
            return;
        }
        // Example with 4 questions: steps 0 to 3 advance to steps 1 to 4, and step 4 is the
        // programs step, where a tap sends.
        if (mStep < mQuestions.size()) {
            showStep(mStep + 1);
        } else {
            sendAnswers();
        }
    }

    /**
     * The chosen value of each question under its key, in the survey's order.
     */
    private Map<String, String> getAnswers() {
        Map<String, String> answers = new LinkedHashMap<>();
        for (QuestionDataBean.QuestionListBean question : mQuestions) {
            // A question with no list, or with no checked choice, is still added under its key,
            // with null.
            String value = null;
            if (question.getList() != null) {
                for (QuestionDataBean.QuestionMainBean choice : question.getList()) {
                    if (choice.isCheck()) {
                        value = choice.getValue();
                        break;
                    }
                }
            }
            // A later question with the same key replaces the value but keeps the first question's
            // position in the order.
            answers.put(question.getKey(), value);
        }
        return answers;
    }

    private void sendAnswers() {
        // Built before the request, so the success callback reads exactly the values that were
        // sent.
        final Map<String, String> answers = getAnswers();
        // Disabled until the request ends, so a second tap does not send the answers twice.
        setNextEnable(false);
        showLoading();
        MSRetrofit.getInstance().requestUser(MSLauncherService.class)
                .postQuestion(new Gson().toJson(answers))
                .compose(RxSchedulers.applySchedulers())
                .compose(mThis.bindToLifecycle())
                .subscribe(new MSObserver<String>(mThis) {
                    @Override
                    protected void onSuccess(String data) {
                        dismissLoading();
                        // The four keys are looked up by name; a key the survey does not contain
                        // gives null here.
                        UserMixpanel.getInstance().surveyFinishs(MSApplication.Companion.getAuthMe().getName(),
                                answers.get("exercise_frequency"), answers.get("stress_level"),
                                answers.get("sleep_quality"), answers.get("objective"));
                        // Step 2: the push permission screen comes next, also after a relaunch.
                        MSApplication.Companion.setMUserStep(2);
                        PushPermissionActivity.openActivity(BaseQuestionActivity.this);
                        finish();
                    }

                    @Override
                    protected void onFailure(int code, String msg, boolean showToast) {
                        // showToast is forced to true, whatever value was received.
                        super.onFailure(code, msg, true);
                        dismissLoading();
                        // Turns the finish button back on after the failure so the answers can be
                        // sent again.
                        setNextEnable(true);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back is disabled, as on the other onboarding screens.
    }

    public static void openActivity(Context context) {
        context.startActivity(new Intent(context, BaseQuestionActivity.class));
    }
}
