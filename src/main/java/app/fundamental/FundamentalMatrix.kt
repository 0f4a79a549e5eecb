/*
 * Wraps a 3x3 matrix, normalized after copying, and accepts it only when its singular values show
 * rank exactly two. The point-pair constructors first solve for the matrix with FundamentalSolver
 * and then pass the same check.
 */
package app.fundamental

import math.algebra.SingularValueDecomposition
import geometry.projections.Point2
import geometry.projections.PointPair
import math.algebra.Matrix
import math.algebra.Vectors
import kotlin.math.abs

class FundamentalMatrix
{
	private val matrix: Matrix

	constructor(f: Matrix)
	{
		if(!(f.rowCount==3 && f.columnCount==3)) throw IllegalArgumentException("matrix must be square and of dimension 3")

		this.matrix=f.copy()
		matrix.normalize()

		val s1=SingularValueDecomposition(matrix)
		val sdv=s1.singularValues

		// A third singular value above rankTolerance means full rank, and a second one below
		// zeroTolerance means rank below two; both are rejected.
		if(abs(sdv[2])>rankTolerance) throw IllegalArgumentException("Fundamental matrix is of rank 3 (${abs(sdv[2])})")
		if(abs(sdv[1])<zeroTolerance) throw IllegalArgumentException("Fundamental matrix is of rank <2 (${abs(sdv[1])})")
	}

	constructor(vararg points: PointPair):this(FundamentalSolver().computeFundamental(points))

	constructor(points: List<PointPair>):this(*points.toTypedArray())

	fun algebraicError(p1: Point2, p2: Point2): Double
	{
		val hp1=p1.toHomogeneous()
		val hp2=p2.toHomogeneous()

		// Returns hp1 · (F hp2), the epipolar constraint value, which is zero for an exact
		// correspondence. Swapping p1 and p2 uses the transpose of F instead.
		val f=matrix.transform(hp2)

		return Vectors.dot(hp1, f)
	}


	companion object
	{

		private const val rankTolerance=1.0e-10
		private const val zeroTolerance=1.0e-13
		private const val normalizationScale=1.0e6
	}
}
