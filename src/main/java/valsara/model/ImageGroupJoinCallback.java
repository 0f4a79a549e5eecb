/*
 * Completion callback that clears the group model's analyzer through ImageGroupModel.setAnalyzer
 * and then runs the caller's callback. invoke returns Unit so it fits Function0.
 */
package valsara.model;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

final class ImageGroupJoinCallback extends Lambda implements Function0 {
    final ImageGroupModel imageGroupModel;
    final Function0 callback;

    @Override
    public Object invoke() {
        invokeCallback();
        return Unit.INSTANCE;
    }

    public final void invokeCallback() {
        // Cleared first, so code run by the callback already sees no analyzer.
        ImageGroupModel.setAnalyzer(this.imageGroupModel, null);
        this.callback.invoke();
    }

    ImageGroupJoinCallback(ImageGroupModel imageGroupModel, Function0 callback) {
        super(0);
        this.imageGroupModel = imageGroupModel;
        this.callback = callback;
    }
}
