package valsara.image

import java.awt.Color

/**
 * Colours a value by where it lies in a range, from blue at the start through green to red at
 * the end, so neighbouring values get similar colours.
 */
object ColorScale {
    /**
     * With start 0 and end 10, value 5 gives f 0.5 and hue 1/3, which is green.
     */
    fun colorAt(start: Double, end: Double, value: Long): Color {
        // Outside the range the nearest end colour is used; an empty range gives the middle.
        val f = if (end > start) ((value - start) / (end - start)).coerceIn(0.0, 1.0) else 0.5
        // Hue 2/3 is blue, 0 is red; pale enough to keep dark text readable.
        return Color.getHSBColor(((1.0 - f) * 2.0 / 3.0).toFloat(), 0.35f, 1.0f)
    }
}
