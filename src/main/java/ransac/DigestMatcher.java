package ransac;

import image.analyse.api.DescriptorList;
import image.analyse.api.descriptor.InterestPointDescriptor;
import image.analyse.impl.surf.SURFInterestPoint;

import knn.KnnIndex;
import knn.SurfPointTree;

import robust.MatchingDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Descriptor matcher.
 *
 */
public final class DigestMatcher
{
    /* instance properties */

    private final int minSize;
    private final int kNeighbors;
    private final float maxDistance;

    /**
     * Match given digests
     * @param digest1[In] first digest.
     * @param digest2[In] second digest.
     * @param politic[In] matching politic for algorithm use.
     * @return the collected matches.
     */
    public final List match(DescriptorList digest1, DescriptorList digest2, Politic politic)
    {
        // Both digests must hold at least minSize descriptors, which is at least 2. This also
        // keeps the get(0) calls in the collectors in range.
        if ((digest1.size() < minSize) || (digest2.size() < minSize))
            return null;
        List matches = new ArrayList();
        switch (politic) {
            case BruteForce:
                companion.collectMutual(digest1, digest2, matches);
                break;
            case Neighbor:
                collectNeighbor(digest1, digest2, matches);
                break;
            case Nearest:
                collectNearest(digest1, digest2, matches);
                break;
        }
        // Too few matches are reported as null rather than an empty list.
        if (matches.size() < minSize)
            return null;
        else
            return matches;
    }

    /**
     * Collect nearest matches using a k-NN index and a distance ratio test.
     * @param digest1[In] the first digest.
     * @param digest2[In] the second digest.
     * @param matches[Out] the collected matches.
     */
    private final void collectNearest(DescriptorList digest1, DescriptorList digest2, List matches)
    {
        DescriptorList referenceDigest;
        DescriptorList datasetDigest;
        boolean inverse;

        // The larger digest is indexed and the smaller one is queried. The inverse flag keeps each
        // match ordered as (digest1 point, digest2 point).
        inverse = digest1.size() > digest2.size();
        if (inverse) {
            referenceDigest = digest2;
            datasetDigest = digest1;
        } else {
            referenceDigest = digest1;
            datasetDigest = digest2;
        }
        KnnIndex knn;
        // The SURF-specific index is used only when both digests hold SURFInterestPoint points.
        if ((digest1.get(0).getPoint() instanceof SURFInterestPoint) &&
                (digest2.get(0).getPoint() instanceof SURFInterestPoint))
            knn = new SurfPointTree(referenceDigest.get(0).getSize());
        else
            knn = new KnnIndex(referenceDigest.get(0).getSize());
        for (InterestPointDescriptor idst1 : datasetDigest) {
            knn.add(idst1, idst1);
        }

        // The search effort grows with the index depth: kNeighbors candidates per level.
        int searchLimit = kNeighbors * knn.getMaxDepth();
        List nearests = new ArrayList(2);

        for (InterestPointDescriptor idst2 : referenceDigest) {
            nearests.clear();
            knn.searchNearestLimited(idst2, 2.0f, searchLimit,
                    2, nearests);

            // The ratio test needs two neighbors, so a query with fewer is skipped.
            if (nearests.size() < 2)
                continue;

            InterestPointDescriptor idst1 = (InterestPointDescriptor) nearests.get(0);

            float d1 = InterestPointDescriptor.DISTANCE.distance(idst2, idst1);
            float d2 = InterestPointDescriptor.DISTANCE.distance(idst2, (InterestPointDescriptor) nearests.get(1));
            // This is Lowe's ratio test: with d1 = 0.3 and d2 = 0.5, the ratio 0.6 is below 0.75
            // and the pair is accepted.
            float ratio = d1 / d2;

            if (ratio < distanceRatio) {
                // Argument order keeps digest1's descriptor first.
                MatchingDescriptor matchResult = (inverse ? (companion.createMatch(idst1, idst2)) : (companion.createMatch(idst2, idst1)));
                matches.add(matchResult);
            }
        }
    }

    /**
     * Collect neighbors within the maximal distance as matches.
     * @param digest1[In] the first digest.
     * @param digest2[In] the second digest.
     * @param matches[Out] the collected matches.
     */
    private final void collectNeighbor(DescriptorList digest1, DescriptorList digest2, List matches)
    {
        DescriptorList referenceDigest;
        DescriptorList datasetDigest;
        boolean inverse = digest1.size() > digest2.size();

        /* build reference digest based on smaller digest */
        if (inverse) {
            referenceDigest = digest2;
            datasetDigest = digest1;
        } else {
            referenceDigest = digest1;
            datasetDigest = digest2;
        }
        KnnIndex knn;
        if ((digest1.get(0).getPoint() instanceof SURFInterestPoint) &&
                (digest2.get(0).getPoint() instanceof SURFInterestPoint))
            knn = new SurfPointTree(referenceDigest.get(0).getSize());
        else
            knn = new KnnIndex(referenceDigest.get(0).getSize());
        for (InterestPointDescriptor idst1 : datasetDigest) {
            knn.add(idst1, idst1);
        }

        /* collect closest neighbor */
        int searchLimit = kNeighbors * knn.getMaxDepth();
        // The list is reused across queries and cleared at the end of each iteration.
        List nearests = new ArrayList();

        for (InterestPointDescriptor idst2 : referenceDigest) {
            knn.searchNearest(idst2, maxDistance, searchLimit, nearests);

            if (nearests.size() == 0)
                continue;

            // A descriptor with more than maxNeighbors (3) neighbors within range is treated as
            // ambiguous and yields no matches.
            if (nearests.size() <= maxNeighbors)
                for (Object nearest2 : nearests)
                {
                    InterestPointDescriptor idst1 = (InterestPointDescriptor) nearest2;
                    MatchingDescriptor matchResult;
                    if (inverse)
                        matchResult = companion.createMatch(idst1, idst2);
                    else
                        matchResult = companion.createMatch(idst2, idst1);

                    matches.add(matchResult);
                }

            // Clearing here must stay, or neighbors would accumulate across queries; the zero-size
            // continue above skips it only when the list is already empty.
            nearests.clear();
        }
    }

    /* class properties */

    /**
     * Search range size in nearest neighbor collection.
     */
    private final static int searchSize = 3;

    /**
     * Distance ratio between nearest and second nearest for probable match.
     */
    private final static double distanceRatio = 0.75;

    /**
     * Maximal number of neighbors considered as probable match.
     */
    private final static int maxNeighbors = 3;

    /**
     * Sampling ratio for feature computation.
     */
    private final static float sampleRatio = 0.2f;

    /**
     * Helper.
     */
    public final static DigestMatcherHelper companion = new DigestMatcherHelper(null);

    /* construction */

    /**
     * Create digest matcher.
     * @param minSize[In] the minimal size to consider.
     * @param kNeighbors[In] the number of possible k-neighbors per level to consider.
     * @param maxDistance[In] the maximal matching distance for nearest neighbor collection.
     */
    public DigestMatcher(int minSize, int kNeighbors, float maxDistance)
    {
        // At least 2 descriptors are required, which also keeps digest access at index 0 valid.
        this.minSize = Math.max(2, minSize);  // 'minSize' at least 2
        this.kNeighbors = Math.max(2, kNeighbors);
        // The maximal distance is raised to at least 0.05 so neighbor search never uses a tiny
        // radius.
        this.maxDistance = Math.max(0.05f, maxDistance);
    }
}
