/*
 * Runs once the file list has loaded and starts image analysis on every image the FileListModel
 * now holds. It reaches the owning PanoramaModel through its LoadDirectoriesLambda parent.
 */
package valsara.model;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

final class LoadCompletionLambda extends Lambda implements Function0 {
    final LoadDirectoriesLambda parent;

    @Override
    public Object invoke() {
        invokeCompletion();
        return Unit.INSTANCE;
    }

    public final void invokeCompletion() {
        PanoramaModel.analyzeImagesOf(this.parent.owner, PanoramaModel.getFileListModel(this.parent.owner).getImages());
    }

    LoadCompletionLambda(LoadDirectoriesLambda loadDirectoriesLambda) {
        super(0);
        this.parent = loadDirectoriesLambda;
    }
}
