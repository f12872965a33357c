/*
 * Tests run expressions as lambdas that read the store bound in
 * Delegate.EXPRESSION_STORE_SCOPED_VALUE through store() and names(), so each assertion inside a
 * lambda checks what the running Delegate bound at that moment. The cases cover a map passed to
 * invoke, nested runs binding their own stores, ReturnWayException ending only the innermost run,
 * a lambda run on a copy of the outer names plus a data entry, and the three-argument constructor
 * replacing the bound names.
 */
package com.af.v4.system.common.expression.core;

import com.af.v4.system.common.expression.exception.ReturnWayException;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class DelegateTest {
    /**
     * Throws NoSuchElementException when nothing is bound, so it only works inside a running
     * Delegate.
     */
    static ExpressionStore store() {
        return Delegate.EXPRESSION_STORE_SCOPED_VALUE.get();
    }

    static Map<String, Object> names() {
        return store().getObjectNames();
    }

    @Test
    void runsWithNamedValues() {
        assertEquals(42, new Delegate(() -> (int) names().get("a") + (int) names().get("b"), "a + b")
                .invoke(Map.of("a", 2, "b", 40)));
        // With no map given, the names are expected to be an empty map, not null.
        assertEquals(Map.of(), new Delegate(DelegateTest::names, "").invoke());
    }

    @Test
    void nestedRunBindsItsOwnStoreAndReturnEndsOnlyIt() {
        ExpressionStore outer = new ExpressionStore(), inner = new ExpressionStore();
        Delegate nested = new Delegate(() -> {
            assertSame(inner, store());
            throw new ReturnWayException("inner");
        }, "");
        Delegate run = new Delegate(() -> {
            assertSame(outer, store());
            assertEquals("inner", nested.invoke(inner));
            assertSame(outer, store());
            throw new ReturnWayException("outer");
        }, "");
        assertEquals("outer", run.invoke(outer));
        // Once the outer run returns, the scoped value must be unbound again.
        assertFalse(Delegate.EXPRESSION_STORE_SCOPED_VALUE.isBound());
    }

    @Test
    void lambdaRunsOnCopyOfOuterNamesWithData() {
        Delegate lambda = new Delegate(() -> {
            names().put("a", 2);
            return store();
        }, "");
        JSONObject arg = new JSONObject();
        Map<String, Object> outerNames = new HashMap<>(Map.of("a", 1, "data", "outer"));
        new Delegate(() -> {
            ExpressionStore called = (ExpressionStore) lambda.apply(arg);
            // The put of a=2 shows only in the lambda's store; outerNames is later checked to
            // still hold a=1 and data="outer".
            assertEquals(Map.of("a", 2, "data", arg), called.getObjectNames());
            assertEquals(Set.of("a", "data"), called.getLambdaOutProps());
            // get() with no argument sets data to an empty JSONObject.
            assertTrue(((JSONObject) ((ExpressionStore) lambda.get()).getObjectNames().get("data")).isEmpty());
            List.of(arg).forEach(lambda);
            return null;
        }, "").invoke(outerNames);
        assertEquals(Map.of("a", 1, "data", "outer"), outerNames);
        assertThrows(NoSuchElementException.class, lambda::get);
    }

    @Test
    void lambdaConstructorReplacesBoundNames() {
        Map<String, Object> given = Map.of("x", 1);
        assertSame(given, new Delegate(() -> {
            new Delegate(DelegateTest::names, "", given);
            return names();
        }, "").invoke());
        assertThrows(NoSuchElementException.class, () -> new Delegate(DelegateTest::names, "", given));
    }
}
