/*
 * Shows the application settings as a dialog with a column of tab labels on the left and a
 * CardLayout of seven option panels, each panel filled from Options when it is built. Tab clicks,
 * the OK button and the Cancel button are wired through ActionRegistry under the names
 * "TabClicked", "OK" and "Cancel", which the @Subscribe methods must match. showCard keeps
 * currentCard, the tabs map and the visible card in step, using the same card-name constants as
 * keys in all three. save copies the controls' values into Options, persists them and then closes
 * the dialog; cancel only closes it.
 */
package valsara.view

import eventbus.ActionRegistry
import eventbus.annotation.Subscribe
import eventbus.annotation.ActionParam
import app.bundles.ValsaraMessages
import gui.control.button.CancelButton
import gui.control.button.OkButton
import gui.control.form.DoubleRangeNumberField
import gui.control.form.IntRangeNumberField
import gui.dialog.DialogBase
import icons.AppIcons.INSTANCE as AppIcons
import icons.CommonIcons.INSTANCE as CommonIcons
import icons.LanguageIcons.INSTANCE as LanguageIcons
import valsara.conf.Options
import java.awt.BorderLayout
import java.awt.CardLayout
import java.awt.Color
import java.awt.Container
import java.awt.Frame
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.GridLayout
import java.awt.Insets
import java.awt.Window
import java.util.TreeMap
import javax.swing.ButtonGroup
import javax.swing.JCheckBox
import javax.swing.JLabel
import javax.swing.JOptionPane
import javax.swing.JPanel
import javax.swing.JRadioButton
import javax.swing.JSeparator
import javax.swing.JTextField
import javax.swing.UIManager

/**
 * Frame is a Window subclass, so this cast always succeeds. The superclass constructor runs before
 * any property below is initialized, and the init block at the end of the class body runs after
 * all of them.
 */
