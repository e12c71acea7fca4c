/*
 * Stand-in for Play services' Task (shrunk name j_2): a result or an exception that comes later.
 * Listeners are called on the main looper. The stand-ins complete their tasks with complete/fail.
 */
package O1;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class j_2<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private boolean done;
    private T result;
    private Exception exception;
    private final List<Runnable> waiting = new ArrayList<Runnable>();

    public static <T> j_2<T> completed(T result) {
        j_2<T> task = new j_2<T>();
        task.complete(result);
        return task;
    }

    public synchronized void complete(T value) {
        result = value;
        finish();
    }

    public synchronized void fail(Exception e) {
        exception = e;
        finish();
    }

    private void finish() {
        done = true;
        for (Runnable r : waiting) {
            MAIN.post(r);
        }
        waiting.clear();
    }

    private synchronized void whenDone(Runnable r) {
        if (done) {
            MAIN.post(r);
        } else {
            waiting.add(r);
        }
    }

    /** isSuccessful */
    public synchronized boolean t() {
        return done && exception == null;
    }

    /** getException */
    public synchronized Exception o() {
        return exception;
    }

    /** getResult */
    public synchronized T p() {
        return result;
    }

    /** addOnCompleteListener */
    public j_2<T> c(final e_2 listener) {
        whenDone(() -> listener.onComplete(this));
        return this;
    }

    /** addOnCompleteListener, for an activity */
    public j_2<T> d(Activity activity, e_2 listener) {
        return c(listener);
    }

    /** addOnSuccessListener */
    public j_2<T> i(final g_2<? super T> listener) {
        whenDone(() -> {
            if (t()) {
                listener.onSuccess(result);
            }
        });
        return this;
    }
}
