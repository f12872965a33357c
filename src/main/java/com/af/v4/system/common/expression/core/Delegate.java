/*
 * Wraps a compiled Expression and its source text so it can run as a Java Function, Consumer or
 * Supplier. Each run binds an ExpressionStore to a scoped value for the duration of the call,
 * evaluates the expression, and turns a ReturnWayException into the result. The JSONObject path
 * copies the variables of the store the caller already has bound and adds the argument under
 * "data", so it must run inside an enclosing invoke.
 */
package com.af.v4.system.common.expression.core;

import com.af.v4.system.common.expression.exception.ReturnWayException;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.json.JSONObject;

public class Delegate implements Function<JSONObject, Object>, Consumer<JSONObject>, Supplier<Object> {
    private final Expression exp;

    /**
     * Bound only inside invoke(ExpressionStore); reading it with no binding active throws
     * NoSuchElementException.
     */
    public static final ScopedValue<ExpressionStore> EXPRESSION_STORE_SCOPED_VALUE = ScopedValue.newInstance();

    private final String source;


    /**
     * lambda 入口方法
     *
     * @param exp    exp
     * @param source source
     */
    Delegate(Expression exp, String source) {
        this.exp = exp;
        this.source = source;
    }

    /**
     * lambda 入口方法
     * <p>
     * 规定如果是lambda的话，命名空间  data 表示 json 方法的参数
     *
     * @param exp         exp
     * @param source      source
     * @param objectNames objectNames
     */
    Delegate(Expression exp, String source, Map<String, Object> objectNames) {
        this.exp = exp;
        this.source = source;
        // Replaces the variable map of the store the caller currently has bound, so this
        // constructor needs an active binding.
        EXPRESSION_STORE_SCOPED_VALUE.get().setObjectNames(objectNames);
    }

    //---------------------------------------------------------------------------------------------------------------------
    // 入口函数
    //---------------------------------------------------------------------------------------------------------------------

    /**
     * 执行表达式
     *
     * @return {@link Object}
     */
    public Object invoke() {
        // Each call gets its own empty variable map, sized 32, so runs share no variables.
        return invoke(new HashMap<>(32));
    }


    /**
     * 执行表达式
     *
     * @param objectNames objectName
     * @return {@link Object}
     */
    public Object invoke(Map<String, Object> objectNames) {
        ExpressionStore expressionStore = new ExpressionStore();
        expressionStore.setObjectNames(objectNames);
        expressionStore.setSource(this.source);
        return invoke(expressionStore);
    }

    /**
     * 执行表达式
     *
     * @param expressionStore expressionStore
     * @return {@link Object}
     */
    public Object invoke(ExpressionStore expressionStore) {
        return ScopedValue.where(EXPRESSION_STORE_SCOPED_VALUE, expressionStore).call(() -> {
            try {
                return exp.invoke();
            } catch (ReturnWayException ex) {
                // A ReturnWayException ends evaluation early; the object it carries becomes the
                // result instead of the exception propagating.
                return ex.getReturnObject();
            }
        });
    }

    /**
     * 执行表达式
     *
     * @param jsonObject jsonObject
     * @return {@link Object}
     */
    public Object invoke(JSONObject jsonObject) {
        // 这里需要复用原来的 ExpressionStore 数据
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        // Reads the enclosing run's store, so a lambda called outside any invoke fails here.
        var objectNames = EXPRESSION_STORE_SCOPED_VALUE.get().getObjectNames();
        ExpressionStore expressionStore = new ExpressionStore();
        // Records which names came from the outer scope.
        expressionStore.getLambdaOutProps().addAll(objectNames.keySet());
        // Works on a copy so the outer map is untouched; an outer "data" entry is shadowed for
        // this call only.
        Map<String, Object> tempVars = new HashMap<>(objectNames);
        tempVars.put("data", jsonObject);
        expressionStore.setObjectNames(tempVars);
        expressionStore.setSource(this.source);
        return invoke(expressionStore);
    }

    public Expression getExp() {
        return exp;
    }

    public String getSource() {return source;}

    /**
     * 执行表达式
     *
     * @return {@link Object}
     */
    public Object apply() {
        // Null is replaced by an empty JSONObject in invoke.
        return apply(null);
    }

    @Override
    public Object apply(JSONObject jsonObject) {
        return invoke(jsonObject);
    }

    @Override
    public void accept(JSONObject jsonObject) {
        apply(jsonObject);
    }

    @Override
    public Object get() {
        return apply(null);
    }
}
