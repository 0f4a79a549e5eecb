package text.search

/**
 * What [MatchRangeIterator] splits: [input] from [startIndex] around the matches of [pattern],
 * making at most [maxMatches] - 1 splits when [maxMatches] is positive.
 */
internal class RegexMatcher(val input: CharSequence, val startIndex: Int, val maxMatches: Int, regex: Regex) {
    val pattern = Pattern(regex)

    /**
     * Reports a match as start and length. An empty match has length 0, and its start may equal
     * the input length.
     */
    class Pattern(private val regex: Regex) {
        /** The start index and length of the first match at or after [from], or null if none. */
        fun find(input: CharSequence, from: Int): Pair<Int, Int>? =
            regex.find(input, from)?.let { it.range.first to it.value.length }
    }
}
