/*
 * Resets a picture that has left its group to the removed state, discarding its image and
 * restoring default dimensions.
 */
package valsara.model.data

/**
 * Applies the removed-image state.
 */
class ImageBeanRemovedStateJob(
    private val imageBean: Picture
) {

    operator fun invoke() {
        // The picture must already be out of its group.
        if (imageBean.group != null) {
            throw IllegalStateException("Image should'nt belong to a group")
        }
        Picture.setState(imageBean, ImageState.Removed)
        Picture.getImageHolder(imageBean).set(null)
        Picture.setWidth(imageBean, Picture.defaultWidth())
        Picture.setHeight(imageBean, Picture.defaultHeight())
    }
}
