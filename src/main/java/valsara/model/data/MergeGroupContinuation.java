package valsara.model.data;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/**
 * Keeps the suspended state of GroupBean.mergeFrom: receiver, firstValue and secondValue hold data
 * between suspensions, and label holds the resume point. invokeSuspend stores the resumed value
 * and re-enters mergeFrom with itself.
 */
@DebugMetadata(f = "GroupBean.kt", l = {565, 569, 571}, m = "mergeTs", c = "valsara.model.data.GroupBean")
final class MergeGroupContinuation extends ContinuationImpl {
    Object receiver;

    Object firstValue;

    Object secondValue;

    int label;

    Object result;

    final GroupBean outer;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Only the sign bit is set; the low bits of label are kept.
        this.label |= Integer.MIN_VALUE;
        return this.outer.mergeFrom(null, null, this);
    }

    MergeGroupContinuation(GroupBean outer, Continuation completion) {
        super(completion);
        this.outer = outer;
    }
}
