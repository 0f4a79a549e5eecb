/*
 * Carries ImageMatchModel.processPictures across its suspension points. Each resumption stores the
 * delivered value, flags the call and re-enters processPictures with this object. The iterator,
 * index, configuration and image objects come back from the fields here rather than from the null
 * arguments of that call.
 */
package valsara.model;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import java.util.Iterator;

import knn.KnnIndex;
import valsara.conf.ConfigurationBean;

/**
 * Resumption state for processPictures. The fields hold locals kept across suspension
 * points.
 */
@DebugMetadata(f = "ImageMatchModel.kt", l = 240, m = "processPictures", c = "valsara.model.ImageMatchModel")
final class ImageMatchPerformContinuation extends ContinuationImpl {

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
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit lets processPictures recognise a resumption of its own state and jump to
        // label instead of starting a new pass over the iterator.
        this.label |= Integer.MIN_VALUE;
        return this.imageMatchModel.processPictures((Iterator) null, (KnnIndex) null, (ConfigurationBean) null, (Continuation) this);
    }

    ImageMatchPerformContinuation(ImageMatchModel imageMatchModel, Continuation completion) {
        super(completion);
        this.imageMatchModel = imageMatchModel;
    }
}
