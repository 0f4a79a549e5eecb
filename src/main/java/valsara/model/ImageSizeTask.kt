/*
 * Stores a loaded image's width and height on its Picture, together with the descriptor list.
 */
package valsara.model

import java.awt.image.BufferedImage
import image.analyse.api.DescriptorList
import valsara.model.data.Picture

suspend fun imageSizeTask(imageBean: Picture, descriptors: DescriptorList, image: BufferedImage) {
    imageBean.setImageSize(descriptors, image.width, image.height)
}
