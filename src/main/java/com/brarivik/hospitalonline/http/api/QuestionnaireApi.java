/*
 * Declares two Retrofit endpoints. A GET fetches the questionnaire, and a POST submits Answers as
 * the serialized request body and returns a QuestionnaireResult.
 */
package com.brarivik.hospitalonline.http.api;

import com.brarivik.hospitalonline.bean.Answers;
import com.brarivik.hospitalonline.bean.Questionnaire;
import com.brarivik.hospitalonline.bean.QuestionnaireResult;
import com.brarivik.hospitalonline.http.config.BaseCallModel;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface QuestionnaireApi {

    @GET("questionnaire/getquestions")
    Observable<BaseCallModel<Questionnaire>> getQuestionnaire();

    @POST("questionnaire/commit_answers")
    Observable<BaseCallModel<QuestionnaireResult>> commitAnswers(@Body Answers answers);

}
