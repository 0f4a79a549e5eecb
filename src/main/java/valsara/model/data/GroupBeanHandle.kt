/*
 * Wraps a group built from the given one, passing reads through to it and applying match
 * replacements, where a pair replacement requires both matches to name the same two images.
 */
package valsara.model.data

/**
 * Handle over a copy of the given group
 */
class GroupBeanHandle(val original: GroupBean) : Iterable<Picture> {
    private val delegate = GroupBean(original)

    fun getDelegate() = delegate

    fun getName() = delegate.name

    fun getImageCount() = delegate.count

    fun getDepth() = delegate.depth

    /**
     * Counts leaves through countLeaves, unlike getImageCount, which reads count.
     */
    fun getCount() = delegate.countLeaves()

    fun getMatches() = delegate.matches

    fun isSelected() = delegate.selected

    suspend fun replaceImage(match: ImageMatch) {
        delegate.addMatch(match)
    }

    suspend fun replaceImagePair(first: ImageMatch, second: ImageMatch) {
        // The first images are compared before the second ones, so a pair differing in both throws
        // "Invalid first image".
        if (first.first() == second.first()) {
            if (first.second() == second.second()) {
                // The first match is taken out, so the second takes its place.
                delegate.separate().remove(first)
                delegate.updateScore(second)
            } else {
                throw IllegalStateException("Invalid second image")
            }
        } else {
            throw IllegalStateException("Invalid first image")
        }
    }

    override operator fun iterator() = delegate.iterator()
}
