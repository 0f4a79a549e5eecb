package valsara.model;

import valsara.conf.ConfigurationBean;
import valsara.model.data.Picture;

/**
 * Resumption state for processImagesTs. Fields keep the image pair, context and scale across
 * suspensions.
 */
@e.c.b.a.f_2(b = "ImageMatchModel.kt", c = 331, d = "processImagesTs", e = "valsara.model.ImageMatchModel")
final class ImageMatchProcessContinuation extends e.c.b.a.d_2 {

    Object result;
    int label;
    final ImageMatchModel imageMatchModel;
    Object firstImage;
    Object secondImage;
    Object context;
    Object savedData;
    Object savedIndex;
    float scale;
    int savedState;

    @Override
    public final Object a(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Null and zero arguments on resume; state comes from this object's fields.
        return this.imageMatchModel.processImagesTs((Picture) null, (Picture) null, (ConfigurationBean) null, (e.c.h_2) this);
    }

    ImageMatchProcessContinuation(ImageMatchModel imageMatchModel, e.c.h_2 completion) {
        super(completion);
        this.imageMatchModel = imageMatchModel;
    }
}
