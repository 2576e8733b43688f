/*
 * Pairs a document code with an answer string; both are plain properties that stay null until set
 * and are not checked.
 */
package com.galriria.sdk.entity;

public class SubMerchantRiskDoc {
    private String docCode;
    private String answer;

    public String getDocCode() {
        return docCode;
    }

    public void setDocCode(String docCode) {
        this.docCode = docCode;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
