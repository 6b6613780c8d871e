/*
 * Calls methods by name through reflection, either at once or later on the main thread. Delayed
 * calls are posted to a main-looper Handler. They stay in a pending list until they run or are
 * cancelled, which is how a cancel can find them by target, name and argument.
 */
package com.altero.pugpig.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Calls methods by name (private ones too), now or on the main thread after a delay.
 */
public class Dispatch {
    /**
     * Both run and cancel remove entries, so a call that has started running can no longer be
     * cancelled.
     */
    private static final ArrayList<Call> pending = new ArrayList<>();

    private static class Call implements Runnable {
        final Handler handler = new Handler(Looper.getMainLooper());
        final Object target;
        final String selectorName;
        final Object arg;

        Call(Object target, String selectorName, Object arg) {
            this.target = target;
            this.selectorName = selectorName;
            this.arg = arg;
        }

        @Override
        public void run() {
            // Removes itself before calling, so it cannot be cancelled while it runs.
            pending.remove(this);
            performSelector(target, selectorName, arg);
        }
    }

    /**
     * Calls the target's method of that name, with the argument when the method takes one.
     */
    public static Object performSelector(Object target, String selectorName, Object arg) {
        // Searches declared methods of the target's class and then of each superclass. It takes
        // the first method with that name and at most one parameter; among overloads,
        // getDeclaredMethods order decides.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(selectorName) && method.getParameterCount() <= 1) {
                    try {
                        method.setAccessible(true);
                        // A one-parameter method receives arg, which must fit its type or invoke
                        // throws; a method with no parameters ignores arg.
                        return method.getParameterCount() == 0 ? method.invoke(target) : method.invoke(target, arg);
                    } catch (ReflectiveOperationException e) {
                        // Also wraps an exception thrown by the called method itself, which invoke
                        // reports as InvocationTargetException.
                        throw new IllegalStateException(selectorName + " failed", e);
                    }
                }
            }
        }
        throw new IllegalArgumentException(target.getClass().getName() + " has no method " + selectorName);
    }

    public static void performSelectorAfterDelay(Object target, String selectorName, Object arg, double seconds) {
        Call call = new Call(target, selectorName, arg);
        pending.add(call);
        // Seconds become milliseconds, truncated: 0.25 gives 250 ms.
        call.handler.postDelayed(call, (long) (seconds * 1000));
    }

    public static void cancelPreviousPerformRequestsWithSelector(Object target, String selectorName, Object arg) {
        for (Call call : new ArrayList<>(pending)) {
            // Targets compare by identity and arguments by equals, so every matching pending call
            // is cancelled.
            if (call.target == target && call.selectorName.equals(selectorName) && Objects.equals(call.arg, arg)) {
                call.handler.removeCallbacks(call);
                pending.remove(call);
            }
        }
    }
}
