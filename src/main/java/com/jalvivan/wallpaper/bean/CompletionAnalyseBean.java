/*
 * Holds the result of an analysed exercise: analysis text, a test-point string, a list of question
 * items and a list of error items. The outer class and both nested item classes implement
 * Serializable, so the object can be passed or stored through Java serialization as long as the
 * lists it holds are serializable too. Values arrive only through the setters or direct field
 * access, since every field starts null except each question item's answer.
 */
package com.jalvivan.wallpaper.bean;

import java.io.Serializable;
import java.util.List;

public class CompletionAnalyseBean implements Serializable {
    /**
     * This list is public, so other code can read or replace it without the setter, unlike the
     * package-private fields below.
     */
    public List<ErrorItem> errorItemList;
    List<QuesionItem> quesionItemList;
    String analyse;
    String testPoint;

    public List<QuesionItem> getQuesionItemList() {
        return quesionItemList;
    }

    public void setQuesionItemList(List<QuesionItem> quesionItemList) {
        this.quesionItemList = quesionItemList;
    }

    public List<ErrorItem> getErrorItemList() {
        return errorItemList;
    }

    public void setErrorItemList(List<ErrorItem> errorItemList) {
        this.errorItemList = errorItemList;
    }

    public String getAnalyse() {
        return analyse;
    }

    public void setAnalyse(String analyse) {
        this.analyse = analyse;
    }

    public String getTestPoint() {
        return testPoint;
    }

    public void setTestPoint(String testPoint) {
        this.testPoint = testPoint;
    }

    /**
     * Pairs a question string with its answer.
     */
    public static class QuesionItem implements Serializable {
        String quesion;
        /**
         * The answer starts as a three-space string rather than null, so it can be read before
         * setResponse is called.
         */
        String answer = "   ";

        public String getQuesion() {
            return quesion;
        }

        public void setQuesion(String quesion) {
            this.quesion = quesion;
        }

        public String getAnswer() {
            return answer;
        }

        /**
         * Despite its name, this is the only setter for the answer field.
         */
        public void setResponse(String answer) {
            this.answer = answer;
        }
    }

    public static class ErrorItem implements Serializable {
        String myAnswer;
        String trueAnswer;

        public String getMyAnswer() {
            return myAnswer;
        }

        public void setMyAnswer(String myAnswer) {
            this.myAnswer = myAnswer;
        }

        public String getTrueAnswer() {
            return trueAnswer;
        }

        public void setTrueAnswer(String trueAnswer) {
            this.trueAnswer = trueAnswer;
        }
    }
}
