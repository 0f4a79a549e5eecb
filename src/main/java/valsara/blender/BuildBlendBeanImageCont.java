/*
 * Carries the suspended state of EnhanceFloodBlender.sampleTile between resumptions. The spill
 * fields keep its locals, label keeps the resume point, and result keeps the value delivered on
 * resume. Each resumption re-enters sampleTile with this object as its continuation.
 */
package valsara.blender;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import org.jetbrains.annotations.NotNull;

@DebugMetadata(
        l = 194,
        f = "GroupBlenderCut.kt",
        m = "buildBlendBeanImageTs",
        c = "valsara.model.blender.GroupBlenderCut")
final class BuildBlendBeanImageCont extends ContinuationImpl {
            Object result;
            Object spill1;
            Object spill2;
            Object spill3;
            Object spill4;
            int spill5;
            int spill6;
            int label;
            BuildBlendBeanImageCont(
                final @NotNull EnhanceFloodBlender $receiver,
                final Continuation $continuation
            ) {
                super($continuation);
                this.outer = $receiver;
            }

            /**
             * Setting the sign bit of label marks the call as a resumption, so the re-entered
             * method restores its state from here instead of starting over.
             */
            @Override
            public final Object invokeSuspend(Object $result) {
                this.result = $result;
                this.label = this.label | Integer.MIN_VALUE;
                return this.outer.sampleTile((BlendBean) null, this);
            }
            final @NotNull
            EnhanceFloodBlender outer;
        }
