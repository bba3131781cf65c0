/*
 * Runs one of four loader or lookup calls as a Callable, picked by kind: kinds 0 and 1 go to
 * LottieCompositionFactory, kind 2 goes to ModuleControl, and kind 3 goes to Processor. call()
 * casts context and data back to the types each kind needs.
 */
package app.async;

import android.content.Context;

import androidx.work.impl.Processor;

import com.airbnb.lottie.LottieCompositionFactory;
import com.motorola.motcameradesktop.ModuleControl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public final class ContextCallable implements Callable {
    public final int kind;
    // A Context for kinds 0-2, a Processor for kind 3
    public final Object context;
    public final String name;
    /**
     * Holds a String for kinds 0 to 2 and an ArrayList for kind 3; both are Serializable, so one
     * field can carry either.
     */
    public final Serializable data;

    /**
     * Use only kinds 0 to 2 here, since any other value reaches the Processor branch and its
     * casts.
     */
    public ContextCallable(Context context, int kind, String name, String data) {
        this.kind = kind;
        this.context = context;
        this.name = name;
        this.data = data;
    }

    @Override
    public final Object call() throws InterruptedException, ExecutionException, JSONException {
        switch (this.kind) {
            case 0:
                return LottieCompositionFactory.b((Context) this.context, this.name, (String) this.data);
            case 1:
                return LottieCompositionFactory.e((Context) this.context, this.name, (String) this.data);
            case 2:
                return ModuleControl.fetchOverrideIdFromHal((Context) this.context, this.name, (String) this.data);
            default:
                // Argument order differs from the other branches here: the list comes before the
                // name.
                return Processor.a((Processor) this.context, (ArrayList) this.data, this.name);
        }
    }

    public ContextCallable(Processor processor, ArrayList arrayList, String str) {
        this.kind = 3;
        this.context = processor;
        this.data = arrayList;
        this.name = str;
    }
}
