/*
 * Holds one map of named property values of any object type.
 */
package com.selrelor.baselib.entity;

import java.util.Map;

public class SensorProperties {
    public Map<String, Object> properties;
}
