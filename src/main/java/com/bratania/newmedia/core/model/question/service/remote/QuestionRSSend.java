/*
 * Remote request that posts a question to Config.URL_SEND_QUESTION, putting its content and
 * contactway into mainParam under the keys content and contactway.
 */
package com.bratania.newmedia.core.model.question.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;
import com.bratania.newmedia.core.model.question.Question;

import org.json.JSONException;

/**
 * 
 * 问答 远程服务, 发送问题.
 * 
 */
public class QuestionRSSend extends HSJSONRemoteService {

    private Question question;

    @Override
    protected void addParam() throws JSONException {
        // question is dereferenced here, so setQuestion must be called before the parameters are
        // built.
        mainParam.put("content", question.getContent());
        mainParam.put("contactway", question.getContactway());
    }

    @Override
    protected String getURL() {
        return Config.URL_SEND_QUESTION;
    }


    public void setQuestion(Question question) {
        this.question = question;
    }

    public int getStatue() {
        return getResultStatus();
    }
}
