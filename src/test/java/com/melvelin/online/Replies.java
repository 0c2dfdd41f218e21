package com.melvelin.online;

import java.util.ArrayList;
import java.util.List;

import io.flutter.plugin.common.MethodChannel;

/** Plays the Dart side's Result: keeps every reply the platform gives. */
public class Replies implements MethodChannel.Result {
    public final List<Object> successes = new ArrayList<>();
    public final List<String> errors = new ArrayList<>();

    @Override
    public void success(Object result) {
        successes.add(result);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        errors.add(errorCode + ":" + errorMessage);
    }

    @Override
    public void notImplemented() {
        errors.add("notImplemented");
    }

    public Object only() {
        if (successes.size() != 1) {
            throw new AssertionError("expected one reply, got " + successes + " " + errors);
        }
        return successes.get(0);
    }
}
