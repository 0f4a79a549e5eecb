/*
 * Lets the user view and change the JVM maximum heap, stored as the -Xmx string value under the
 * current user's Java Prefs key in the Windows registry and read and written through JNA.
 * populateContent parses the stored value into megabytes for the number field. The OK action
 * writes the field back with an m unit, and both OK and Cancel close the dialog. The companion
 * copies a value from an older key only when no current value exists.
 */
package valsara.view.dialog

import com.sun.jna.platform.win32.Advapi32Util
import com.sun.jna.platform.win32.WinReg

import app.bundles.ValsaraMessages
import eventbus.ActionRegistry
import eventbus.annotation.Subscribe
import gui.control.button.CancelButton
import gui.control.button.OkButton
import gui.control.form.IntRangeNumberField
import gui.dialog.DialogBase
import icons.AppIcons

import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.Insets
import java.awt.Window
import java.util.Locale

import javax.swing.JLabel
import javax.swing.JPanel

class HeapSizeDialog(window: Window?) : DialogBase(window, ValsaraMessages.getMessage("HeapSizeDialog.DialogTitle"), true) {
    /**
     * populateContent and populateButtons read these fields, so init assigns them before
     * layoutDialog().
     */
    private val saveButton: OkButton
    private val cancelButton: CancelButton
    private val heapField: IntRangeNumberField

    init {
        setIconImage(AppIcons.INSTANCE.getMemImage())
        saveButton = OkButton("Save options")
        cancelButton = CancelButton(null)
        heapField = IntRangeNumberField(128, 8192, 5)

        layoutDialog()
        // Ties each button to an action name; the @Subscribe methods below handle OK and Cancel.
        ActionRegistry.register("Cancel", cancelButton, this)
        ActionRegistry.register("OK", saveButton, this)
    }

    override fun populateContent(contentPanel: JPanel) {
        // The last character is the unit, so 2g gives 2048, 524288k gives 512 and 1024m gives
        // 1024. A missing key, a non-numeric prefix or an empty value (where substring at -1
        // throws) all fall back to 2048.
        val heap = try {
            val registryHeap = Advapi32Util.registryGetStringValue(
                    WinReg.HKEY_CURRENT_USER,
                    PREFS_KEY,
                    HEAP_VALUE_NAME
            ).lowercase(Locale.getDefault())
            val valueLength = registryHeap.length
            val parsedHeap = registryHeap.substring(0, valueLength - 1).toInt()
            when (registryHeap.substring(valueLength - 1)) {
                "g" -> parsedHeap * 1024
                "k" -> parsedHeap / 1024
                else -> parsedHeap
            }
        } catch (ignore: Exception) {
            2048
        }
        heapField.intValue = heap


        val gblPrimary: GridBagLayout = GridBagLayout()
        // Columns 0 and 4 carry all the weight, so the label, field and unit in columns 1 to 3
        // stay centred. The field column is at least 80 wide.
        gblPrimary.columnWidths = intArrayOf(0, 0, 80, 0, 0, 0)
        gblPrimary.rowHeights = intArrayOf(0, 16, 0)
        gblPrimary.columnWeights = doubleArrayOf(1.0, 0.0, 0.0, 0.0, 1.0, java.lang.Double.MIN_VALUE)
        gblPrimary.rowWeights = doubleArrayOf(0.0, 0.0, java.lang.Double.MIN_VALUE)
        contentPanel.layout = gblPrimary

        val heapSizeLabel = GridBagConstraints()
        heapSizeLabel.fill = GridBagConstraints.HORIZONTAL
        heapSizeLabel.insets = Insets(0, 0, 5, 5)
        heapSizeLabel.gridx = 1
        heapSizeLabel.gridy = 0
        contentPanel.add(JLabel(ValsaraMessages.getMessage("HeapSizeDialog.FieldLabel")), heapSizeLabel)

        val sizeField = GridBagConstraints()
        sizeField.fill = GridBagConstraints.HORIZONTAL
        sizeField.insets = Insets(0, 0, 5, 5)
        sizeField.gridx = 2
        sizeField.gridy = 0
        contentPanel.add(heapField.layer, sizeField)

        val unitLabel = GridBagConstraints()
        unitLabel.fill = GridBagConstraints.HORIZONTAL
        unitLabel.insets = Insets(0, 0, 5, 5)
        unitLabel.gridx = 3
        unitLabel.gridy = 0
        contentPanel.add(JLabel("Mb (1 Gb = 1024 Mb)"), unitLabel)

        val restartMsg = GridBagConstraints()
        restartMsg.fill = GridBagConstraints.HORIZONTAL
        restartMsg.anchor = GridBagConstraints.NORTH
        // Spans all five columns under the input row.
        restartMsg.gridwidth = 5
        restartMsg.gridx = 0
        restartMsg.gridy = 1
        contentPanel.add(JLabel(ValsaraMessages.getMessage("HeapSizeDialog.RestartMessage")), restartMsg)
    }

