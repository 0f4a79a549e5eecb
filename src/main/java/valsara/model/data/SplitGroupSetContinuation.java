/*
 * Keeps the suspended state of GroupSet.splitGroups: the receiver, the six value fields and count
 * hold data between suspensions, and label holds the resume point. invokeSuspend records the
 * resumed value and re-enters splitGroups with itself.
 */
package valsara.model.data;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(f = "GroupSet.kt", l = {578, 583, 586}, m = "splitTs", c = "valsara.model.data.GroupSet")
final class SplitGroupSetContinuation extends ContinuationImpl {
    Object receiver;

    Object firstValue;

    Object secondValue;

    Object thirdValue;

    Object fourthValue;

    Object fifthValue;

    Object sixthValue;

    int count;

    int label;

    Object result;

    final GroupSet outer;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Only the sign bit is set; the low bits still hold the resume point.
        this.label |= Integer.MIN_VALUE;
        return this.outer.splitGroups(this);
    }

    SplitGroupSetContinuation(GroupSet outer, Continuation completion) {
        super(completion);
        this.outer = outer;
    }
}
