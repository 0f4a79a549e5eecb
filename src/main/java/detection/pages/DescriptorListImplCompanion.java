/*
 * Empty holder for DescriptorListImpl's static Companion field; its public constructor just calls
 * the private one.
 */
package detection.pages;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DescriptorListImplCompanion {
	private DescriptorListImplCompanion() {
		
	}

	public DescriptorListImplCompanion(DefaultConstructorMarker marker) {
		this();
	}
}
