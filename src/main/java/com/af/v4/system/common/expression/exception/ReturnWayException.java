/*
 * Unchecked exception that ends an expression run early and carries the value the run then yields.
 */
package com.af.v4.system.common.expression.exception;

/**
 * return 语句结束执行，携带返回值
 */
public class ReturnWayException extends RuntimeException {
    private final Object returnObject;

    public ReturnWayException(Object returnObject) {
        this.returnObject = returnObject;
    }

    public Object getReturnObject() {
        return returnObject;
    }
}
