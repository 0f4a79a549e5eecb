/*
 * Refines a model by fitting one fundamental matrix to the whole inlier list, returning null when
 * construction throws instead of passing the exception on.
 */
package fundamental;

import kotlin.jvm.internal.Intrinsics;

import app.fundamental.FundamentalMatrix;
import ransac2.ModelRefiner;

import java.util.List;

public final class FundamentalModelFactory implements ModelRefiner {
    
    public FundamentalMatrix createModel(List inliers) {
        Intrinsics.checkNotNullParameter(inliers, "inliets");
        FundamentalMatrix matrix;
        try {
            matrix = new FundamentalMatrix(inliers);
        }
        catch (Exception e)
        {
            matrix = null;
        }
        return (matrix);
    }

    @Override
    public Object refine(List list) {
        return (this.createModel(list));
    }
}
