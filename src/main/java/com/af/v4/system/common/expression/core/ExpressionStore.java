/*
 * Holds the state of one Delegate run: a mutable set of lambda outer property names, a replaceable
 * name-to-value map and the source text.
 */
package com.af.v4.system.common.expression.core;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 一次执行的存储
 */
public class ExpressionStore {
    private final Set<String> lambdaOutProps = new HashSet<>();

    /**
     * Null until setObjectNames is called; the getter hands back this same map.
     */
    private Map<String, Object> objectNames;

    private String source;

    public Set<String> getLambdaOutProps() {
        return lambdaOutProps;
    }

    public Map<String, Object> getObjectNames() {
        return objectNames;
    }

    public void setObjectNames(Map<String, Object> objectNames) {
        this.objectNames = objectNames;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
