/*
 * Questionnaire template with a window title, tip text and colour, and a submit label. It also
 * holds a list of questions, each with a type, a name and options that carry a label, value and
 * icon.
 */
package com.selrelor.baselib.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Questionnaire extends BaseRsp {

    public String win_title;
    public String tip_color;
    public String tip;
    public ArrayList<Questions> questions;
    public String submit;

    public static class Questions implements Serializable {
        public String question;
        public String type;
        public String name;
        public ArrayList<QuestionsOption> options;
    }

    public static class QuestionsOption implements Serializable {
        public String label;
        public String value;
        public String icon;
    }
}
