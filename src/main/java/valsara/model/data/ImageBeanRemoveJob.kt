package valsara.model.data

/**
 * Removes the image from its group, then closes it.
 */
class ImageBeanRemoveJob(
    private val imageBean: Picture,
    private val removeStore: GroupBean
) {

    /**
     * Removal from the group comes before close, so the group never holds a closed image.
     */
    suspend operator fun invoke() {
        removeStore.removeItem(imageBean)
        imageBean.close()
    }
}
