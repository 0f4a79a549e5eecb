/*
 * Orders Picture objects by numeric id, ascending, by boxing each id as a Long and comparing with
 * Kotlin's compareValues. Both arguments must be Picture instances, or the casts throw.
 */
package valsara.view;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import valsara.model.data.Picture;

public final class ImageIdComparator implements Comparator
{
	@Override
	public final int compare(Object a, Object b)
	{
		Picture pictureBean = (Picture)a;
		Comparable comparable = (Comparable) Long.valueOf(pictureBean.getId());
		Picture pictureBean2 = (Picture)b;
		return ComparisonsKt.compareValues(comparable, (Comparable) Long.valueOf(pictureBean2.getId()));
	}
}
