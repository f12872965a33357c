/*
 * Builds Delegates from lambdas that read the bound store's names and prints three runs: a sum
 * over a map passed to invoke, an early return through ReturnWayException, and a greeting Delegate
 * mapped over JSON objects.
 */
package com.af.v4.system.common.expression.core;

import com.af.v4.system.common.expression.exception.ReturnWayException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 示例：调用方传入编译后的表达式（这里是读取绑定存储的 lambda），创建并执行 Delegate
 */
public class Example {
    static Map<String, Object> names() {
        return Delegate.EXPRESSION_STORE_SCOPED_VALUE.get().getObjectNames();
    }

    public static void main(String[] args) {
        Delegate sum = new Delegate(() -> (int) names().get("a") + (int) names().get("b"), "a + b");
        System.out.println("a + b over {a: 2, b: 40} = " + sum.invoke(Map.of("a", 2, "b", 40)));

        Delegate early = new Delegate(() -> {
            throw new ReturnWayException("returned early");
        }, "return 'returned early'");
        System.out.println("return: " + early.invoke());

        Delegate greet = new Delegate(() -> names().get("greeting") + " " + ((JSONObject) names().get("data")).get("name"),
                "greeting + ' ' + data.name");
        Delegate run = new Delegate(() -> {
            List<JSONObject> people = List.of(new JSONObject("{name: 'Ann'}"), new JSONObject("{name: 'Bo'}"));
            // map(greet) calls the Delegate as a Function, so each person becomes data in its own
            // run while greeting comes from the outer names.
            people.stream().map(greet).forEach(System.out::println);
            return null;
        }, "people.map(p => greeting + ' ' + p.name)");
        run.invoke(Map.of("greeting", "hello"));
    }
}
