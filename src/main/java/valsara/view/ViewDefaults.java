/*
 * Holds no members; the marker constructor just calls the private one.
 */
package valsara.view;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ViewDefaults
{
    private ViewDefaults() {
    }

    public ViewDefaults(DefaultConstructorMarker marker) {
        this();
    }
}
