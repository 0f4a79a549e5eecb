/*
 * Keeps the suspended state of GroupBeanHandle.replaceImagePair: receiver, firstValue and
 * secondValue hold data between suspensions, and label holds the resume point. invokeSuspend
 * stores the resumed value and re-enters replaceImagePair with itself.
 */
package valsara.model.data;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(f = "GroupBeanPanorama.kt", l = {119, 120}, m = "replaceTs", c = "valsara.model.data.GroupBeanPanorama")
final class ReplacePanoramaContinuation extends ContinuationImpl {
    Object receiver;

    Object firstValue;

    Object secondValue;

    int label;

    Object result;

    final GroupBeanHandle outer;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets only the sign bit; the low bits of label are kept.
        this.label |= Integer.MIN_VALUE;
        return this.outer.replaceImagePair(null, null, this);
    }

    ReplacePanoramaContinuation(GroupBeanHandle outer, Continuation completion) {
        super(completion);
        this.outer = outer;
    }
}
