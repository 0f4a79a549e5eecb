/*
 * Carries the suspended state of FeatheringBlender.featherImage: its locals are held in two spill
 * slots and its resume point in label. Each resumption re-enters that method with this object.
 */
package valsara.blender;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import org.jetbrains.annotations.NotNull;

@DebugMetadata(
        l = 60,
        f = "GroupBlenderFeathering.kt",
        m = "featheringViewTs",
        c = "valsara.model.blender.GroupBlenderFeathering")
final class FeatheringViewCont extends ContinuationImpl {
    Object result;
    Object spill1;
    Object spill2;
    int label;
    FeatheringViewCont(
            final @NotNull FeatheringBlender $receiver,
            final Continuation $continuation
    ) {
        super($continuation);
        this.outer = $receiver;
    }

    /**
     * The sign bit set on label tells featherImage it is resuming, so it reads its saved state
     * from here.
     */
    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label = this.label | Integer.MIN_VALUE;
        return this.outer.featherImage(null, this);
    }
    @NotNull
    final FeatheringBlender outer;
}
