/*
 * Serves two unrelated interfaces. As a Function it passes its argument, cast to a List, to a
 * static WorkSpec call, and as a length counter it returns a character count.
 */
package app.work.list;

import android.text.Editable;

import androidx.arch.core.util.Function;
import androidx.work.impl.model.WorkSpec;

import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

public final class WorkSpecListMapper implements TextInputLayout.LengthCounter, Function {
    @Override
    public Object apply(Object object) {
        // The cast throws ClassCastException if the argument is not a List.
        return WorkSpec.a((List) object);
    }

    @Override
    public int countLength(Editable text) {
        // A null Editable counts as 0 characters.
        return text == null ? 0 : text.length();
    }
}
