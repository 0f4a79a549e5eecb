package image.analyse.api.extract

import image.analyse.api.Frame
import image.analyse.api.descriptor.InterestPoint

/**
 * A suspend function, so it can only be called from a coroutine or another suspend function.
 */
interface Analyzer {

	/**
	 * Finds the interest points of the frame.
	 */
	suspend fun analyse(frame: Frame): List<InterestPoint>
}
