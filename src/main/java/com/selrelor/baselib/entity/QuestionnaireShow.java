/*
 * Wraps a Questionnaire template together with a string-to-string meta map.
 */
package com.selrelor.baselib.entity;

import java.util.HashMap;

/**
 * 问卷 实体
 */
public class QuestionnaireShow extends BaseRsp {
    public HashMap<String ,String> meta;
    public Questionnaire tpl;
}
