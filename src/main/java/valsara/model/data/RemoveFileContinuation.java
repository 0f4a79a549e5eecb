/*
 * Keeps the suspended state of GroupBean.removeItem: receiver and firstValue hold data between
 * suspensions, and label holds the resume point. invokeSuspend stores the resumed value and
 * re-enters removeItem with itself.
 */
package valsara.model.data;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(f = "GroupBean.kt", l = {466, 472}, m = "removeFileTs$Valsara", c = "valsara.model.data.GroupBean")
final class RemoveFileContinuation extends ContinuationImpl {
    Object receiver;

    Object firstValue;

    int label;

    Object result;

    final GroupBean outer;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets only the sign bit and leaves the resume point in the low bits.
        this.label |= Integer.MIN_VALUE;
        return this.outer.removeItem(null, this);
    }

    RemoveFileContinuation(GroupBean outer, Continuation completion) {
        super(completion);
        this.outer = outer;
    }
}
