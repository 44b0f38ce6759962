package com.cybenex;

import com.jallerel.network.jsonmodels.Result;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stands in for any use case listener in the tests: keeps the name and arguments of each callback. */
public final class Recorder {

    public final List<String> calls = new CopyOnWriteArrayList<>();
    private volatile Object[] args;

    @SuppressWarnings("unchecked")
    public <T> T as(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, a) -> {
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, a);
            args = a;
            calls.add(method.getName());
            return null;
        });
    }

    /** True once a callback other than the start one came. */
    public boolean done() {
        return calls.stream().anyMatch(n -> !n.startsWith("onStart"));
    }

    public String last() {
        return calls.get(calls.size() - 1);
    }

    @SuppressWarnings("unchecked")
    public <T> T arg(int i) {
        return (T) args[i];
    }

    /** The model that the use case put into its Result under key. */
    @SuppressWarnings("unchecked")
    public <T> T extra(String key) {
        return (T) ((Result) args[0]).getExtras(key);
    }
}
