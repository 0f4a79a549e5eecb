package valsara.model;

/**
 * Completion of grouping: ends the run with the second prune.
 */
final class ProcessEndLambda extends e.f.b.l implements e.f.a.a_2 {
    final PanoramaModel owner;

    @Override
    public Object a() {
        invokeEnd();
        return e.u.a;
    }

    public final void invokeEnd() {
        PanoramaModel.endProcessOf(this.owner);
    }

    ProcessEndLambda(PanoramaModel panoramaModel) {
        super(0);
        this.owner = panoramaModel;
    }
}
