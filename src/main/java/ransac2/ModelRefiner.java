/*
 * Turns inliers into a refined model; null means no refinement.
 */
package ransac2;

import java.util.List;

public interface ModelRefiner {
    Object refine(List inliers);
}