class AppOptionsDialog(owner: Frame) :
    DialogBase(
        owner as Window,
        ValsaraMessages.getMessage("AppOptionsDialog.Title"),
        true
    ) {

    /**
     * Shared by every instance: colours read once from UIManager when the companion is
     * initialized, the action and card names, the HTML helper and static accessors.
     */
    companion object {
        private const val serialVersionUID = 1L

        /**
         * UIManager.get returns null for a key that is not set, and as? gives null for a value
         * that is not a Color, so in both cases the fixed RGB fallback is used; this colour paints
         * the tab column background in buildTabList.
         */
        @JvmStatic
        val lightBackground: Color =
            UIManager.get("AppLightBackground") as? Color ?: Color(110, 115, 125)

        @JvmStatic
        val selectionColor: Color =
            UIManager.get("AppSelectionBackground") as? Color ?: Color(57, 105, 138)

        /**
         * Its fallback is the same RGB value as selectionColor's, so the two look alike unless the
         * look and feel defines both keys.
         */
        @JvmStatic
        val darkTextColor: Color =
            UIManager.get("AppDarkTextColor") as? Color ?: Color(57, 105, 138)

        @JvmStatic
        val lightTextColor: Color =
            UIManager.get("AppLightTextColor") as? Color?: Color(110, 115, 125)

        private const val TAB_CLICKED = "TabClicked"
        /**
         * Fetched from ActionRegistry under TAB_CLICKED once, when the companion is initialized,
         * and exposed statically.
         */
        @JvmStatic
        val tabClickedKey: ActionRegistry = ActionRegistry.get(TAB_CLICKED)

        /**
         * Each card name has three roles: the CardLayout name its panel is added under, the key of
         * its tab in tabs, and the value passed to its CardLabel. showCard works only while all
         * three agree.
         */
        private const val LANGUAGE_CARD = "LANGUAGE"
        private const val MODE_CARD = "MODE"
        private const val THUMBSIZES_CARD = "THUMBSIZES"
        private const val ANALYSIS_CARD = "ANALYSIS"
        private const val MATCHING_CARD = "MATCHING"
        private const val BLENDING_CARD = "BLENDING"
        private const val SAVE_CARD = "SAVE"

        // Lets a label render its text as HTML
        private fun wrapHtml(text: String): String = "<html>$text</html>"

        /**
         * Static accessors that return a given dialog's private panorama-size controls, so code
         * outside the class that holds the dialog can reach them without the fields becoming
         * public.
         */
        @JvmStatic fun getFullSizeButton(d: AppOptionsDialog): JRadioButton = d.fullSizeButton
        @JvmStatic fun getMaxValueSizeButton(d: AppOptionsDialog): JRadioButton = d.maxValueSizeButton
        @JvmStatic fun getMaxPanoSizeSpinner(d: AppOptionsDialog): IntRangeNumberField = d.maxPanoSizeSpinner
    }

    /**
     * Registered in init under "OK", the name save() subscribes to.
     */
    private val saveButton = OkButton(ValsaraMessages.getMessage("AppOptionsDialog.SaveOptions"))
    /**
     * Registered in init under "Cancel", the name cancel() subscribes to.
     */
    private val cancelButton = CancelButton(null)

    /**
     * No gaps between cards. The build methods add one panel per card name, and CardLayout shows
     * the first one added until showCard switches it.
     */
    private val cardPanel = JPanel(CardLayout(0, 0))
    /**
     * Lets showCard find the old and new tab labels by card name so it can restyle them. A TreeMap
     * keeps its keys sorted, but the on-screen order comes from the add calls in buildTabList, not
     * from this map.
     */
    private val tabs: TreeMap<String, CardLabel> = TreeMap<String, CardLabel>()

    /**
     * buildLanguagePanel puts both in one ButtonGroup and selects one from the current locale;
     * save() reads only frenchButton and treats every other state as English.
     */
    private val englishButton = JRadioButton("English")
    private val frenchButton = JRadioButton("Français")
    /**
     * save() stores only duplicateButton.isSelected, so similar mode is simply the false case of
     * the duplicate flag.
     */
    private val duplicateButton = JRadioButton(ValsaraMessages.getMessage("AppOptionsDialog.Duplicate"))
    private val similarButton = JRadioButton(ValsaraMessages.getMessage("AppOptionsDialog.Similar"))

    /**
     * Each number field gets its value from an Options getter while its panel is built and writes
     * it back in save(). Some pairings differ from the field names: zoomFactorSpinner goes with
     * octaves, maxSizeSpinner with sample size, analysisThresholdSpinner with the digest threshold
     * and maxThreadAnalysisSpinner with the digest thread count.
     */
    private val thumbWidthSpinner = IntRangeNumberField(32, 256, 4)
    private val thumbHeightSpinner = IntRangeNumberField(32, 256, 4)
    private val groupWidthSpinner = IntRangeNumberField(32, 512, 4)
    private val groupHeightSpinner = IntRangeNumberField(32, 256, 4)
    private val maxThreadAnalysisSpinner = IntRangeNumberField(1, 8, 2)
    private val maxSizeSpinner = IntRangeNumberField(128, 2048, 6)
    private val zoomFactorSpinner = IntRangeNumberField(1, 5, 4)
    private val analysisThresholdSpinner = DoubleRangeNumberField(100.0, 10000.0, 4)

    /**
     * Matching fields pair with Options as follows: maxThreadMatchSpinner with the matching thread
     * count, maxDistSpinner with the descriptor search distance radius, searchDepthSpinner with
     * the descriptor search depth factor and ransacThresholdSpinner with the model threshold.
     */
    private val maxThreadMatchSpinner = IntRangeNumberField(1, 8, 2)
    private val maxDistSpinner = DoubleRangeNumberField(0.1, 0.4, 5)
    private val searchDepthSpinner = IntRangeNumberField(1, 20, 4)
    private val ransacThresholdSpinner = DoubleRangeNumberField(0.5, 3.0, 5)

    /**
     * Both go into one ButtonGroup in buildBlendingPanel; save() reads only featherButton, so cut
     * blending is stored as feather blending switched off.
     */
    private val featherButton =
        JRadioButton(ValsaraMessages.getMessage("AppOptionsDialog.DefaultFeather"))
    private val cutButton =
        JRadioButton(ValsaraMessages.getMessage("AppOptionsDialog.DefaultImageCut"))
    /**
     * save() checks only fullSizeButton, so every state where it is unselected, including neither
     * button being selected, is saved as max-size mode.
     */
    private val fullSizeButton =
        JRadioButton(ValsaraMessages.getMessage("AppOptionsDialog.UseFullSize"))
    private val maxValueSizeButton =
        JRadioButton(ValsaraMessages.getMessage("AppOptionsDialog.UseMaxValueSize"))

    /**
     * Enabled from the stored mode when the blending panel is built; save() writes its value only
     * when fullSizeButton is unselected.
     */
    private val maxPanoSizeSpinner = IntRangeNumberField(480, 8192, 8)

    /**
     * Save-panel controls, paired with the JPEG quality, the save-metadata flag and the panorama
     * name; the text field starts empty and gets its text in buildSavePanel.
     */
    private val compressionQualitySpinner = DoubleRangeNumberField(0.1, 1.0, 5)
    private val keepMetaCheckBox = JCheckBox(ValsaraMessages.getMessage("AppOptionsDialog.KeepMeta"))
    private val txtPanoExtension = JTextField("")

    /**
     * Starts at the language card because buildPanels adds that panel first, which CardLayout
     * shows initially, and buildTabList highlights its tab. Changing the first card means changing
     * all three together.
     */
    private var currentCard = LANGUAGE_CARD

    /**
     * Subscribed to "TabClicked"; the target name arrives as the action parameter "card". Restyles
     * the old and new tabs and flips cardPanel. For a name with no entry in tabs nothing gets
     * highlighted, and CardLayout.show ignores names it holds no panel for, so the old panel stays
     * visible while currentCard already holds the new name.
     */
    @Subscribe("TabClicked")
    fun showCard(@ActionParam("card") card: String) {
        // Skips restyling and flipping when the request names the card already recorded.
        if (currentCard === card) return
        // The old tab is unstyled before currentCard is overwritten, because currentCard is the
        // only record of which tab that is.
        tabs.get(currentCard)?.setSelectedStyle(false)
        currentCard = card
        // The lookup and the show call both use the updated currentCard, so the tab highlight and
        // the visible panel follow the same name.
        tabs[currentCard]?.setSelectedStyle(true)
        (cardPanel?.layout as CardLayout).show(cardPanel, currentCard)
    }

    /**
     * Subscribed to "OK". Pushes each control's value into Options, then persists and closes.
     * Setters run in source order; if a conversion or setter throws, the later setters,
     * saveProperties and the closing cancel() call are not reached and the dialog stays open.
     */
    @Subscribe("OK")
    fun save() {
        // General settings
        Options.setImageThumbnailWidth(thumbWidthSpinner.normalizeText())
        // Image thumbnail width and height use two setters, while the group size goes through one
        // setter that takes width then height.
        Options.setImageThumbnailHeight(thumbHeightSpinner.normalizeText())
        Options.setGroupThumbnailSize(
            groupWidthSpinner.normalizeText(),
            groupHeightSpinner.normalizeText()
        )
        Options.setNbThreadsDigest(maxThreadAnalysisSpinner.normalizeText())
        Options.setNbThreadsMatching(maxThreadMatchSpinner.normalizeText())
        Options.setOctaves(zoomFactorSpinner.normalizeText())
        // Decimal fields are narrowed with toFloat() for these setters; 0.25 stays exact, while
        // 0.3 becomes the nearest float, which read back as a Double is 0.30000001192092896.
        Options.setDigestThreshold(analysisThresholdSpinner.normalizeText().toFloat())
        Options.setSampleSize(maxSizeSpinner.normalizeText())
        Options.setDescriptorSearchDistanceRadius(maxDistSpinner.normalizeText().toFloat())
        Options.setDescriptorSearchDepthFactor(searchDepthSpinner.normalizeText())
        Options.setModelThreshold(ransacThresholdSpinner.normalizeText().toFloat())

        // Blending Flags
        Options.setFeatherBlending(featherButton.isSelected)
        Options.setDuplicateMode(duplicateButton.isSelected)
        // Exactly one mode is written. With fullSizeButton selected, the max-size value is ignored
        // even if it was edited; otherwise max-size mode is set and then the field's value, for
        // example 4096, becomes the panorama max size.
        if (fullSizeButton.isSelected) {
            Options.setFullSizePanorama()
        } else {
            Options.setMaxSizePanorama()
            Options.setPanoramaMaxSize(maxPanoSizeSpinner.normalizeText())
        }

        // Save Settings
        Options.setJpegQuality(compressionQualitySpinner.normalizeText())
        Options.setSaveMetaData(keepMetaCheckBox.isSelected)
        // The text is stored as typed, with no trimming or check.
        val text = txtPanoExtension.getText()
        Options.setPanoramaName(text)


        // language
        val s = if (frenchButton.isSelected) "fr" else "en"
        if (s != Options.getLocale().getLanguage()) {
            Options.setLanguage(s)
            // showMessageDialog is modal, so this blocks until the user dismisses it, before the
            // properties are saved and the dialog closes; a null parent places the message
            // independently of this dialog.
            JOptionPane.showMessageDialog(
                null,
                ValsaraMessages.getMessage("AppOptionsDialog.RestartForLanguage")
            )
        }
        // Runs after every setter, so the persisted properties include all values from this call.
        Options.saveProperties()
        // Reuses cancel(), so saving and cancelling leave through the same close path.
        cancel()
    }

    @Subscribe("Cancel")
    fun cancel() {
        close()
    }

    /**
     * Cancel is added before Save, which sets their order in the button panel.
     */
    override fun populateButtons(buttonPanel: JPanel) {
        buttonPanel.add(cancelButton)
        buttonPanel.add(saveButton)
    }

    /**
     * Places the tab column and cardPanel with BorderLayout positions, then fills cardPanel with
     * the seven option panels.
     */
    override fun populateContent(contentPanel: JPanel) {
        buildTabList(contentPanel)
        contentPanel.add(cardPanel, BorderLayout.CENTER)
        buildPanels(cardPanel)
    }

    /**
     * Builds one CardLabel per card from this dialog and the card name, stores it in tabs under
     * that name and stacks it in cardPart; only the language tab starts styled as selected.
     */
    private fun buildTabList(container: Container) {
        val tabPanel = JPanel()
        container.add(tabPanel, BorderLayout.WEST)
        // With cardPart in NORTH, BorderLayout gives the labels their preferred height at the top
        // of the column instead of stretching them to the column's full height.
        tabPanel.setLayout(BorderLayout())
        val cardPart = JPanel()
        tabPanel.add(cardPart, BorderLayout.NORTH)
        tabPanel.setBackground(lightBackground)
        // One column with as many rows as labels added and 3 px between rows; the add calls below
        // set the top-to-bottom order.
        cardPart.setLayout(GridLayout(0, 1, 0, 3))

        // languageTab
        val languageCard =
            CardLabel(
                this,
                AppIcons.getLangIcon(),
                ValsaraMessages.getMessage("AppOptionsDialog.Language"),
                ValsaraMessages.getMessage("AppOptionsDialog.SelectLanguage"),
                LANGUAGE_CARD
            )
        // Each tab is put into tabs and into cardPart together; a label left out of tabs would
        // never be restyled by showCard.
        tabs[LANGUAGE_CARD] = languageCard
        cardPart.add(languageCard)
        // Styled here because currentCard starts at LANGUAGE_CARD and showCard restyles only when
        // the card changes.
        languageCard.setSelectedStyle(true)
        val modeCard =
            CardLabel(
                this,
                AppIcons.getModeTabIcon(),
                ValsaraMessages.getMessage("AppOptionsDialog.Mode"),
                ValsaraMessages.getMessage("AppOptionsDialog.SelectMode"),
                MODE_CARD
            )
        tabs[MODE_CARD] = modeCard
        cardPart.add(modeCard)

        val thumbCard =
            CardLabel(
                this,
                AppIcons.getDimTabIcon(),
                ValsaraMessages.getMessage("AppOptionsDialog.SizeTabTitle"),
                ValsaraMessages.getMessage("AppOptionsDialog.SizeTabHint"),
                THUMBSIZES_CARD
            )
        tabs[THUMBSIZES_CARD] = thumbCard
        cardPart.add(thumbCard)

        val analysisCard =
            CardLabel(
                this,
                AppIcons.getAnalysisTabIcon(),
                ValsaraMessages.getMessage("AppOptionsDialog.AnalysisTabTitle"),
                ValsaraMessages.getMessage("AppOptionsDialog.AnalysisTabHint"),
                ANALYSIS_CARD
            )
        tabs[ANALYSIS_CARD] = analysisCard
        cardPart.add(analysisCard)

        val matchingCard =
            CardLabel(
                this,
                AppIcons.getMatchingTabIcon(),
                ValsaraMessages.getMessage("AppOptionsDialog.MatchingTabTitle"),
                ValsaraMessages.getMessage("AppOptionsDialog.MatchingTabHint"),
                MATCHING_CARD
            )
        tabs[MATCHING_CARD] = matchingCard
        cardPart.add(matchingCard)

        val blendingCard =
            CardLabel(
                this,
                AppIcons.getBlendingTabIcon(),
                ValsaraMessages.getMessage("AppOptionsDialog.Blending"),
                ValsaraMessages.getMessage("AppOptionsDialog.ConfigureBlending"),
                BLENDING_CARD
            )
        tabs[BLENDING_CARD] = blendingCard
        cardPart.add(blendingCard)

        val saveCard =
            CardLabel(
                this,
                AppIcons.getSavingTabIcon(),
                ValsaraMessages.getMessage("AppOptionsDialog.RecordingTabTitle"),
                ValsaraMessages.getMessage("AppOptionsDialog.RecordingTabHint"),
                SAVE_CARD
            )
        tabs[SAVE_CARD] = saveCard
        cardPart.add(saveCard)
    }

    /**
     * Order matters for the first panel only: CardLayout shows the first component added, which
     * must be the language panel to agree with currentCard and the highlighted tab.
     */
    private fun buildPanels(panel: JPanel) {
        buildLanguagePanel(panel)
        buildModePanel(panel)
        buildThumbSizePanel(panel)
        buildAnalysisPanel(panel)
        buildMatchingPanel(panel)
        buildBlendingPanel(panel)
        buildSavePanel(panel)
    }

    /**
     * Lays out a title across all four columns in row 0, a flag icon in column 1 beside each radio
     * button in column 2, and a note across the columns in row 3.
     */
    private fun buildLanguagePanel(panel: JPanel) {
        val langPanel = JPanel()
        panel.add(langPanel, LANGUAGE_CARD)
        val gridBagLayout = GridBagLayout()
        // Column 0 has a 60 px minimum and holds nothing but the spanning labels, which indents
        // the flags; column 3 takes all spare width through its 1.0 weight, and the fifth entries
        // describe one extra trailing column.
        gridBagLayout.columnWidths = intArrayOf(60, 0, 0, 0, 0)
        gridBagLayout.rowHeights = intArrayOf(0, 0, 0, 0, 0)
        gridBagLayout.columnWeights = doubleArrayOf(0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE)
        gridBagLayout.rowWeights = doubleArrayOf(0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE)
        langPanel.setLayout(gridBagLayout)

        // A local group is enough: ButtonGroup.add stores the group in each button's model, which
        // keeps the group reachable and the two choices exclusive.
        val languageGroup = ButtonGroup()

        // A fresh GridBagConstraints for each component keeps settings such as gridwidth, fill or
        // anchor from carrying over to the next one.
        var constraints = GridBagConstraints()
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.gridwidth = 4
        // Insets are top, left, bottom, right; the 15 px bottom gap separates the title from the
        // rows under it.
        constraints.insets = Insets(5, 5, 15, 5)
        constraints.gridx = 0
        constraints.gridy = 0
        langPanel.add(
            JLabel(
                wrapHtml(
                    ValsaraMessages.getMessage("AppOptionsDialog.SelectLanguage")
                )
            ), constraints
        )


        constraints = GridBagConstraints()
        constraints.insets = Insets(0, 0, 5, 5)
        constraints.fill = GridBagConstraints.VERTICAL
        constraints.anchor = GridBagConstraints.WEST
        constraints.gridx = 1
        constraints.gridy = 1
        langPanel.add(
            JLabel(LanguageIcons.getGbFlagIcon()), constraints
        )

        constraints = GridBagConstraints()
        constraints.insets = Insets(0, 0, 5, 5)
        constraints.anchor = GridBagConstraints.SOUTHEAST
        constraints.gridx = 2
        constraints.gridy = 1
        langPanel.add(englishButton, constraints)
        languageGroup.add(englishButton)

        constraints = GridBagConstraints()
        constraints.insets = Insets(0, 0, 5, 5)
        constraints.gridx = 1
        constraints.gridy = 2
        langPanel.add(
            JLabel(LanguageIcons.getFrFlagIcon()), constraints
        )

        constraints = GridBagConstraints()
        constraints.anchor = GridBagConstraints.WEST
        constraints.insets = Insets(0, 0, 5, 0)
        constraints.gridx = 2
        constraints.gridy = 2
        langPanel.add(frenchButton, constraints)
        languageGroup.add(frenchButton)

        constraints = GridBagConstraints()
        constraints.anchor = GridBagConstraints.NORTH
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.gridwidth = 4
        constraints.insets = Insets(5, 5, 0, 5)
        constraints.gridx = 0
        constraints.gridy = 3
        langPanel.add(
            JLabel(
                wrapHtml(
                    ValsaraMessages.getMessage("AppOptionsDialog.NeedTranslate")
                )
            ), constraints
        )
        // Only "fr" selects French; any other language shows English as selected.
        val l = Options.getLocale().getLanguage()
        if (l == "fr") frenchButton.setSelected(true)
        else englishButton.setSelected(true)
    }

    /**
     * A bold title and wrapping help text span both columns, with the two mode buttons below them
     * in column 1.
     */
    private fun buildModePanel(panel: JPanel) {
        val modePanel = JPanel()
        panel.add(modePanel, MODE_CARD)
        val gridBagLayout = GridBagLayout()
        gridBagLayout.columnWidths = intArrayOf(60, 0, 0)
        gridBagLayout.rowHeights = intArrayOf(0, 0, 0, 0, 0)
        // All real columns weigh 0, so GridBagLayout hands all spare width to the trailing column
        // with the tiny Double.MIN_VALUE weight, keeping the content at the left instead of
        // centred; the row weights do the same vertically.
        gridBagLayout.columnWeights = doubleArrayOf(0.0, 0.0, Double.MIN_VALUE)
        gridBagLayout.rowWeights = doubleArrayOf(0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE)
        modePanel.setLayout(gridBagLayout)

        val modeGroup = ButtonGroup()

        var constraints = GridBagConstraints()
        constraints.gridwidth = 2
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.insets = Insets(5, 5, 15, 5)
        constraints.gridx = 0
        constraints.gridy = 0
        modePanel.add(
            JLabel(
                wrapHtml("<b>Select the Valsara operating mode</b>")
            ),
            constraints
        )

        constraints = GridBagConstraints()
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.gridwidth = 2
        constraints.insets = Insets(0, 5, 5, 5)
        constraints.gridx = 0
        constraints.gridy = 1
        modePanel.add(
            JLabel(
                wrapHtml(
                    ValsaraMessages.getMessage("AppOptionsDialog.HelpDupSim")
                )
            ), constraints
        )

        // Column 1 sits to the right of the 60 px minimum of column 0, indenting the buttons under
        // the help text.
        constraints = GridBagConstraints()
        constraints.anchor = GridBagConstraints.WEST
        constraints.insets = Insets(0, 0, 5, 5)
        constraints.gridx = 1
        constraints.gridy = 2
        modePanel.add(duplicateButton, constraints)
        modeGroup.add(duplicateButton)

        constraints = GridBagConstraints()
        constraints.anchor = GridBagConstraints.WEST
        constraints.insets = Insets(0, 0, 5, 5)
        constraints.gridx = 1
        constraints.gridy = 3
        modePanel.add(similarButton, constraints)
        modeGroup.add(similarButton)

        // Exactly one button is selected, so save(), which reads only duplicateButton, gets back
        // the stored mode.
        if (Options.isDuplicateMode()) {
            duplicateButton.setSelected(true)
        } else {
            similarButton.setSelected(true)
        }
    }

    /**
     * Lays out two width and height pairs, image thumbnails in row 1 and group thumbnails in row
     * 4, each under its own title, with a separator in row 2.
     */
    private fun buildThumbSizePanel(panel: JPanel) {
        val thumbsizePanel = JPanel()
        panel.add(thumbsizePanel, THUMBSIZES_CARD)
        val gridBagLayout = GridBagLayout()
        // Columns 1 and 3 hold the number fields and have a 60 px minimum; column 4 takes all
        // spare width so the pairs stay at the left.
        gridBagLayout.columnWidths = intArrayOf(0, 60, 0, 60, 0, 0)
        gridBagLayout.rowHeights = intArrayOf(0, 0, 0, 0, 0, 0)
        gridBagLayout.columnWeights = doubleArrayOf(0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE)
        gridBagLayout.rowWeights = doubleArrayOf(0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE)
        thumbsizePanel.setLayout(gridBagLayout)

        var constraints = GridBagConstraints()
        constraints.gridwidth = 5
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.insets = Insets(5, 5, 15, 5)
        constraints.gridx = 0
        constraints.gridy = 0
        thumbsizePanel.add(
            JLabel(
                wrapHtml(
                    ValsaraMessages.getMessage("AppOptionsDialog.SettingImageSize")
                )
            ),
            constraints
        )

        constraints = GridBagConstraints()
        constraints.anchor = GridBagConstraints.EAST
        // The 40 px left inset indents each field label relative to the titles.
        constraints.insets = Insets(0, 40, 5, 5)
        constraints.gridx = 0
        constraints.gridy = 1
        thumbsizePanel.add(JLabel(ValsaraMessages.getMessage("AppOptionsDialog.Width")), constraints)

        constraints = GridBagConstraints()
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.insets = Insets(0, 0, 5, 5)
        constraints.gridx = 1
        constraints.gridy = 1
        // The value is set on the field, while the component placed in the grid is what getLayer()
        // returns; save() later reads the field itself.
        thumbWidthSpinner.setIntValue(Options.getImageThumbnailWidth())
        thumbsizePanel.add(thumbWidthSpinner.getLayer(), constraints)

        constraints = GridBagConstraints()
        constraints.anchor = GridBagConstraints.EAST
        constraints.insets = Insets(0, 0, 5, 5)
        constraints.gridx = 2
        constraints.gridy = 1
        thumbsizePanel.add(JLabel(ValsaraMessages.getMessage("AppOptionsDialog.Height")), constraints)

        constraints = GridBagConstraints()
        constraints.insets = Insets(0, 0, 5, 5)
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.gridx = 3
        constraints.gridy = 1
        thumbHeightSpinner.setIntValue(Options.getImageThumbnailHeight())
        thumbsizePanel.add(thumbHeightSpinner.getLayer(), constraints)

        constraints = GridBagConstraints()
        constraints.gridwidth = 5
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.insets = Insets(0, 5, 5, 5)
        constraints.gridx = 0
        constraints.gridy = 2
        thumbsizePanel.add(JSeparator(), constraints)

        constraints = GridBagConstraints()
        constraints.gridwidth = 5
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.insets = Insets(5, 5, 15, 5)
        constraints.gridx = 0
        constraints.gridy = 3
        thumbsizePanel.add(
            JLabel(
                wrapHtml(
                    ValsaraMessages.getMessage("AppOptionsDialog.SettingGroupSize")
                )
            ),
            constraints
        )

        constraints = GridBagConstraints()
        constraints.anchor = GridBagConstraints.EAST
        // Bottom insets drop to 0 on the last row, as nothing follows it.
        constraints.insets = Insets(0, 40, 0, 5)
        constraints.gridx = 0
        constraints.gridy = 4
        thumbsizePanel.add(JLabel(ValsaraMessages.getMessage("AppOptionsDialog.Width")), constraints)

        constraints = GridBagConstraints()
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.insets = Insets(0, 0, 0, 5)
        constraints.gridx = 1
        constraints.gridy = 4
        // Group width and height come from two getters but are saved through one setter in save().
        groupWidthSpinner.setIntValue(Options.getGroupThumbnailWidth())
        thumbsizePanel.add(groupWidthSpinner.getLayer(), constraints)

        constraints = GridBagConstraints()
        constraints.anchor = GridBagConstraints.EAST
        constraints.insets = Insets(0, 0, 0, 5)
        constraints.gridx = 2
        constraints.gridy = 4
        thumbsizePanel.add(JLabel(ValsaraMessages.getMessage("AppOptionsDialog.Height")), constraints)

        constraints = GridBagConstraints()
        constraints.insets = Insets(0, 0, 0, 5)
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.gridx = 3
        constraints.gridy = 4
        groupHeightSpinner.setIntValue(Options.getGroupThumbnailHeight())
        thumbsizePanel.add(groupHeightSpinner.getLayer(), constraints)
    }

    /**
     * Each of the four settings repeats one pattern: a separator, help text across three columns,
     * then a label in column 0 and its field in column 1. The settings occupy rows 2-3, 5-6, 8-9
     * and 11-12.
     */
    private fun buildAnalysisPanel(panel: JPanel) {
        val analysisPanel = JPanel()
        panel.add(analysisPanel, ANALYSIS_CARD)

        val gridBagLayout = GridBagLayout()
        gridBagLayout.columnWidths = intArrayOf(0, 60, 0, 0)
        // Fourteen entries: rows 0 to 12 plus one trailing row whose Double.MIN_VALUE weight takes
        // the spare height, so the content stays at the top.
        gridBagLayout.rowHeights = intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
        gridBagLayout.columnWeights = doubleArrayOf(0.0, 0.0, 1.0, Double.MIN_VALUE)
        gridBagLayout.rowWeights = doubleArrayOf(
            0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE
        )
        analysisPanel.setLayout(gridBagLayout)

        //  ---------- Analysis Settings Grid -----------------

        //  Sub Title= Analysis Settings
        var constraints = GridBagConstraints()
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.insets = Insets(5, 5, 15, 5)
        constraints.gridwidth = 3
        constraints.gridx = 0
        constraints.gridy = 0
        analysisPanel.add(
            JLabel(
                wrapHtml(
                    ValsaraMessages.getMessage("AppOptionsDialog.SettingAnalysis")
                )
            ),
            constraints
        )

        constraints = GridBagConstraints()
        constraints.gridwidth = 3
        constraints.insets = Insets(0, 5, 5, 5)
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.gridx = 0
        constraints.gridy = 1
        analysisPanel.add(JSeparator(), constraints)

        //  Help message= Maximum threads for analysis
        constraints = GridBagConstraints()
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.gridwidth = 3
        constraints.insets = Insets(0, 5, 5, 5)
        constraints.gridx = 0
        constraints.gridy = 2
        analysisPanel.add(
            JLabel(
                wrapHtml(
                    ValsaraMessages.getMessage("AppOptionsDialog.HelpMaxThreadAnalysis")
                )
            ),
            constraints
        )

        //  Option Free= Maximum threads for image analysis
        constraints = GridBagConstraints()
        constraints.anchor = GridBagConstraints.EAST
        constraints.insets = Insets(0, 40, 5, 5)
        constraints.gridx = 0
        constraints.gridy = 3
        analysisPanel.add(
            JLabel(ValsaraMessages.getMessage("AppOptionsDialog.MaxNumThread")),
            constraints
        )

        //  Integer field= Max thread analysis
        constraints = GridBagConstraints()
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.insets = Insets(0, 0, 5, 5)
        constraints.gridx = 1
        constraints.gridy = 3
        // Digest thread count; save() writes it back with setNbThreadsDigest.
        maxThreadAnalysisSpinner.setIntValue(Options.getNbThreadsDigest())
        analysisPanel.add(maxThreadAnalysisSpinner.getLayer(), constraints)

        constraints = GridBagConstraints()
        constraints.insets = Insets(0, 5, 5, 5)
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.gridwidth = 3
        constraints.gridx = 0
        constraints.gridy = 4
        analysisPanel.add(JSeparator(), constraints)

        //  Help message= Maximum image size for analysis
        constraints = GridBagConstraints()
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.gridwidth = 3
        constraints.insets = Insets(0, 5, 5, 5)
        constraints.gridx = 0
        constraints.gridy = 5
        analysisPanel.add(
            JLabel(
                wrapHtml(
                    ValsaraMessages.getMessage("AppOptionsDialog.HelpMaxSize")
                )
            ),
            constraints
        )

        //  Option free= Maximum value for image size
        constraints = GridBagConstraints()
        constraints.anchor = GridBagConstraints.EAST
        constraints.insets = Insets(0, 40, 5, 5)
        constraints.gridx = 0
        constraints.gridy = 6
        analysisPanel.add(
            JLabel(ValsaraMessages.getMessage("AppOptionsDialog.MaxSize")),
            constraints
        )

        //  Integer field= Max image size
        constraints = GridBagConstraints()
        constraints.insets = Insets(0, 0, 5, 5)
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.gridx = 1
        constraints.gridy = 6
        // Sample size; save() writes it back with setSampleSize.
        maxSizeSpinner.setIntValue(Options.getSampleSize())
        analysisPanel.add(maxSizeSpinner.getLayer(), constraints)

        constraints = GridBagConstraints()
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.gridwidth = 3
        constraints.insets = Insets(0, 5, 5, 5)
        constraints.gridx = 0
        constraints.gridy = 7
        analysisPanel.add(JSeparator(), constraints)

        //  Help message= Zoom factor for Zone detection
        constraints = GridBagConstraints()
        constraints.insets = Insets(0, 5, 5, 5)
        constraints.gridwidth = 3
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.gridx = 0
        constraints.gridy = 8
        analysisPanel.add(
            JLabel(
                wrapHtml(
                    ValsaraMessages.getMessage("AppOptionsDialog.HelpZoomFactor")
                )
            ),
            constraints
        )

        //  Option free= Zoom factor
        constraints = GridBagConstraints()
        constraints.anchor = GridBagConstraints.EAST
        constraints.insets = Insets(0, 40, 5, 5)
        constraints.gridx = 0
        constraints.gridy = 9
        analysisPanel.add(
            JLabel(ValsaraMessages.getMessage("AppOptionsDialog.ZoomFactor")),
            constraints
        )

        //  Integer field= zoom factor
        constraints = GridBagConstraints()
        constraints.insets = Insets(0, 0, 5, 5)
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.gridx = 1
        constraints.gridy = 9
        // Octave count; save() writes it back with setOctaves.
        zoomFactorSpinner.setIntValue(Options.getOctaves())
        analysisPanel.add(zoomFactorSpinner.getLayer(), constraints)

        constraints = GridBagConstraints()
        constraints.insets = Insets(0, 5, 5, 5)
        constraints.gridwidth = 3
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.gridx = 0
        constraints.gridy = 10
        analysisPanel.add(JSeparator(), constraints)

        //  Help message= Analysis threshold
        constraints = GridBagConstraints()
        constraints.gridwidth = 3
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.insets = Insets(0, 5, 5, 5)
        constraints.gridx = 0
        constraints.gridy = 11
        analysisPanel.add(
            JLabel(
                wrapHtml(
                    ValsaraMessages.getMessage("AppOptionsDialog.HelpImgThreshold")
                )
            ),
            constraints
        )

        //  Option free= Analysis threshold
        constraints = GridBagConstraints()
        constraints.anchor = GridBagConstraints.EAST
        constraints.insets = Insets(0, 40, 0, 5)
        constraints.gridx = 0
        constraints.gridy = 12
        analysisPanel.add(
            JLabel(ValsaraMessages.getMessage("AppOptionsDialog.AnalysisThreshold")),
            constraints
        )

        //  Decimal field= Analysis threshold
        constraints = GridBagConstraints()
        constraints.insets = Insets(0, 0, 0, 5)
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.gridx = 1
        constraints.gridy = 12
        analysisThresholdSpinner.setDoubleValue(Options.getDigestThreshold().toDouble())
        analysisPanel.add(analysisThresholdSpinner.getLayer(), constraints)
    }

    /**
     * Follows the same pattern as the analysis panel for four matching settings in rows 2-3, 5-6,
     * 7-8 and 10-11; the search depth help in row 7 follows the distance field without a
     * separator.
     */
    private fun buildMatchingPanel(panel: JPanel) {
        val matchingPanel = JPanel()
        panel.add(matchingPanel, MATCHING_CARD)

        val gridBagLayout = GridBagLayout()
        gridBagLayout.columnWidths = intArrayOf(0, 60, 0, 0)
        // Fifteen entries: rows 0 to 13 and a trailing Double.MIN_VALUE row. Rows 12 and 13 hold
        // no component and have zero minimum height.
        gridBagLayout.rowHeights = intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
        gridBagLayout.columnWeights = doubleArrayOf(0.0, 0.0, 1.0, Double.MIN_VALUE)
        gridBagLayout.rowWeights = doubleArrayOf(
            0.0,
            0.0,
            0.0,
            0.0,
            0.0,
            0.0,
            0.0,
            0.0,
            0.0,
            0.0,
            0.0,
            0.0,
            0.0,
            0.0,
            Double.MIN_VALUE
        )
        matchingPanel.setLayout(gridBagLayout)

        //  Grid01 ---------- Matching Settings Grid -----------------

        //  Sub Title= Matching Settings
        var constraints = GridBagConstraints()
        constraints.gridwidth = 3
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.insets = Insets(5, 5, 15, 5)
        constraints.gridx = 0
        constraints.gridy = 0
        matchingPanel.add(
            JLabel(
                wrapHtml(
                    ValsaraMessages.getMessage("AppOptionsDialog.SettingMatching")
                )
            ),
            constraints
        )

        constraints = GridBagConstraints()
        constraints.insets = Insets(0, 5, 5, 5)
        constraints.gridwidth = 3
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.gridx = 0
        constraints.gridy = 1
        matchingPanel.add(JSeparator(), constraints)

        //  Help message= Maximum threads for matching
        constraints = GridBagConstraints()
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.insets = Insets(0, 5, 5, 5)
        constraints.gridwidth = 3
        constraints.gridx = 0
        constraints.gridy = 2
        matchingPanel.add(
            JLabel(
                wrapHtml(
                    ValsaraMessages.getMessage("AppOptionsDialog.HelpMaxThreadMatch")
                )
            ),
            constraints
        )

        //  Option Free= Maximum threads for image matching
        constraints = GridBagConstraints()
        constraints.anchor = GridBagConstraints.EAST
        constraints.insets = Insets(0, 40, 5, 5)
        constraints.gridx = 0
        constraints.gridy = 3
        matchingPanel.add(
            JLabel(ValsaraMessages.getMessage("AppOptionsDialog.MaxNumThread")),
            constraints
        )

        //  Integer field= Max thread matching
        constraints = GridBagConstraints()
        constraints.insets = Insets(0, 0, 5, 5)
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.gridx = 1
        constraints.gridy = 3
        maxThreadMatchSpinner.setIntValue(Options.getNbThreadsMatching())
        matchingPanel.add(maxThreadMatchSpinner.getLayer(), constraints)

        constraints = GridBagConstraints()
        constraints.insets = Insets(0, 5, 5, 5)
        constraints.gridwidth = 3
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.gridx = 0
        constraints.gridy = 4
        matchingPanel.add(JSeparator(), constraints)

        //  Help message= Maximum allowed distance
        constraints = GridBagConstraints()
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.gridwidth = 3
        constraints.insets = Insets(0, 5, 5, 5)
        constraints.gridx = 0
        constraints.gridy = 5
        matchingPanel.add(
            JLabel(
                wrapHtml(
                    ValsaraMessages.getMessage("AppOptionsDialog.HelpMaxDist")
                )
            ),
            constraints
        )

        //  Option free= Maximum allowed distance
        constraints = GridBagConstraints()
        constraints.anchor = GridBagConstraints.EAST
        constraints.insets = Insets(0, 40, 5, 5)
        constraints.gridx = 0
        constraints.gridy = 6
        matchingPanel.add(
            JLabel(ValsaraMessages.getMessage("AppOptionsDialog.MaxDist")),
            constraints
        )

        //  Decimal field= Maximum allowed distance
        constraints = GridBagConstraints()
        constraints.insets = Insets(0, 0, 5, 5)
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.gridx = 1
        constraints.gridy = 6
        // Widening a Float can add digits: 0.3f becomes 0.30000001192092896 as a Double, so what
        // the field displays depends on its own formatting.
        maxDistSpinner.setDoubleValue(Options.getDescriptorSearchDistanceRadius().toDouble())
        matchingPanel.add(maxDistSpinner.getLayer(), constraints)

        constraints = GridBagConstraints()
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.gridwidth = 3
        constraints.insets = Insets(0, 5, 5, 5)
        constraints.gridx = 0
        constraints.gridy = 7
        matchingPanel.add(
            JLabel(
                wrapHtml(
                    ValsaraMessages.getMessage("AppOptionsDialog.HelpSearchDepth")
                )
            ),
            constraints
        )

        //  Option free= Search Depth
        constraints = GridBagConstraints()
        constraints.anchor = GridBagConstraints.EAST
        constraints.insets = Insets(0, 40, 0, 5)
        constraints.gridx = 0
        constraints.gridy = 8
        matchingPanel.add(
            JLabel(ValsaraMessages.getMessage("AppOptionsDialog.SearchDepth")),
            constraints
        )

        //  Integer field= search depth
        constraints = GridBagConstraints()
        constraints.insets = Insets(0, 0, 0, 5)
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.gridx = 1
        constraints.gridy = 8
        // Descriptor search depth factor; save() writes it back with
        // setDescriptorSearchDepthFactor.
        searchDepthSpinner.setIntValue(Options.getDescriptorSearchDepthFactor())
        matchingPanel.add(searchDepthSpinner.getLayer(), constraints)

        constraints = GridBagConstraints()
        constraints.gridwidth = 3
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.insets = Insets(0, 5, 5, 5)
        constraints.gridx = 0
        constraints.gridy = 9
        matchingPanel.add(JSeparator(), constraints)

        //  Help message= Model threshold
        constraints = GridBagConstraints()
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.gridwidth = 3
        constraints.insets = Insets(0, 5, 5, 5)
        constraints.gridx = 0
        constraints.gridy = 10
        matchingPanel.add(
            JLabel(
                wrapHtml(
                    ValsaraMessages.getMessage("AppOptionsDialog.HelpRansac")
                )
            ),
            constraints
        )

        //  Option free= RANSAC threshold
        constraints = GridBagConstraints()
        constraints.anchor = GridBagConstraints.EAST
        constraints.insets = Insets(0, 40, 0, 5)
        constraints.gridx = 0
        constraints.gridy = 11
        matchingPanel.add(
            JLabel(ValsaraMessages.getMessage("AppOptionsDialog.RansacThreshold")),
            constraints
        )

        //  Decimal field= model threshold
        constraints = GridBagConstraints()
        constraints.insets = Insets(0, 0, 0, 5)
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.gridx = 1
        constraints.gridy = 11
        searchDepthSpinner.setIntValue(Options.getDescriptorSearchDepthFactor())
        // Model threshold; save() narrows the value back to Float for setModelThreshold.
        ransacThresholdSpinner.setDoubleValue(Options.getModelThreshold().toDouble())
        matchingPanel.add(ransacThresholdSpinner.getLayer(), constraints)
    }

    /**
     * Builds two groups of radio buttons with help text: the blending method in rows 2 to 6 and
     * the panorama size mode in rows 8 to 12, where the max-size field sits beside its label.
     */
    private fun buildBlendingPanel(panel: JPanel) {
        //  ---------- Blending Settings Grid -----------------
        val blendingPanel = JPanel()
        panel.add(blendingPanel, BLENDING_CARD)

        val gridBagLayout = GridBagLayout()
        // Columns 0 and 1 are 30 px wide each, giving two steps of indent: help texts start in
        // column 1 and the blending buttons in column 2.
        gridBagLayout.columnWidths = intArrayOf(30, 30, 0, 0, 0)
        gridBagLayout.rowHeights = intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
        gridBagLayout.columnWeights = doubleArrayOf(0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE)
        gridBagLayout.rowWeights = doubleArrayOf(
            0.0,
            0.0,
            0.0,
            0.0,
            0.0,
            0.0,
            0.0,
            0.0,
            0.0,
            0.0,
            0.0,
            0.0,
            0.0,
            Double.MIN_VALUE
        )
        blendingPanel.setLayout(gridBagLayout)

        // Title= Image blending settings
        var constraints = GridBagConstraints()
        constraints.anchor = GridBagConstraints.WEST
        constraints.gridwidth = 4
        constraints.insets = Insets(5, 5, 15, 5)
        constraints.gridx = 0
        constraints.gridy = 0
        blendingPanel.add(
            JLabel(
                wrapHtml(
                    ValsaraMessages.getMessage("AppOptionsDialog.BlendSetting")
                )
            ),
            constraints
        )

        constraints = GridBagConstraints()
        constraints.gridwidth = 4
        constraints.insets = Insets(0, 5, 5, 5)
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.gridx = 0
        constraints.gridy = 1
        blendingPanel.add(JSeparator(), constraints)

        // Help message= Two ways
        constraints = GridBagConstraints()
        constraints.anchor = GridBagConstraints.WEST
        constraints.gridwidth = 4
        constraints.insets = Insets(0, 5, 5, 5)
        constraints.gridx = 0
        constraints.gridy = 2
        blendingPanel.add(
            JLabel(
                wrapHtml(
                    ValsaraMessages.getMessage("AppOptionsDialog.HelpTwoWays")
                )
            ),
            constraints
        )

        // Help message= feather
        constraints = GridBagConstraints()
        constraints.gridwidth = 3
        constraints.insets = Insets(0, 5, 5, 5)
        constraints.anchor = GridBagConstraints.WEST
        constraints.gridx = 1
        constraints.gridy = 3
        blendingPanel.add(
            JLabel(
                wrapHtml(
                    ValsaraMessages.getMessage("AppOptionsDialog.HelpFeather")
                )
            ),
            constraints
        )

        // Selection= Default
        val blendingGroup = ButtonGroup()
        // Selection is set before the buttons join the group. ButtonGroup.add keeps the first
        // selected button it receives and clears any later selected one; feather and cut are set
        // to opposite values, so exactly one ends up selected.
        featherButton.setSelected(Options.isFeatherBlending())

        constraints = GridBagConstraints()
        constraints.gridwidth = 2
        constraints.insets = Insets(0, 5, 5, 5)
        constraints.anchor = GridBagConstraints.WEST
        constraints.gridx = 2
        constraints.gridy = 4
        blendingPanel.add(featherButton, constraints)
        blendingGroup.add(featherButton)

        // Help message= Cut at junction
        constraints = GridBagConstraints()
        constraints.insets = Insets(0, 5, 5, 5)
        constraints.anchor = GridBagConstraints.WEST
        constraints.gridwidth = 3
        constraints.gridx = 1
        constraints.gridy = 5
        blendingPanel.add(
            JLabel(
                wrapHtml(
                    ValsaraMessages.getMessage("AppOptionsDialog.HelpCut")
                )
            ),
            constraints
        )

        // Option free= Cut
        cutButton.setSelected(!Options.isFeatherBlending())

        constraints = GridBagConstraints()
        constraints.gridwidth = 2
        constraints.insets = Insets(0, 5, 5, 5)
        constraints.anchor = GridBagConstraints.WEST
        constraints.gridx = 2
        constraints.gridy = 6
        blendingPanel.add(cutButton, constraints)
        blendingGroup.add(cutButton)

        constraints = GridBagConstraints()
        constraints.gridwidth = 4
        constraints.insets = Insets(0, 5, 5, 5)
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.gridx = 0
        constraints.gridy = 7
        blendingPanel.add(JSeparator(), constraints)

        // Help message= panorama size
        constraints = GridBagConstraints()
        constraints.insets = Insets(0, 5, 5, 5)
        constraints.anchor = GridBagConstraints.WEST
        constraints.gridwidth = 4
        constraints.gridx = 0
        constraints.gridy = 8
        blendingPanel.add(
            JLabel(
                wrapHtml(
                    ValsaraMessages.getMessage("AppOptionsDialog.HelpPanoSize")
                )
            ),
            constraints
        )

        // Option free= use full size of photos
        val panoramaSizeGroup = ButtonGroup()
        // The two size flags come from separate getters. If both are true, fullSizeButton joins
        // the group first and maxValueSizeButton is cleared on joining; if both are false, neither
        // button is selected and save() stores max-size mode.
        fullSizeButton.setSelected(Options.isFullSizePanorama())

        constraints = GridBagConstraints()
        constraints.insets = Insets(0, 5, 5, 5)
        constraints.anchor = GridBagConstraints.WEST
        constraints.gridwidth = 3
        constraints.gridx = 1
        constraints.gridy = 9
        blendingPanel.add(fullSizeButton, constraints)
        panoramaSizeGroup.add(fullSizeButton)
        // Each size button gets a listener built with this dialog; the companion accessors expose
        // the size controls to code outside the class.
        fullSizeButton.addActionListener(DisableMaxSizeListener(this))

        // Option free= maximum panorama size
        maxValueSizeButton.setSelected(Options.isMaxSizePanorama())


        constraints = GridBagConstraints()
        constraints.insets = Insets(0, 5, 5, 5)
        constraints.anchor = GridBagConstraints.WEST
        constraints.gridwidth = 3
        constraints.gridx = 1
        constraints.gridy = 11
        blendingPanel.add(maxValueSizeButton, constraints)
        panoramaSizeGroup.add(maxValueSizeButton)
        maxValueSizeButton.addActionListener(EnableMaxSizeListener(this))

        // Label= Max panorama size
        constraints = GridBagConstraints()
        constraints.insets = Insets(0, 5, 0, 5)
        constraints.anchor = GridBagConstraints.EAST
        constraints.gridx = 2
        constraints.gridy = 12
        blendingPanel.add(JLabel(ValsaraMessages.getMessage("AppOptionsDialog.MaxPanoSize")), constraints)

        // Integer field= max panorama size
        maxPanoSizeSpinner.isEnabled = Options.isMaxSizePanorama()
        maxPanoSizeSpinner.setIntValue(Options.getPanoramaMaxSize())

        constraints = GridBagConstraints()
        constraints.insets = Insets(0, 5, 0, 0)
        constraints.anchor = GridBagConstraints.WEST
        constraints.gridx = 3
        constraints.gridy = 12
        // Field in column 3 beside its label in column 2; row 10 has no component and takes no
        // height.
        blendingPanel.add(maxPanoSizeSpinner, constraints)
    }

    /**
     * Lays out compression quality with a keep-metadata checkbox, a separator, then help text and
     * the panorama name field across two columns.
     */
    private fun buildSavePanel(panel: JPanel) {
        val savePanel = JPanel()
        panel.add(savePanel, SAVE_CARD)
        val gridBagLayout = GridBagLayout()
        gridBagLayout.columnWidths = intArrayOf(0, 60, 0, 0, 0)
        gridBagLayout.rowHeights = intArrayOf(0, 0, 0, 0, 0, 0, 0, 0)
        // Column 3 takes all spare width, so the name field spanning columns 1 and 2 does not grow
        // with the dialog.
        gridBagLayout.columnWeights = doubleArrayOf(0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE)
        gridBagLayout.rowWeights = doubleArrayOf(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE)
        savePanel.setLayout(gridBagLayout)

        var constraints = GridBagConstraints()
        constraints.insets = Insets(5, 5, 15, 5)
        constraints.gridwidth = 4
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.gridx = 0
        constraints.gridy = 0
        savePanel.add(
            JLabel(
                wrapHtml(
                    ValsaraMessages.getMessage("AppOptionsDialog.SettingRecord")
                )
            ),
            constraints
        )

        constraints = GridBagConstraints()
        constraints.gridwidth = 4
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.insets = Insets(0, 5, 5, 5)
        constraints.gridx = 0
        constraints.gridy = 1
        savePanel.add(JSeparator(), constraints)

        constraints = GridBagConstraints()
        constraints.anchor = GridBagConstraints.EAST
        constraints.insets = Insets(0, 5, 5, 5)
        constraints.gridx = 0
        constraints.gridy = 2
        savePanel.add(JLabel(ValsaraMessages.getMessage("AppOptionsDialog.CompressionQuality")), constraints)


        constraints = GridBagConstraints()
        constraints.insets = Insets(0, 0, 5, 5)
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.gridx = 1
        constraints.gridy = 2
        // JPEG quality from Options, widened to Double for the field.
        compressionQualitySpinner.setDoubleValue(Options.getJpegQuality().toDouble())
        savePanel.add(compressionQualitySpinner.getLayer(), constraints)

        constraints = GridBagConstraints()
        constraints.insets = Insets(0, 0, 5, 5)
        constraints.gridwidth = 3
        constraints.anchor = GridBagConstraints.WEST
        constraints.gridx = 1
        constraints.gridy = 3
        // The checkbox mirrors the save-metadata flag; save() writes its state back.
        keepMetaCheckBox.setSelected(Options.isSaveMetaData())
        savePanel.add(keepMetaCheckBox, constraints)


        constraints = GridBagConstraints()
        constraints.insets = Insets(0, 5, 5, 5)
        constraints.gridwidth = 4
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.gridx = 0
        constraints.gridy = 4
        savePanel.add(JSeparator(), constraints)


        constraints = GridBagConstraints()
        constraints.insets = Insets(0, 5, 5, 5)
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.gridwidth = 4
        constraints.gridx = 0
        constraints.gridy = 5
        savePanel.add(
            JLabel(
                wrapHtml(
                    ValsaraMessages.getMessage("AppOptionsDialog.HelpPanoName")
                )
            ),
            constraints
        )


        constraints = GridBagConstraints()
        constraints.anchor = GridBagConstraints.EAST
        constraints.insets = Insets(0, 40, 0, 5)
        constraints.gridx = 0
        constraints.gridy = 6
        savePanel.add(
            JLabel(ValsaraMessages.getMessage("AppOptionsDialog.PanoSuffix")),
            constraints
        )


        constraints = GridBagConstraints()
        constraints.insets = Insets(0, 0, 0, 5)
        constraints.fill = GridBagConstraints.HORIZONTAL
        constraints.gridwidth = 2
        constraints.gridx = 1
        constraints.gridy = 6
        // Filled with the stored panorama name; save() stores whatever text is here when OK is
        // pressed.
        txtPanoExtension.setText(Options.getPanoramaName())
        savePanel.add(txtPanoExtension, constraints)
    }

    /**
     * Kotlin runs property initializers and init blocks in source order, so placing this block
     * last guarantees every control exists before layoutDialog() and the registrations use them.
     */
    init {
        layoutDialog()
        setIconImage(CommonIcons.getOptionsIconBuffered())
        // These names must match the @Subscribe values on cancel(), save() and showCard. The
        // tab-click name is registered with this dialog for both remaining arguments, where the
        // other two pass their button first.
        ActionRegistry.register("Cancel", cancelButton, this)
        ActionRegistry.register("OK", saveButton, this)
        ActionRegistry.register(TAB_CLICKED, this, this)
    }
}
