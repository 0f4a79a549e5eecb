/*
 * Serializable descriptor list backed by a LinkedList. add appends at the end, and get, size and
 * iterator delegate to that list, so iteration follows insertion order.
 */
package detection.pages;

import kotlin.jvm.internal.Intrinsics;
import image.analyse.api.DescriptorList;
import image.analyse.api.descriptor.InterestPointDescriptor;

import java.util.Iterator;
import java.util.LinkedList;

public final class DescriptorListImpl
   implements DescriptorList
{
   /**
    * A raw LinkedList, so get walks the nodes and costs time linear in the index.
    */
   private final LinkedList descriptors = new LinkedList();
   private static final long serialVersionUID = -3790439798571347330L;
   public static final DescriptorListImplCompanion Companion = new DescriptorListImplCompanion(null);

   public final void add(InterestPointDescriptor point) {
      // Null points are rejected before they reach the list.
      Intrinsics.checkNotNullParameter(point, "point");
      this.descriptors.add(point);
   }

   @Override
   public InterestPointDescriptor get(int indx) {
      Object descriptor = this.descriptors.get(indx);
      Intrinsics.checkNotNullExpressionValue(descriptor, "descriptors[indx]");
      return (InterestPointDescriptor)descriptor;
   }

   @Override
   public int size() {
      return this.descriptors.size();
   }

   @Override
   public Iterator iterator() {
      // The list's own iterator is returned, so calling its remove changes this list.
      Iterator iterator = this.descriptors.iterator();
      Intrinsics.checkNotNullExpressionValue(iterator, "descriptors.iterator()");
      return iterator;
   }
}
