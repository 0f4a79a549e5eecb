/*
 * Lazily yields the index ranges of the input that lie between successive pattern matches,
 * starting from the matcher's start index clamped to the input's bounds. hasNext and nextRange
 * share a lookahead state: -1 means nothing is computed yet, 1 means nextItem holds a range, and 0
 * means the iterator is exhausted. calcNext fills the lookahead once per step.
 */
package text.search

/**
 * An iterator over a character sequence that returns the ranges between successive matches.
 */
class MatchRangeIterator internal constructor(private val matcher: RegexMatcher) : Iterator<IntRange> {

    private var nextState: Int = -1
    private var nextItem: IntRange? = null
    private var nextIndex: Int = matcher.startIndex.coerceIn(0, matcher.input.length)
    private var nextPos: Int = nextIndex
    private var matchCount: Int = 0

    private fun calcNext() {
        if (nextPos < 0) {
            nextState = 0
            nextItem = null
            return
        }

        // When maxMatches is positive, the search stops after maxMatches - 1 matches, so at most
        // maxMatches ranges come out. For example, with 3 the third call returns null here, and
        // the final range runs from nextIndex to the input's last index.
        val match = if (matcher.maxMatches > 0 && ++matchCount >= matcher.maxMatches)
            null
        else
            if (nextPos > matcher.input.length) null else matcher.pattern.find(matcher.input,nextPos)

        if (match == null) {
            nextItem = IntRange(nextIndex, matcher.input.lastIndex)
            nextPos = -1
        } else {
            val (start,end) = match
            nextItem = nextIndex until start
            nextIndex = start + end
            nextPos = nextIndex + if (end == 0) 1 else 0 // step past an empty match
        }
        nextState = 1
    }

    /**
     * Returns the next range.
     */
    fun nextRange(): IntRange {
        if (nextState == -1)
            calcNext()

        if (nextState == 0) throw NoSuchElementException()
        val result = nextItem as IntRange
        nextItem = null
        nextState = -1
        return result
    }

    override fun next(): IntRange = nextRange()

    override fun hasNext(): Boolean {
        if (nextState == -1)
            calcNext()
        return nextState == 1
    }
}
