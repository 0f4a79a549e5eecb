package valsara.model.data

/**
 * Applies the removed-image state.
 */
class ImageBeanRemovedStateJob(
    private val imageBean: ImageBean
) {

    operator fun invoke() {
        // This state is only valid for an image already detached from any group.
        if (imageBean.group != null) {
            throw IllegalStateException("Image should'nt belong to a group")
        }
        ImageBean.setState(imageBean, ImageState.Removed)
        // Drops the held image so the removed bean keeps no pixel data.
        ImageBean.getImageHolder(imageBean).set(null)
        ImageBean.setX(imageBean, ImageBean.Companion.defaultX())
        ImageBean.setY(imageBean, ImageBean.Companion.defaultY())
    }
}
