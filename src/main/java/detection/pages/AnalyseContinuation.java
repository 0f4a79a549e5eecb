/*
 * Saved state of a suspended PageDetector.detect call: the result it resumes with, a label marking
 * the suspension point, and the object and int locals kept across suspensions. invokeSuspend
 * stores the result, sets the sign bit of label to mark a resumption, and then calls detect again
 * with this object.
 */
package detection.pages;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;

@kotlin.coroutines.jvm.internal.DebugMetadata(
   f = "ImageAnalyzer.kt",
   l = {82, 113},
   m = "analyseS",
   c = "image.analyse.ImageAnalyzer"
)
final class AnalyseContinuation extends ContinuationImpl {
   Object result;
   int label;
   final PageDetector analyzer;
   Object L$0;
   Object L$1;
   Object L$2;
   Object L$3;
   Object L$4;
   Object L$5;
   Object L$6;
   Object L$7;
   Object L$8;
   int I$0;
   int I$1;

   @Override
   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      return analyzer.detect(null, this);
   }

   AnalyseContinuation(PageDetector analyzer, Continuation continuation) {
      super(continuation);
      this.analyzer = analyzer;
   }
}
