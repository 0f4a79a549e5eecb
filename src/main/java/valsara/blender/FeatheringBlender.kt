/*
 * Renders a feathered view: every render mode calls featherImage, which builds the pixels with the
 * inherited buildBundleImage using bilinear resampling. It wraps them as an ARGB image of the
 * renderer's size, or returns the view type's empty result when no pixels come back. Tiles are
 * FeatheringBean instances.
 */
package valsara.blender

import app.bundles.ValsaraMessages
import app.image.convert.ImageConverter
import app.image.data.ImageDataFactory
import image.colormodel.ColorModel
import image.colormodel.internal.ResampleFilter
import valsara.model.data.PageImageCache

class FeatheringBlender(
    bundleAdjustmentBean: PageImageCache,
    type: ViewType,
) : BundleImageRenderer(bundleAdjustmentBean, type) {

    companion object

    /**
     * Looked up once per instance and never changed, so statusText always returns this text.
     */
    private val label = ValsaraMessages.getMessage("GroupBlenderFeathering.ViewBuilding")

    override fun statusText(): String = label

    protected suspend fun featherImage(isActive: () -> Boolean): Any? {
        val pixels = buildBundleImage(ResampleFilter.Bilinear, isActive) ?: return viewType.emptyResult()
        return ImageConverter.toBufferedImage(
            ImageDataFactory.create(ColorModel.COLOR_ARGB, width, height, pixels)
        )
    }

    final override fun createTile(i: Int, label: Byte): FeatheringBean =
        FeatheringBean(this, i, label)

    override suspend fun renderDraft(isActive: () -> Boolean): Any? = featherImage(isActive)

    override suspend fun renderPreview(isActive: () -> Boolean): Any? = featherImage(isActive)

    override suspend fun renderFinal(isActive: () -> Boolean): Any? = featherImage(isActive)
}
