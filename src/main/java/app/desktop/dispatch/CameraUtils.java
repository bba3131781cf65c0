/*
 * Collects static helpers that callers use directly: float and int arithmetic, StringBuilder
 * concatenation in fixed orders, debug logging, and releasing an object according to its runtime
 * type. The class has no fields, so the helpers share no state between calls. Only closeQuietly
 * can block, because it waits for an executor to finish.
 */
package app.desktop.dispatch;

import android.content.res.TypedArray;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.motorola.motcameradesktop.ModuleInterface;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers for arithmetic, string building, resource release and logging.
 */
public abstract class CameraUtils {

    /** Linear mapping: (value - fromLo) * scale + offset. */
    public static float scaleAndOffset(
            float value, float fromLo, float scale, float offset) {
        // Example: value 15, fromLo 10, scale 2 and offset 1 give (15 - 10) * 2 + 1 = 11. With a
        // positive scale, a value below fromLo gives a result below offset.
        return (value - fromLo) * scale + offset;
    }

    /** Standard recipe: (hash(X) + seed) * multiplier. */
    public static int hashMix(int x, int seed, int multiplier) {
        // Integer.hashCode(x) is x itself, so the result is (x + seed) * multiplier in wrapping
        // int arithmetic. For example, x 5, seed 31 and multiplier 17 give 612.
        return (Integer.hashCode(x) + seed) * multiplier;
    }

    /** Appends the view's exception label to the builder and returns the result. */
    public static String appendExceptionLabel(RecyclerView needle, StringBuilder out) {
        // The caller's builder is modified in place and keeps the label after the call. The
        // returned string is its whole content, not only the label.
        out.append(needle.exceptionLabel());
        return out.toString();
    }

    /**
     * Example: prefix "id=" and value 7 give "id=7".
     */
    public static String concatInt(String prefix, int value) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(value);
        return sb.toString();
    }

    public static String concatFragment(String mid, Fragment f, String suffix) {
        StringBuilder sb = new StringBuilder(mid);
        // The fragment is appended through String.valueOf, so a null fragment becomes the text
        // null.
        sb.append(f);
        sb.append(suffix);
        return sb.toString();
    }

    public static String concat(String a, String b) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        return sb.toString();
    }

    public static String concatThree(String a, String b, String c) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        sb.append(c);
        return sb.toString();
    }

    /**
     * Mutates the caller's builder. The returned string holds everything in the builder, including
     * text that was there before a and b.
     */
    public static String appendBoth(StringBuilder out, String a, String b) {
        out.append(a);
        out.append(b);
        return out.toString();
    }

    /**
     * Interleaves the arguments in the order a, i1, b, i2, c and returns the builder itself so the
     * caller can keep appending. For example, "w=", 3, ",h=", 4, "" gives w=3,h=4.
     */
    public static StringBuilder buildMixed(
            int i1, int i2, String a, String b, String c) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(i1);
        sb.append(b);
        sb.append(i2);
        sb.append(c);
        return sb;
    }

    /**
     * Closes an AutoCloseable, shuts down and awaits an ExecutorService (other
     * than the common pool) or recycles a TypedArray; any other type is rejected.
     */
    public static void closeQuietly(ModuleInterface rel) {
        // Every failure below, including the IllegalArgumentException for an unsupported type, is
        // caught by the outer catch and rethrown unchanged.
        try {
            // This check comes first, so an object that is both AutoCloseable and an
            // ExecutorService is closed through close() and never reaches the shutdown loop. A
            // null argument matches none of the three checks and ends in IllegalArgumentException.
            if (rel instanceof AutoCloseable) {
                AutoCloseable c = (AutoCloseable) rel;
                c.close();
                return;
            }
            if (rel instanceof ExecutorService) {
                ExecutorService svc = (ExecutorService) rel;
                // The shared common pool is skipped and left running.
                if (svc == ForkJoinPool.commonPool()) return;
                boolean term = svc.isTerminated();
                if (term) return;
                svc.shutdown();
                boolean interrupted = false;
                // Loops until the executor reports termination. Each wait lasts up to one day and
                // the loop has no other exit, so tasks that never finish block the caller
                // indefinitely.
                for (;;) {
                    try {
                        term = svc.awaitTermination(1, TimeUnit.DAYS);
                        if (term) break;
                    } catch (InterruptedException ie) {
                        // Only the first interrupt escalates to shutdownNow. Later interrupts are
                        // swallowed and the wait resumes.
                        if (!interrupted) {
                            svc.shutdownNow();
                            interrupted = true;
                        }
                    }
                }
                // Catching InterruptedException cleared the thread's interrupt flag, so it is set
                // again here for callers to see.
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
                return;
            }
            if (!(rel instanceof TypedArray)) {
                throw new IllegalArgumentException();
            }
            ((TypedArray) rel).recycle();
        } catch (Throwable thrown) {
            // sneakyThrow never returns. The throw keyword here only tells the compiler that this
            // path ends.
            throw sneakyThrow(thrown);
        }
    }

    /** Debug-logs the prefix followed by the value, using the last argument as tag. */
    public static void logInt(String prefix, int key, String msg) {
        // Example: prefix "count=" and key 3 log the message count=3 under the tag msg.
        String fmt = new StringBuilder(prefix).append(key).toString();
        Log.d(msg, fmt);
    }

    /**
     * Works like logInt but takes a string key, and a null key is appended as the text null.
     */
    public static void logConcat(String prefix, String key, String msg) {
        String fmt = new StringBuilder(prefix).append(key).toString();
        Log.d(msg, fmt);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic casts are erased at run time, so the original throwable, checked or not,
        // propagates without wrapping.
        throw (T) thrown;
    }
}
