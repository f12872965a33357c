package com.af.v4.system.common.expression.core;

/**
 * 编译后的表达式，由创建 Delegate 的调用方传入；执行时从 Delegate.EXPRESSION_STORE_SCOPED_VALUE 取值
 */
public interface Expression {
    Object invoke();
}
