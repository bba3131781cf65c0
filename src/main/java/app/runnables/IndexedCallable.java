/*
 * Wraps one of two static calls in a Callable; each call takes a target plus a start and an end
 * int. Kind 0 goes to IdGenerator, and any other kind goes to FrameHistory.runRestartVideoEncoder.
 */
package app.runnables;

import androidx.work.impl.utils.IdGenerator;

import com.motorola.motcameradesktop.mediacodec.FrameHistory;

import java.util.concurrent.Callable;

public final class IndexedCallable implements Callable {
    public final int end;
    public final int kind;
    public final int start;
    public final Object target;

    public IndexedCallable(Object target, int start, int end, int kind) {
        this.kind = kind;
        this.target = target;
        this.start = start;
        this.end = end;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                // start and end reach the callee unchanged and in the same order.
                return IdGenerator.a((IdGenerator) this.target, this.start, this.end);
            default:
                return FrameHistory.runRestartVideoEncoder((FrameHistory) this.target, this.start, this.end);
        }
    }
}
