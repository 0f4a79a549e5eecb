/*
 * Carries the suspended state of EnhanceFloodBlender.enhanceFlood: its locals are held in spill
 * fields and its resume point in label. Each resumption re-enters that method with this object.
 */
package valsara.blender;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import org.jetbrains.annotations.NotNull;

@DebugMetadata(
        l = {92, 116},
        f = "GroupBlenderCut.kt",
        m = "cutViewTs",
        c = "valsara.model.blender.GroupBlenderCut")
final class CutViewCont extends ContinuationImpl {
    Object result;
    Object spill1;
    Object spill2;
    Object spill3;
    Object spill4;
    int spill5;
    int spill6;
    int label;

    CutViewCont(
            final @NotNull EnhanceFloodBlender $receiver,
            final Continuation $continuation
    ) {
        super($continuation);
        this.outer = $receiver;
    }

    // The sign bit set on label tells enhanceFlood it is resuming and should read its saved state
    // from here.
    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label = this.label | Integer.MIN_VALUE;
        return this.outer.enhanceFlood(null, this);
    }
    final @NotNull
    EnhanceFloodBlender outer;
}
