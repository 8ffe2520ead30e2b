/*
 * Empty class with no fields or methods, extending only Object.
 */
package com.jm.jiedian.pojo;

public class InformBean {
}
