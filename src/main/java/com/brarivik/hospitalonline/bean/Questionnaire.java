/*
 * Holds the two question sets of the reply, each a title and a list of questions with their answer
 * choices. Only QuestionsBean is Parcelable, so single questions can be passed between components.
 * The outer holders stay plain deserialized objects.
 */
package com.brarivik.hospitalonline.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of the questionnaire call: the depression set and the anxiety set, each a title and its
 * questions.
 */
public class Questionnaire {
    private QuestionType depression;
    private QuestionType anxiety;

    public QuestionType getDepression() {
        return depression;
    }

    public QuestionType getAnxiety() {
        return anxiety;
    }

    /**
     * One question set.
     */
    public static class QuestionType {
        private String title;
        private List<QuestionsBean> questions;

        public String getTitle() {
            return title;
        }

        public List<QuestionsBean> getQuestions() {
            return questions;
        }
    }

    /**
     * One question and its answer choices, handed to its page as a Parcelable.
     */
    public static class QuestionsBean implements Parcelable {
        private String question;
        private List<String> answers;

        /**
         * The only constructor, and it reads from a Parcel. Instances therefore come either from a
         * Parcel or from reflective deserialization. The question is read before its choices,
         * matching writeToParcel.
         */
        protected QuestionsBean(Parcel in) {
            question = in.readString();
            answers = in.createStringArrayList();
        }

        public static final Creator<QuestionsBean> CREATOR = new Creator<QuestionsBean>() {
            @Override
            public QuestionsBean createFromParcel(Parcel in) {
                return new QuestionsBean(in);
            }

            @Override
            public QuestionsBean[] newArray(int size) {
                return new QuestionsBean[size];
            }
        };

        public String getQuestion() {
            return question;
        }

        public List<String> getAnswers() {
            return answers;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * writeStringList accepts a null list, and createStringArrayList on the reading side gives
         * null back.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(question);
            dest.writeStringList(answers);
        }
    }
}
