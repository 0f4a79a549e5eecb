/*
 * Keeps the suspended state of GroupSet.removeImage: the receiver, the six value fields and count
 * hold data between suspensions, and label holds the resume point. invokeSuspend stores the
 * resumed value and re-enters removeImage with itself.
 */
package valsara.model.data;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(f = "GroupSet.kt", l = {385, 390, 399}, m = "removeTs", c = "valsara.model.data.GroupSet")
final class RemoveGroupSetContinuation extends ContinuationImpl {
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
        // Only the sign bit changes; the low bits still hold the resume point.
        this.label |= Integer.MIN_VALUE;
        return this.outer.removeImage(null, this);
    }

    RemoveGroupSetContinuation(GroupSet outer, Continuation completion) {
        super(completion);
        this.outer = outer;
    }
}
