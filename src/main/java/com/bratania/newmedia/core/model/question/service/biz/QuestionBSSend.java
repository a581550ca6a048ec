/*
 * Sends a question to the server: onExecute wraps the question set through setQuestion in a
 * QuestionRSSend, runs it with syncExecute and returns that request's getResultStatus as its
 * result, so setQuestion must be called before the service executes.
 */
package com.bratania.newmedia.core.model.question.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.question.Question;
import com.bratania.newmedia.core.model.question.service.remote.QuestionRSSend;

/**
 * 
 * 问答 业务服务, 发送问题.
 * 
 */
public class QuestionBSSend extends BizService {

    private Question question;

    public QuestionBSSend(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        QuestionRSSend questionSend = new QuestionRSSend();
        questionSend.setQuestion(question);
        questionSend.syncExecute();
        return questionSend.getResultStatus();
    }

    public void setQuestion(Question question) {
        this.question = question;
    }
}
