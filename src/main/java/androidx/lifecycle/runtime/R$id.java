/*
 * Holds the generated integer resource identifier for view_tree_lifecycle_owner.
 */
package androidx.lifecycle.runtime;

public abstract class R$id {
    public static final int view_tree_lifecycle_owner;

    static {
        view_tree_lifecycle_owner = 2131362525;
    }
}
