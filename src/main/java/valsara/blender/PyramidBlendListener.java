/*
 * Supplies progress text and stop decisions to a pyramid pixel-selection pass. Every callback
 * returns false once cancelCheck yields false or the owner's bundle is closed. accept and
 * acceptBorder update the owner's label, and acceptNeighbor advances the counter shown in it.
 */
package valsara.blender;

import image.pyramid.PixelSelector;
import app.bundles.ValsaraMessages;
import kotlin.jvm.functions.Function0;
import org.jetbrains.annotations.NotNull;

public final class PyramidBlendListener implements PixelSelector {
    final int pyramidLevel;
    private int count;
    private boolean finished;

    /**
     * Shows the step as count / pyramidLevel, for example 1 / 5 before any neighbor step, because
     * count starts at 1.
     */
    @Override
    public boolean accept(int index) {
        owner.setLabel(
                ValsaraMessages.INSTANCE.getMessage("GroupBlenderSegmentation.PyramidBlend") +
                        ' ' + count + " / " + pyramidLevel
        );
        return cancelCheck.invoke() && owner.getBundleAdjustmentBean().isOpen();
    }

    @Override
    public boolean acceptNeighbor(int index) {
        if (!cancelCheck.invoke()) return false;
        ++count;
        return owner.getBundleAdjustmentBean().isOpen();
    }

    /**
     * The final-blend message and the cancel check run on the first call and again whenever index
     * is 0; otherwise only the open check runs.
     */
    @Override
    public boolean acceptBorder(int index) {

        boolean empty = index == 0;
        if (empty || !finished) {
            owner.setLabel(
                    ValsaraMessages.INSTANCE.getMessage("GroupBlenderSegmentation.PyramidFinalBlend")
            );
            if (!cancelCheck.invoke()) return false;
            finished = true;
        }
        return owner.getBundleAdjustmentBean().isOpen();
    }

    PyramidBlendListener(@NotNull EnhanceFloodBlender owner, int level, @NotNull Function0<Boolean> callback) {
        this.owner = owner;
        this.pyramidLevel = level;
        this.cancelCheck = callback;
        count = 1;
    }

    final @NotNull
    EnhanceFloodBlender owner;
    final @NotNull Function0<Boolean> cancelCheck;

}
