/*
 * Keeps the suspended state of GroupSet.mergeGroup: the receiver, the three value fields and count
 * hold data between suspensions, and label holds the resume point. invokeSuspend records the
 * resumed value and re-enters mergeGroup with itself.
 */
package valsara.model.data;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(f = "GroupSet.kt", l = {300, 312}, m = "mergeTs", c = "valsara.model.data.GroupSet")
final class MergeGroupSetContinuation extends ContinuationImpl {
    Object receiver;

    Object firstValue;

    Object secondValue;

    Object thirdValue;

    int count;

    int label;

    Object result;

    final GroupSet outer;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit and keeps the rest of label unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.outer.mergeGroup(null, null, this);
    }

    MergeGroupSetContinuation(GroupSet outer, Continuation completion) {
        super(completion);
        this.outer = outer;
    }
}
