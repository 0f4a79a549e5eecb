/*
 * Finds interest points in a frame, then builds descriptors for each point and each of its
 * orientations in parallel coroutines. The workers share one index and one output list under a
 * single lock, and detect returns only after every worker has finished.
 */
package detection.pages

import image.analyse.api.Frame
import image.analyse.api.descriptor.InterestPoint
import image.analyse.api.extract.Analyzer
import image.analyse.api.extract.DescriptorBuilder
import image.analyse.api.extract.OrientationExtractor
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class PageDetector(private val detector: Analyzer, private val orientationExtractor: OrientationExtractor?, private val descriptor: DescriptorBuilder)
{

	suspend fun detect(frame: Frame): DescriptorListImpl
	{
		val points=detector.analyse(frame)
		val output=DescriptorListImpl()
		var i=0
		// The same lock guards the index and the output, so each point is claimed by exactly one
		// worker and concurrent adds never interleave.
		val lock=ReentrantLock()

		// workers take points one by one from the shared list until it is exhausted
		val jobs=Array(workerCount) {
			GlobalScope.launch {
				do
				{
					var element:InterestPoint
					lock.withLock {
						if(i<points.size) element=points[i++]
						else return@launch
					}
					// With no orientation extractor, every point gets one pass with orientation 0.
					val orientations=if(orientationExtractor!=null) orientationExtractor.extract(element, frame) else defaultOrientations

					// A null orientation result skips the whole point, while a null descriptor
					// drops only that orientation.
					if(orientations!=null)
						for(orientation in orientations)
						{
							val out= descriptor.build(element, orientation, frame)
							if(out!=null)
								lock.withLock{output.add(out)}
						}
				}
				while (true)
			}
		}

		// Joining all jobs before returning makes sure output is complete. The order of
		// descriptors depends on scheduling, not on point order.
		for(job in jobs) job.join()

		return output
	}

	companion object
	{
		// number of parallel workers
		private const val workerCount=16

		private val defaultOrientations= floatArrayOf(0.0F)
	}
}
