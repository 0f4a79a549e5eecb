/*
 * Tests whether an ImageMatch refers to a picture outside a ProjectionSet. It is true when either
 * the first or the second picture is not contained in ProjectionSet.getPictures(matcher).
 */
package valsara.model.data;

import java.util.function.Predicate;

final class MatchImageRemovedPredicate implements Predicate {
    final ProjectionSet matcher;

    final public boolean test(Object match) {
        // An argument that is not an ImageMatch fails here with ClassCastException.
        return this.hasRemovedImage((ImageMatch)match);
    }

    final public boolean hasRemovedImage(ImageMatch match) {
        return !ProjectionSet.getPictures(this.matcher).contains(match.first()) || !ProjectionSet.getPictures(this.matcher).contains(match.second());
    }

    MatchImageRemovedPredicate(ProjectionSet matcher) {
        this.matcher = matcher;
    }
}
