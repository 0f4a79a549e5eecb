/*
 * Joins two projections into one list of steps, with the steps of second ahead of those of first.
 * Only the pair of steps where the two lists meet is checked for merging.
 */
package geometry.projections

object ProjectionCombiner {

    fun combine(first: Projection, second: Projection): Projection {
        if (first === IdentityProjection.getInstance()) return second
        if (second === IdentityProjection.getInstance()) return first
        val steps = mutableListOf<Projection>()
        var pos: Int
        if (second is ComposedProjection) {
            // pos marks where first's steps begin; for example, a three-step second gives pos 3.
            pos = ComposedProjection.stepsOf(second).size
            steps.addAll(ComposedProjection.stepsOf(second))
        } else {
            pos = 1
            steps.add(second)
        }
        if (first is ComposedProjection)
            steps.addAll(ComposedProjection.stepsOf(first))
        else
            steps.add(first)
        // two neighbouring linear steps are merged into a single one
        val previous = steps[pos - 1]
        val next = steps[pos]
        if (previous is LinearProjection && next is LinearProjection) {
            steps[pos - 1] = (steps.removeAt(pos) as LinearProjection).compose(previous)
        }
        return if (steps.size == 1) steps[0] else ComposedProjection(steps, null)
    }
}