    override fun populateButtons(buttonPanel: JPanel) {
        buttonPanel.add(cancelButton)
        // Only the last assignment counts, so saveButton ends up as the default button.
        rootPane.defaultButton = cancelButton
        buttonPanel.add(saveButton)
        rootPane.defaultButton = saveButton
    }

    /**
     * Writes the field's normalised text plus m under the same key and value name that
     * populateContent reads, creating the key first if needed. Any exception is swallowed without
     * notice.
     */
    @Subscribe("OK")
    fun saveHeapSize() {
        try {
            if (!Advapi32Util.registryKeyExists(WinReg.HKEY_CURRENT_USER, "Software\\JavaSoft\\Prefs\\Valsara\\/J/V/M/User/Options")) {
                Advapi32Util.registryCreateKey(
                            WinReg.HKEY_CURRENT_USER, "Software\\JavaSoft\\Prefs\\Valsara\\/J/V/M/User/Options")
            }
            Advapi32Util.registrySetStringValue(WinReg.HKEY_CURRENT_USER, "Software\\JavaSoft\\Prefs\\Valsara\\/J/V/M/User/Options",  "-Xmx", "${heapField.normalizeText()}m")
        } catch (ignore: Exception) {
        }
    }


    /**
     * OK reaches both this method and saveHeapSize, so the dialog closes whether or not saving
     * succeeded.
     */
    @Subscribe("OK", "Cancel")
    fun dismiss() {
        close()
    }

    companion object {
        private const val serialVersionUID = 1L
        /**
         * These name the legacy key and value that the migration reads from. PREFS_KEY and
         * HEAP_VALUE_NAME name the current location.
         */
        private const val LEGACY_PREFS_KEY = "Software\\JavaSoft\\Prefs\\panaustik\\/Valsara\\/J/V/M/User/Options"
        private const val LEGACY_HEAP_VALUE_PREFIX = "-/Xmx"
        private const val PREFS_KEY = "Software\\JavaSoft\\Prefs\\Valsara\\/J/V/M/User/Options"
        private const val HEAP_VALUE_NAME = "-Xmx"

        // copies the heap setting from the legacy registry key when no current setting exists
        fun migrateLegacyHeapSetting() {
            // Any readable current value wins and stops the migration; a read failure means no
            // current value exists.
            try {
                Advapi32Util.registryGetStringValue(
                        WinReg.HKEY_CURRENT_USER,
                        "Software\\JavaSoft\\Prefs\\Valsara\\/J/V/M/User/Options",
                        "-Xmx"
                )
                return
            } catch (ignore: Exception) {
            }

            // With no legacy value there is nothing to copy. The value is lowercased but otherwise
            // copied unchanged, so 2G becomes 2g.
            val legacy = try {
                Advapi32Util.registryGetStringValue(
                        WinReg.HKEY_CURRENT_USER,
                        "Software\\JavaSoft\\Prefs\\panaustik\\/Valsara\\/J/V/M/User/Options",
                        "-/Xmx"
                ).lowercase(Locale.getDefault())
            } catch (ignore: Exception) {
                return
            }

            // Creates the current key if needed, as saveHeapSize does; write errors are ignored.
            try {
                if (!Advapi32Util.registryKeyExists(
                                WinReg.HKEY_CURRENT_USER,
                                "Software\\JavaSoft\\Prefs\\Valsara\\/J/V/M/User/Options"
                        )
                ) {
                    Advapi32Util.registryCreateKey(
                            WinReg.HKEY_CURRENT_USER,
                            "Software\\JavaSoft\\Prefs\\Valsara\\/J/V/M/User/Options"
                    )
                }
                Advapi32Util.registrySetStringValue(
                        WinReg.HKEY_CURRENT_USER,
                        "Software\\JavaSoft\\Prefs\\Valsara\\/J/V/M/User/Options",
                        "-Xmx",
                        legacy
                )
            } catch (ignore: Exception) {
            }
        }
    }
}
