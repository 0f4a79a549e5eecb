/*
 * Chooses how DigestMatcher.match pairs descriptors: mutual brute force, ratio test, or radius
 * search.
 */
package ransac;

public enum Politic {
    BruteForce,
    Nearest,
    Neighbor
}
