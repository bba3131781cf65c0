/*
 * Holds generated styleable tables: each int[] lists attribute resource identifiers in a fixed
 * order, and each int constant named after a table plus an attribute is a position inside that
 * table. Code that reads styled attributes passes a table, then indexes the returned values with
 * the matching constant, so the two must stay in step.
 */
package androidx.recyclerview;

public abstract class R$styleable {
    public static final int[] ColorStateListItem;
    public static final int[] FontFamily;
    public static final int[] FontFamilyFont;
    public static final int[] GradientColor;
    public static final int[] GradientColorItem;
    /**
     * Twelve entries, matching the twelve RecyclerView_* index constants, which together cover
     * positions 0 through 11 with no gaps or repeats.
     */
    public static final int[] RecyclerView;
    public static final int RecyclerView_android_clipToPadding;
    public static final int RecyclerView_android_descendantFocusability;
    public static final int RecyclerView_android_orientation;
    public static final int RecyclerView_fastScrollEnabled;
    public static final int RecyclerView_fastScrollHorizontalThumbDrawable;
    public static final int RecyclerView_fastScrollHorizontalTrackDrawable;
    public static final int RecyclerView_fastScrollVerticalThumbDrawable;
    public static final int RecyclerView_fastScrollVerticalTrackDrawable;
    public static final int RecyclerView_layoutManager;
    public static final int RecyclerView_reverseLayout;
    public static final int RecyclerView_spanCount;
    public static final int RecyclerView_stackFromEnd;

    static {
        // Each value is a position in the RecyclerView array; for example, RecyclerView_spanCount
        // = 10 selects the eleventh entry, 2130969614, and RecyclerView_android_orientation = 0
        // selects the first, 16842948.
        RecyclerView_android_clipToPadding = 1;
        RecyclerView_android_descendantFocusability = 2;
        RecyclerView_android_orientation = 0;
        RecyclerView_fastScrollEnabled = 3;
        RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        RecyclerView_fastScrollVerticalThumbDrawable = 6;
        RecyclerView_fastScrollVerticalTrackDrawable = 7;
        RecyclerView_layoutManager = 8;
        RecyclerView_reverseLayout = 9;
        RecyclerView_spanCount = 10;
        RecyclerView_stackFromEnd = 11;
        // These tables have no index constants here, so they are read only by position; reordering
        // an entry changes which attribute each position refers to.
        ColorStateListItem = new int[]{16843173, 16843551, 16844359, 2130968625, 2130969206};
        FontFamily = new int[]{2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108};
        FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969100, 2130969109, 2130969110, 2130969111, 2130969846};
        GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        GradientColorItem = new int[]{16843173, 16844052};
        RecyclerView = new int[]{16842948, 16842987, 16842993, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969217, 2130969551, 2130969614, 2130969629};
    }
}
