/*
 * A name paired with a list of string values, Serializable as a whole.
 */
package com.selrelor.baselib.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionnaireSelect implements Serializable {
    public String name;
    public ArrayList<String> values;
}
