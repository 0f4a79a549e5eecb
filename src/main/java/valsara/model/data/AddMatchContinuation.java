/*
 * Keeps the suspended state of GroupSet.matchGroup: receiver, firstValue and count hold values
 * between suspensions. invokeSuspend stores the resumed value, marks label and re-enters
 * matchGroup with itself.
 */
package valsara.model.data;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(f = "GroupSet.kt", l = 190, m = "addMatchTs", c = "valsara.model.data.GroupSet")
final class AddMatchContinuation extends ContinuationImpl {
    Object receiver;

    Object firstValue;

    int count;

    int label;

    Object result;

    final GroupSet outer;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Only the sign bit is set; the rest of label is unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.outer.matchGroup(null, this);
    }

    AddMatchContinuation(GroupSet outer, Continuation completion) {
        super(completion);
        this.outer = outer;
    }
}
