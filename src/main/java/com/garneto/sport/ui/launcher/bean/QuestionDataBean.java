/*
 * Data holders for the survey. Apart from check, every field has only a getter, and any list may
 * be null, which BaseQuestionActivity guards against. A question's answer is the value of its
 * choice whose check flag is set, and that flag is the only state the screen changes.
 */
package com.garneto.sport.ui.launcher.bean;

import java.util.List;

/**
 * The survey (assets question_en / question_fr, or /api/survey/content): single-choice questions,
 * each with a key that its answer is sent under, and the programs the app offers.
 */
public class QuestionDataBean {

    private List<QuestionListBean> questions;
    private List<QuestionBean> programs;

    public List<QuestionListBean> getQuestions() {
        return questions;
    }

    public List<QuestionBean> getPrograms() {
        return programs;
    }

    public static class QuestionListBean {
        /**
         * Key of the answer in the posted object; a repeated key overwrites the earlier answer in
         * getAnswers.
         */
        private String key;
        private String title;
        private List<QuestionMainBean> list;

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }

        public List<QuestionMainBean> getList() {
            return list;
        }
    }

    public static class QuestionMainBean {
        private String value;
        /**
         * Selection state; getAnswers takes the first choice with check true, so if several are
         * set, the earliest one wins.
         */
        private boolean check;

        public String getValue() {
            return value;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }

    public static class QuestionBean {
        private String title;
        private String description;
        private String icon;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }
    }
}
