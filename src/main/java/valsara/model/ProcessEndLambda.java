/*
 * Completion callback for group processing. It calls endProcess on the owner, which prunes the
 * file list and ends the run unless the model has been stopped.
 */
package valsara.model;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

final class ProcessEndLambda extends Lambda implements Function0 {
    final PanoramaModel owner;

    @Override
    public Object invoke() {
        invokeEnd();
        return Unit.INSTANCE;
    }

    public final void invokeEnd() {
        PanoramaModel.endProcessOf(this.owner);
    }

    ProcessEndLambda(PanoramaModel panoramaModel) {
        super(0);
        this.owner = panoramaModel;
    }
}
