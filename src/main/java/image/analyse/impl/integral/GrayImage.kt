/*
 * Converts a BufferedImage into a row-major float array of luminance values. It picks a direct
 * raster reader for four known image types and falls back to getRGB for all others, then can
 * stretch the values to 0..255.
 */
package image.analyse.impl.integral

import image.analyse.api.Frame
import java.awt.image.BufferedImage
import java.awt.image.DataBufferByte
import java.awt.image.DataBufferUShort

open class GrayImage(pict: BufferedImage, normalize: Boolean): Frame
{
	final override val width=pict.width
	final override val height=pict.height
	// Pixel (x, y) is stored at index y*width+x.
	protected val pixels=FloatArray(width*height)

	init
	{
		// The direct readers cast the raster's data buffer and walk it linearly, so they rely on
		// it holding exactly the pixels in row order.
		when(pict.type)
		{
			BufferedImage.TYPE_3BYTE_BGR ->
			{
				fromRgb24(pict)
			}

			BufferedImage.TYPE_4BYTE_ABGR ->
			{
				fromArgb32(pict)
			}

			BufferedImage.TYPE_BYTE_GRAY ->
			{
				fromGray8(pict)
			}

			BufferedImage.TYPE_USHORT_GRAY ->
			{
				fromGray16(pict)
			}

			else ->
			{
				fromRgbInt(pict)
			}
		}

		if(normalize) normalize()
	}

	// stretches the brightness range to 0..255
	private fun normalize()
	{
		var min=Float.MAX_VALUE
		var max=-Float.MAX_VALUE

		pixels.forEach {if(it<min) min=it;if(it>max) max=it}

		// Example: min 10 and max 60 give coef 5.1 and disp -51, which maps 10 to 0 and 60 to 255.
		// A uniform image has no range to stretch and becomes all 0.
		val coef=if(max>min) 255f/(max-min) else 0f
		val disp=-coef*min

		for(i in pixels.indices)
			pixels[i]=pixels[i]*coef+disp
	}

	private fun fromRgb24(pict: BufferedImage)
	{
		val raster=pict.raster
		val dbuf=raster.dataBuffer as DataBufferByte
		val data=dbuf.data

		var k=0
		var index=0
		for(y in 0 until pict.height)
			for(x in 0 until pict.width)
			{
				// Bytes come in B, G, R order, and masking with 0xFF turns signed bytes into
				// 0..255.
				val b=data[index++].toInt() and 0xFF
				val g=data[index++].toInt() and 0xFF
				val r=data[index++].toInt() and 0xFF

				// These luma weights sum to 1, so white (255, 255, 255) gives 255 and black gives
				// 0.
				pixels[k++]=(0.299f*r+0.587f*g+0.114f*b)
			}
	}

	private fun fromArgb32(pict: BufferedImage)
	{
		val raster=pict.raster
		val dbuf=raster.dataBuffer as DataBufferByte
		val data=dbuf.data

		var k=0
		var index=0
		for(y in 0 until pict.height)
			for(x in 0 until pict.width)
			{
				// alpha byte is skipped
				index++
				val b=data[index++].toInt() and 0xFF
				val g=data[index++].toInt() and 0xFF
				val r=data[index++].toInt() and 0xFF

				pixels[k++]=(0.299f*r+0.587f*g+0.114f*b)
			}
	}

	private fun fromGray8(pict: BufferedImage)
	{
		val raster=pict.raster
		val dbuf=raster.dataBuffer as DataBufferByte
		val data=dbuf.data

		var index=0
		for(y in 0 until pict.height)
			for(x in 0 until pict.width)
			{
				// The target index is taken before data[index++] increments it, so both sides use
				// the same position.
				pixels[index]=(data[index++].toInt() and 0xFF).toFloat()
			}
	}

	private fun fromGray16(pict: BufferedImage)
	{
		val raster=pict.raster
		val dbuf=raster.dataBuffer as DataBufferUShort
		val data=dbuf.data

		var index=0
		for(y in 0 until pict.height)
			for(x in 0 until pict.width)
			{
				// Keeping only the high byte maps 0..65535 onto 0..255; for example, 0x1234
				// becomes 0x12 (18).
				pixels[index]=(((data[index++].toInt() and 0xFFFF)shr 8).toFloat())
			}
	}

	private fun fromRgbInt(pict: BufferedImage)
	{
		var k=0

		for(y in 0 until pict.height)
			for(x in 0 until pict.width)
			{
				// getRGB returns the pixel converted to default ARGB. The mask drops alpha and
				// leaves red in bits 16-23, green in bits 8-15 and blue in bits 0-7.
				val rgb=pict.getRGB(x, y) and 0xFFFFFF
				pixels[k++]=(0.299f*(rgb shr 16 and 0xFF)+0.587f*(rgb shr 8 and 0xFF)+0.114f*(rgb and 0xFF))
			}
	}
}
