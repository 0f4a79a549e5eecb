/*
 * invoke casts the loaded object to BufferedImage, rejects null with an exception and returns
 * Unit; a non-image argument fails the cast.
 */
package valsara.view;

import java.awt.image.BufferedImage;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Repaints the owning group list once a thumbnail has been loaded.
 */
final class RepaintOnImageLoaded extends Lambda implements Function1
{
    @Override
    public Object invoke(Object image)
    {
        onImageLoaded((BufferedImage)image);
        return Unit.INSTANCE;
    }

    public final void onImageLoaded(BufferedImage it)
    {
        Intrinsics.checkParameterIsNotNull(it, "it");
        // The whole list component owned by the renderer is repainted, not only the row that
        // requested the thumbnail.
        this.owner.owner.repaint();
    }

    final GroupListCellRenderer owner;

    RepaintOnImageLoaded(GroupListCellRenderer owner)
    {
        super(1);
        this.owner = owner;
    }
}
