package valsara.model;

/**
 * Completion of analysis: moves on to the grouping stage.
 */
final class ProcessStepLambda extends e.f.b.l implements e.f.a.a_2 {
    final PanoramaModel owner;

    @Override
    public Object a() {
        invokeProcessing();
        return e.u.a;
    }

    public final void invokeProcessing() {
        PanoramaModel.processGroupsOf(this.owner);
    }

    ProcessStepLambda(PanoramaModel panoramaModel) {
        super(0);
        this.owner = panoramaModel;
    }
}
