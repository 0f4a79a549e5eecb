package image.analyse.api.extract;

import kotlin.coroutines.Continuation;
import detection.pages.PageDetector;

public interface Analyzer {

	/**
	 * Suspending call; the result comes through the continuation.
	 */
	Object analyse(PageDetector imageAnalyzer, Continuation continuation);
}
