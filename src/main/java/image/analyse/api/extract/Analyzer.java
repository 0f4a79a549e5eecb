package image.analyse.api.extract;

import e.c.h_2;
import detection.pages.PageDetector;

public interface Analyzer {

	/**
	 * Suspending call; the result comes through the continuation.
	 */
	Object analyse(PageDetector imageAnalyzer, h_2 continuation);
}
