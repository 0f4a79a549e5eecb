/*
 * Completion callback for image analysis. It moves the owner on to group processing, which does
 * nothing once the model has been stopped.
 */
package valsara.model;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

final class ProcessStepLambda extends Lambda implements Function0 {
    final PanoramaModel owner;

    @Override
    public Object invoke() {
        invokeProcessing();
        return Unit.INSTANCE;
    }

    public final void invokeProcessing() {
        PanoramaModel.processGroupsOf(this.owner);
    }

    ProcessStepLambda(PanoramaModel panoramaModel) {
        super(0);
        this.owner = panoramaModel;
    }
}
