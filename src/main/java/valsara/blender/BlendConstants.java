/*
 * Has no state or members; the public marker constructor only delegates to the private one.
 */
package valsara.blender;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BlendConstants {

    private BlendConstants(){
        super();
    }

    public BlendConstants(final DefaultConstructorMarker marker) {
        this();
    }
}
