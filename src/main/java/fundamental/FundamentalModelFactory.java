package fundamental;

import e.f.b.k;

import app.fundamental.FundamentalMatrix;
import ransac2.ModelRefiner;

import java.util.List;

public final class FundamentalModelFactory implements ModelRefiner {
    
    /**
     * Refits from all inliers; null signals the fit failed.
     */
    public FundamentalMatrix createModel(List inliers) {
        k.b(inliers, "inliets");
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
    public Object refineModel(List list) {
        return (this.createModel(list));
    }
}
