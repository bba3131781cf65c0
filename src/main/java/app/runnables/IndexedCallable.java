package app.runnables;

import androidx.work.impl.utils.IdGenerator;

import com.motorola.motcameradesktop.mediacodec.FrameHistory;

import java.util.concurrent.Callable;

/**
 * Passes start and end unchanged to the call chosen by kind; nothing here checks their range or
 * order.
 */
public final class IndexedCallable implements Callable {
    public final int end;
    public final int kind;
    public final int start;
    public final Object target;

    public IndexedCallable(Object obj, int i5, int i6, int i7) {
        this.kind = i7;
        this.target = obj;
        this.start = i5;
        this.end = i6;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                return IdGenerator.a((IdGenerator) this.target, this.start, this.end);
            // Every kind but 0 lands here, so the target must then be a FrameHistory.
            default:
                return FrameHistory.runRestartVideoEncoder((FrameHistory) this.target, this.start, this.end);
        }
    }
}
