package valsara.model;

import java.util.Iterator;

import knn.KnnIndex;
import valsara.conf.ConfigurationBean;

/**
 * Resumption state for performsImageMatchingTs. The fields hold locals kept across suspension
 * points.
 */
@e.c.b.a.f_2(b = "ImageMatchModel.kt", c = 240, d = "performsImageMatchingTs", e = "valsara.model.ImageMatchModel")
final class ImageMatchPerformContinuation extends e.c.b.a.d_2 {

    Object result;
    int label;
    final ImageMatchModel imageMatchModel;
    Object iterator;
    Object matchList;
    Object context;
    Object images;
    Object bitmapA;
    Object bitmapB;
    Object matchResult;
    Object group;
    Object sourceImage;
    Object targetImage;

    @Override
    public final Object a(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Null arguments are passed on resume; the real values are read back from this object's
        // fields.
        return this.imageMatchModel.performsImageMatchingTs((Iterator) null, (KnnIndex) null, (ConfigurationBean) null, (e.c.h_2) this);
    }

    ImageMatchPerformContinuation(ImageMatchModel imageMatchModel, e.c.h_2 completion) {
        super(completion);
        this.imageMatchModel = imageMatchModel;
    }
}
