/*
 * Holds no members; the marker constructor just calls the private one.
 */
package valsara.view;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ViewConstants
{
    private ViewConstants() {
    }

    public ViewConstants(DefaultConstructorMarker marker) {
        this();
    }
}
