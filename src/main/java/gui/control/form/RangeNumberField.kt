package gui.control.form

import eventbus.ActionRegistry
import eventbus.EventParams
import java.awt.BasicStroke
import java.awt.Color
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.text.DecimalFormatSymbols
import java.text.ParseException
import java.util.Locale
import javax.swing.JComponent
import javax.swing.JLayer
import javax.swing.JTextField
import javax.swing.UIManager
import javax.swing.plaf.LayerUI

/**
 * Represents a stringified numerical input, required to be within certain range. Other limitations include the format
 * and allowed characters in the input expression. Whenever ambiguity is present, this class will fix it automatically
 * without losing numerical version of the expression.
 */
open class RangeNumberField
/**
 * Constructor where you could add the action name upon exiting input
 * @param minValue - min allowed value for the form data
 * @param maxValue - max allowed value for the form data
 * @param columns - number of text columns
 * @param formatter - parses and formats the text of the field
 * @param acName - Action to bind if value changes
 * @param javaName - name under which the value is passed to the action
 */
protected constructor(
        private val minValue: Number,
        private val maxValue: Number,
        columns: Int,
        private val formatter: NumberFormatBase,
        private val acName: String?,
        private val javaName: String?) : JTextField(columns) {
    // last value dispatched to the bound action
    private var lastValue: Number? = null

    // remember the value so that can dispatch binding if value changes
    private var value: Number? = null

    private var layer: JLayer<*>? = null

    init {
        // NaN never equals a parsed value, so the first normalization always dispatches the
        // action.
        this.lastValue = Double.NaN
        // Comparison is done as doubles, so mixed number types can be bounded; equal bounds are
        // allowed.
        if (minValue.toDouble() > maxValue.toDouble()) {
            throw IllegalArgumentException("min value should be lower than max value!")
        }

        // two rules working together
        addFocusListener(FocusCommitListener(this))
        addKeyListener(EnterKeyListener(this))
    }

    /**
     * whether current input can be parsed as a number
     * @return true if so
     */
    val isValidInput: Boolean
        get() {
            val tf = text ?: return false

            try {
                formatter.parse(tf)
            } catch (ignored: ParseException) {
                return false
            }

            return true
        }

    /**
     * whether current input is out of range
     * @return true if so
     */
    val isOutOfRange: Boolean
        get() {
            // A missing text is treated as empty; text that cannot be parsed counts as in range,
            // since isValidInput reports it.
            val tf = text ?: ""

            val value: Number
            try {
                value = formatter.parse(tf)
            } catch (ignored: ParseException) {
                return false
            }

            val dVal = value.toDouble()
            return dVal < minValue.toDouble() || dVal > maxValue.toDouble()
        }

    /**
     * a layer that paints the border of this custom control

     * @return the painter object
     */
    @Synchronized
    fun getLayer(): JLayer<*> {
        // The layer is built once and reused; the method is synchronized so two callers get the
        // same layer.
        if (layer == null) {
            layer = JLayer(this, RangeNumberFieldLayerUI.instance)
        }
        return layer!!
    }

    /**
     * throwing exception when not set
     * @return the current value; null can be never returned
     */
    fun getValue(): Number {
        return value ?: throw IllegalStateException("No value set")
    }

    /**
     * set the value
     * * value will be modified to fit with the range
     * @param value - expected value
     */
    fun setValue(value: Number) {
        var vl = value
        // Clamping here is repeated in normalizeText, which also reparses the formatted text.
        if (vl.toDouble() < minValue.toDouble()) {
            vl = minValue
        }
        if (vl.toDouble() > maxValue.toDouble()) {
            vl = maxValue
        }

        text = formatter.format(vl)

        normalizeText()
    }

    /**
     * convert the display string back eventually correct the value
     * and dispatch value to the controller
     * which is also called once the last input is queried
     */
    open fun normalizeText(): Number {
        // Parses the text back, falls back to the last value or zero when it cannot be parsed,
        // clamps it to the range, stores it and writes the formatted result back. For a range of 0
        // to 10, typing 15 leaves 10.
        val tf = text ?: ""

        var numVal: Number?
        try {
            numVal = formatter.parse(tf)

        } catch (ignore: ParseException) {
            numVal = value ?: 0
        }

        if (numVal!!.toDouble() < minValue.toDouble()) {
            numVal = minValue
        }
        if (numVal.toDouble() > maxValue.toDouble()) {
            numVal = maxValue
        }
        value = numVal
        text = formatter.format(numVal)

        if (acName != null) {
            // The action is bound only when the value differs from the last one dispatched, so
            // repeated commits of the same value stay silent.
            if (numVal != lastValue) {
                lastValue = numVal


                // Without a javaName the field itself is passed; otherwise the value goes under
                // that name.
                if (javaName == null) {
                    ActionRegistry.fire(acName, this)
                } else {
                    ActionRegistry.fire(acName, this, EventParams().put(javaName, value))
                }

            }
        }
        return numVal
    }

    internal class RangeNumberFieldLayerUI
    /**
     * customize the depiction
     */
    private constructor() : LayerUI<JComponent>() {

        override public fun paint(g: Graphics?, c: JComponent) {
            super.paint(g, c)
            val field = (c as JLayer<*>).view as RangeNumberField

            val borderColor: Color

            // An unparseable value wins over an out-of-range value when choosing the border color.
            if (!field.isValidInput) {
                borderColor = badValueColor

            } else if (field.isOutOfRange) {
                borderColor = outOfRangeColor

            } else {
                // don't draw anything
                return
            }

            // Draws on a copy, so the hint and stroke do not change the graphics passed in.
            val g2 = g!!.create() as Graphics2D

            // avoid having aliased line
            g2.setRenderingHint(
                    RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON)

            val width = c.getWidth()
            val height = c.getHeight()
            g2.setStroke(borderStroke)
            g2.setColor(borderColor)
            g2.drawRect(0, 0, width, height)

            g2.dispose()
        }

        companion object {
            private val serialVersionUID = 1L

            @JvmStatic
            val instance: LayerUI<JComponent> = RangeNumberFieldLayerUI()
            /**
             * Theme colors are used when set; otherwise red marks bad input and orange
             * out-of-range input.
             */
            private val badValueColor = UIManager.getColor("FormattedField.BadValueBorderColor") ?: Color.RED
            private val outOfRangeColor = UIManager.getColor("FormattedField.OutOfRangeBorderColor") ?: Color.ORANGE
            private val borderStroke = BasicStroke(5f,
                    BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER)
        }
    }

    companion object {

        private val serialVersionUID = 1L

        /**
         * decimal symbols of the US locale

         * @return the symbol
         */
        @JvmStatic
        val symbols = DecimalFormatSymbols(Locale.US)

        /**
         * Re-parses the text of the field, corrects it to the range and dispatches the bound action

         * @param field - input field
         */
        @JvmStatic
        fun refreshFromField(field: RangeNumberField) {
            field.normalizeText()
        }

        /**
         * namely limit is checked during keystroke
         * or by the updating of layer

         * @param min - min allowed value
         * @param max - max allowed value
         * @param columns - number of text columns
         * @param then - formats a value into the displayed text
         * @param actName - action to bind if value changes
         * @param javaName - name under which the value is passed to the action
         * @return the field
         */
        @JvmOverloads fun <T : Number> create(min: T, max: T, columns: Int, then: (Number) -> String, actName: String? = null, javaName: String? = null): RangeNumberField {

            // Only formatting is supplied; parsing comes from the base formatter.
            val numberFormat = object : NumberFormatBase("#") {
                override fun format(number: Number): String {
                    return then.invoke(number)
                }

            }

            return RangeNumberField(
                    min, max, columns, numberFormat, actName, javaName)
        }

        /**
         * namely limit is checked during keystroke
         * or by the updating of layer

         * @param min - min allowed value
         * @param max - max allowed value
         * @param columns - number of text columns
         * @param formatter - parses and formats the text of the field
         * @param actName - action to bind if value changes
         * @param javaName - name under which the value is passed to the action
         * @return the field
         */
        fun create(min: Int, max: Int, columns: Int, formatter: NumberFormatBase, actName: String, javaName: String): RangeNumberField {
            return RangeNumberField(
                    min, max, columns, formatter, actName, javaName)
        }
    }
}
