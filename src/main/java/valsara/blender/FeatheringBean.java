/*
 * Places one page for a FeatheringBlender, sizing its rectangle and buffer from the owner's ratio
 * and view offsets exactly as BlendRegion does, and keeps the owner for package code.
 */
package valsara.blender;

import org.jetbrains.annotations.NotNull;

public final class FeatheringBean extends BlendRegion {

    public FeatheringBean(
            final @NotNull FeatheringBlender owner,
            final int pageIndex,
            final byte mask
    ) {
        super(
                owner.getBundleAdjustmentBean(),
                pageIndex,
                mask,
                (float)owner.getRatio(),
                (float)owner.getViewOffsetX(),
                (float)owner.getViewOffsetY()
        );
        this.owner = owner;
    }

    final @NotNull
    FeatheringBlender owner;
}
