/*
 * A stand-in for androidx.percentlayout's PercentLayoutHelper: only the percent info that the
 * layout params carry (the stand-in layout does not apply it).
 */
package androidx.percentlayout.widget;

public class PercentLayoutHelper {

    public static class PercentLayoutInfo {
        /**
         * Only heightPercent here; androidx's PercentLayoutInfo also has width, margin and
         * aspect-ratio fields.
         */
        public float heightPercent = -1f;
    }
}
