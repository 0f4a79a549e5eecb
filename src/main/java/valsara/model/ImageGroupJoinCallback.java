package valsara.model;

/**
 * Completion of the group join: drops the analyzer reference before passing control to the
 * caller's callback.
 */
final class ImageGroupJoinCallback extends e.f.b.l implements e.f.a.a_2 {
    final ImageGroupModel imageGroupModel;
    final e.f.a.a_2 callback;

    @Override
    public Object a() {
        invokeCallback();
        return e.u.a;
    }

    public final void invokeCallback() {
        // Cleared before the callback runs, so the callback never sees a stale analyzer.
        ImageGroupModel.setAnalyzer(this.imageGroupModel, (ImageMatchModel) null);
        this.callback.a();
    }

    ImageGroupJoinCallback(ImageGroupModel imageGroupModel, e.f.a.a_2 callback) {
        super(0);
        this.imageGroupModel = imageGroupModel;
        this.callback = callback;
    }
}
