package valsara.model;

/**
 * Completion of loading: passes every loaded image on to analysis.
 */
final class LoadCompletionLambda extends e.f.b.l implements e.f.a.a_2 {
    final LoadDirectoriesLambda parent;

    @Override
    public Object a() {
        invokeCompletion();
        return e.u.a;
    }

    public final void invokeCompletion() {
        PanoramaModel.analyzeImagesOf(this.parent.owner, PanoramaModel.getFileListModel(this.parent.owner).getImages());
    }

    LoadCompletionLambda(LoadDirectoriesLambda loadDirectoriesLambda) {
        super(0);
        this.parent = loadDirectoriesLambda;
    }
}
