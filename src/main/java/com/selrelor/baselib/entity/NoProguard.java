package com.selrelor.baselib.entity;

/**
 * 用于声明该类不需要被混淆
 */
public interface NoProguard {
}
