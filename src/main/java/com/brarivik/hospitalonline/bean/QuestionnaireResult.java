/*
 * Holds a questionnaire outcome as two nested Parcelable parts, one for anxiety and one for
 * depression, so the whole result can be placed in an Intent or Bundle. The outer writeToParcel
 * hands each part to writeParcelable, which records the part's class name and then calls that
 * part's own writeToParcel. The protected Parcel constructor reads the parts back in the same
 * order. Each nested class writes one string and three ints, and its constructor reads them in
 * exactly that order. Writer and reader must list fields in the same order, or values shift into
 * the wrong fields.
 */
package com.brarivik.hospitalonline.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionnaireResult implements Parcelable {

    /**
     * Either part may be null. writeParcelable writes a null marker for it, and readParcelable
     * returns null again.
     */
    private AnxietyBean anxiety;
    private DepressionBean depression;

    public AnxietyBean getAnxiety() {
        return anxiety;
    }

    public void setAnxiety(AnxietyBean anxiety) {
        this.anxiety = anxiety;
    }

    public DepressionBean getDepression() {
        return depression;
    }

    public void setDepression(DepressionBean depression) {
        this.depression = depression;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Anxiety must come before depression here because the constructor reads in this order.
        dest.writeParcelable(this.anxiety, flags);
        dest.writeParcelable(this.depression, flags);
    }

    public QuestionnaireResult() {
    }

    protected QuestionnaireResult(Parcel in) {
        // The nested class's loader lets readParcelable find the class named in the parcel, even
        // when the default loader cannot.
        this.anxiety = in.readParcelable(AnxietyBean.class.getClassLoader());
        this.depression = in.readParcelable(DepressionBean.class.getClassLoader());
    }

    /**
     * The Parcelable mechanism finds this static CREATOR field by name and uses it to rebuild
     * instances and arrays.
     */
    public static final Parcelable.Creator<QuestionnaireResult> CREATOR = new Parcelable.Creator<QuestionnaireResult>() {
        @Override
        public QuestionnaireResult createFromParcel(Parcel source) {
            return new QuestionnaireResult(source);
        }

        @Override
        public QuestionnaireResult[] newArray(int size) {
            return new QuestionnaireResult[size];
        }
    };

    /**
     * Anxiety part: result text, score, total score and conclusion code. The ints are 0 when they
     * are never set.
     */
    public static class AnxietyBean implements Parcelable {

        private String result;
        private int anxiety_score;
        private int anxiety_total_score;
        private int conclusion_code;

        public int getConclusion_code() {
            return conclusion_code;
        }

        public void setConclusion_code(int conclusion_code) {
            this.conclusion_code = conclusion_code;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public int getAnxiety_score() {
            return anxiety_score;
        }

        public void setAnxiety_score(int anxiety_score) {
            this.anxiety_score = anxiety_score;
        }

        public int getAnxiety_total_score() {
            return anxiety_total_score;
        }

        public void setAnxiety_total_score(int anxiety_total_score) {
            this.anxiety_total_score = anxiety_total_score;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Layout: result, score, total score, conclusion code. The Parcel constructor below
            // must read in this same sequence.
            dest.writeString(this.result);
            dest.writeInt(this.anxiety_score);
            dest.writeInt(this.anxiety_total_score);
            dest.writeInt(this.conclusion_code);
        }

        public AnxietyBean() {
        }

        protected AnxietyBean(Parcel in) {
            this.result = in.readString();
            this.anxiety_score = in.readInt();
            this.anxiety_total_score = in.readInt();
            this.conclusion_code = in.readInt();
        }

        public static final Parcelable.Creator<AnxietyBean> CREATOR = new Parcelable.Creator<AnxietyBean>() {
            @Override
            public AnxietyBean createFromParcel(Parcel source) {
                return new AnxietyBean(source);
            }

            @Override
            public AnxietyBean[] newArray(int size) {
                return new AnxietyBean[size];
            }
        };
    }

    /**
     * Depression part, with the same four kinds of value as AnxietyBean. In its parcel layout the
     * total score comes before the score, the reverse of AnxietyBean.
     */
    public static class DepressionBean implements Parcelable {

        private String result;
        private int depression_total_score;
        private int depression_score;
        private int conclusion_code;

        public int getConclusion_code() {
            return conclusion_code;
        }

        public void setConclusion_code(int conclusion_code) {
            this.conclusion_code = conclusion_code;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public int getDepression_total_score() {
            return depression_total_score;
        }

        public void setDepression_total_score(int depression_total_score) {
            this.depression_total_score = depression_total_score;
        }

        public int getDepression_score() {
            return depression_score;
        }

        public void setDepression_score(int depression_score) {
            this.depression_score = depression_score;
        }

        public DepressionBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Layout: result, total score, score, conclusion code. The constructor below mirrors
            // it, so changing one means changing both.
            dest.writeString(this.result);
            dest.writeInt(this.depression_total_score);
            dest.writeInt(this.depression_score);
            dest.writeInt(this.conclusion_code);
        }

        protected DepressionBean(Parcel in) {
            this.result = in.readString();
            this.depression_total_score = in.readInt();
            this.depression_score = in.readInt();
            this.conclusion_code = in.readInt();
        }

        public static final Parcelable.Creator<DepressionBean> CREATOR = new Parcelable.Creator<DepressionBean>() {
            @Override
            public DepressionBean createFromParcel(Parcel source) {
                return new DepressionBean(source);
            }

            @Override
            public DepressionBean[] newArray(int size) {
                return new DepressionBean[size];
            }
        };
    }
}
