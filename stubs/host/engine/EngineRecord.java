package engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Engine stand-in: the native engine is not here, so the shadows of this folder answer its native
 * methods. Every call they get is kept here, in order, with its arguments, for a test or the start
 * to read and print.
 */
public final class EngineRecord {

    /** One native call: the method's name and its arguments. */
    public static final class Call {
        public final String method;
        public final Object[] args;
        public final String thread;

        Call(String method, Object[] args) {
            this.method = method;
            this.args = args;
            this.thread = Thread.currentThread().getName();
        }

        @Override
        public String toString() {
            return method + Arrays.deepToString(args);
        }
    }

    private static final List<Call> calls = new ArrayList<>();

    private EngineRecord() {
    }

    public static synchronized void record(String method, Object... args) {
        calls.add(new Call(method, args));
        EngineRecord.class.notifyAll();
    }

    public static synchronized List<Call> calls() {
        return new ArrayList<>(calls);
    }

    /** The calls of one native method, in order. */
    public static synchronized List<Call> calls(String method) {
        List<Call> found = new ArrayList<>();
        for (Call call : calls) {
            if (call.method.equals(method)) {
                found.add(call);
            }
        }
        return found;
    }

    /** The names of the calls, in order. */
    public static synchronized List<String> methods() {
        List<String> names = new ArrayList<>();
        for (Call call : calls) {
            names.add(call.method);
        }
        return names;
    }

    /** Waits up to the given time for a call of the method; returns its last call or null. */
    public static synchronized Call await(String method, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        List<Call> found;
        while ((found = calls(method)).isEmpty() && System.currentTimeMillis() < end) {
            EngineRecord.class.wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    public static synchronized void clear() {
        calls.clear();
    }
}
