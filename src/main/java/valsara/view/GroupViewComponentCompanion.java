/*
 * Empty companion holder whose public constructor ignores its marker argument.
 */
package valsara.view;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GroupViewComponentCompanion
{
    private GroupViewComponentCompanion()
    {
    }

    public GroupViewComponentCompanion(DefaultConstructorMarker marker)
    {
        this();
    }

}
