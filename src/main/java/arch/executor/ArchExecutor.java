/*
 * Chooses how a Runnable is run from the index fixed at construction: indexes 0 and 1 hand it to
 * ArchTaskExecutor.a and ArchTaskExecutor.b, respectively.
 */
package arch.executor;

import androidx.arch.core.executor.ArchTaskExecutor;

import java.util.concurrent.Executor;

public final class ArchExecutor implements Executor {
    public final int index;

    public ArchExecutor(int index) {
        this.index = index;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.index) {
            case 0:
                ArchTaskExecutor.a(runnable);
                return;
            case 1:
                ArchTaskExecutor.b(runnable);
                return;
            // Any other index runs the task at once on the calling thread.
            default:
                runnable.run();
        }
    }
}
