/*
 * Refits a homography to a whole inlier list by building a PointProjection from all of it,
 * returning null instead of throwing when construction fails for any reason.
 */
package geometry.homography;

import kotlin.jvm.internal.Intrinsics;

import geom.homography.PointProjection;
import ransac2.ModelRefiner;
import robust.MatchingDescriptor;

import java.util.List;

public final class HomographyModelFactory implements ModelRefiner {

    public PointProjection createHomography(List<MatchingDescriptor> inliets) {
        Intrinsics.checkNotNullParameter(inliets, "inliets");
        PointProjection dlt;
        try {
            dlt = new PointProjection(inliets);
        } catch (Exception ex) {
            dlt = null;
        }
        return dlt;
    }

    @Override
    public Object refine(List list) {
        return createHomography(list);
    }

}
