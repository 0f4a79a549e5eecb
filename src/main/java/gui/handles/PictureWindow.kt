package gui.handles

import eventbus.ActionRegistry
import eventbus.annotation.Subscribe
import app.bundles.GuiImageMessages
import gui.control.MessageWindow
import gui.control.ToolbarWindow
import gui.control.button.BaseButton
import gui.control.button.ExitButton
import gui.window.FadeWindow
import icons.CommonIcons
import icons.ResetIconHolder
import java.awt.Color
import java.awt.Component
import java.awt.Dimension
import java.awt.Font
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.Image
import java.awt.Toolkit
import java.awt.Window
import java.awt.event.ComponentEvent
import java.awt.event.ComponentListener
import java.awt.event.MouseEvent
import java.awt.event.MouseListener
import java.awt.event.MouseMotionListener
import java.awt.event.MouseWheelEvent
import java.awt.event.MouseWheelListener
import java.awt.image.BufferedImage
import javax.swing.SwingUtilities
import kotlin.math.roundToLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Window used to display an image and zoom it with the mouse wheel.
 */
open class PictureWindow(
    pict: Image,
    window: Window? = null,
    initialZoom: Double = 0.0
) : FadeWindow(window),
    ComponentListener, MouseListener, MouseMotionListener, MouseWheelListener {
    /**
     * Current image size. Width.
     * @return width of image in [pixels]
     */
    val imageWidth: Double
    /**
     * Current image size. Height.
     * @return height of image in [pixels]
     */
    val imageHeight: Double

    /**
     * Current image.
     * @return image displayed by this component.
     */
    val image: Image

    /**
     * Current zoom level. [1.0] is no zoom.
     * @return zoom level
     */
    var zoom: Double = 0.toDouble()
        /**
         * Changed only by the constructor and the mouse wheel.
         */
        private set
    /**
     * Width of current viewport.
     * @return view port width [pixels]
     */
    var viewWidth: Int = 0
        private set
    /**
     * Height of current viewport.
     * @return view port height [pixels]
     */
    var viewHeight: Int = 0
        private set
    private var imageTransform: ImageTransform? = null

    private var dragStartX: Double = 0.toDouble()
    private var dragStartY: Double = 0.toDouble()
    private var dragging: Boolean = false
    private var overlay: ImageTool? = null
    protected val zoomLabel: MessageWindow
    protected val toolbar: ToolbarWindow
    private val resetButton: BaseButton
    /**
     * True once closing of this window has started.
     */
    var isClosing: Boolean = false
        private set
    /**
     * Cleared while the wheel handler moves bounds so paint skips half-updated state.
     */
    private var ready: Boolean = false

    /**
     * Horizontal offset of the image inside this window.
     */
    val imageOffsetX: Int
        get() = BORDER

    /**
     * Vertical offset of the image inside this window.
     */
    val imageOffsetY: Int
        get() = BORDER

    /**
     * Top-left corner X of the displayed image
     * @return Following [Window] method X this returns X of top-left corner of the image inside this component.
     */
    val contentX: Int
        get() = BORDER + x

    /**
     * Top-left corner Y of the displayed image
     * @return Following [Window] method Y this returns Y of top-left corner of the image inside this component.
     */
    val contentY: Int
        get() = BORDER + y

    /**
     * ready is set first so that any paint during construction draws.
     */
    init {
        this.zoom = 1.0
        this.ready = true
        val toolkit = Toolkit.getDefaultToolkit()
        val size = toolkit.screenSize
        val windowInsets = insets
        // The window starts no larger than 75% of the screen area inside the insets.
        var maxW = .75 * (size.width - windowInsets.left - windowInsets.right)
        var maxH = .75 * (size.height - windowInsets.top - windowInsets.bottom)

        this.image = pict               // imposta immagine
        this.imageWidth = pict.getWidth(null).toDouble()
        this.imageHeight = pict.getHeight(null).toDouble()
        if (imageWidth < maxW)
            maxW = imageWidth
        if (imageHeight < maxH)
            maxH = imageHeight
        // An initial zoom outside 0.1 to 2.0, including the default 0.0, is ignored and the zoom
        // is fitted to the screen instead.
        val initial = 0.1 <= initialZoom && initialZoom <= 2.0
        if (initial)
            this.zoom = initialZoom
        else {
            // Fitting only shrinks: a small image keeps zoom 1.0. With a maximum width of 1000, a
            // 2000 pixel wide image gets 0.5, then height may lower it further.
            if (imageWidth > maxW)
                this.zoom = maxW / imageWidth
            if (this.zoom * imageHeight > maxH)
                this.zoom = maxH / imageHeight
        }

        val scaledWidth = this.zoom * imageWidth
        val scaledHeight = this.zoom * imageHeight
        setPreferredSize(Dimension(PADDING + scaledWidth.toInt(), PADDING + scaledHeight.toInt()))
        // The image is centred on the whole screen, ignoring insets.
        setImageBounds((size.width - scaledWidth) / 2.0, (size.height - scaledHeight) / 2.0, scaledWidth, scaledHeight)

        isFocusable = true
        installListeners(this)
        this.addComponentListener(this)
        this.zoomLabel = MessageWindow(this)

        this.zoomLabel.label.font = Font(null, Font.PLAIN, 20)
        // The label is packed around the widest expected text so it is not resized as the
        // percentage changes, then emptied.
        this.zoomLabel.showText(" 999% ", false)
        this.zoomLabel.pack()
        this.zoomLabel.showText("", false)
        installListeners(this.zoomLabel)

        val closeButton = ExitButton("Close")
        this.resetButton = BaseButton(
            RESET_BUTTON_ID,
            null,
            ResetIconHolder.INSTANCE.resetIcon,
            GuiImageMessages.getMessage("PictureWindow.ResetBtnToolTip")
        )
        resetButton.isVisible = false

        this.toolbar = ToolbarWindow(this)
        this.toolbar.add(resetButton)
        this.toolbar.add(closeButton)
        this.toolbar.pack()
        // A duration of -1 keeps the window shown until close starts the fade out.
        setDisplayDuration(-1)
        setFadeInDelay(200)
        setFadeOutDelay(200)
        @Suppress("LeakingThis")
        ActionRegistry.register("Exit", closeButton, this)
        @Suppress("LeakingThis")
        ActionRegistry.register(RESET_BUTTON_ID, resetButton, this)
    }

    /**
     * Changes overlay ICON displayed on top-left corner of the window.
     * Image-tool can be used to crop the icon or do some basic distortions.
     * null means there is no icon ('detach' image tool).
     * @param toolOverlay image tool used to draw icon
     */
    fun setOverlay(toolOverlay: ImageTool?) {
        this.overlay = toolOverlay
        // The overlay tool's scale receives the current zoom, both here and in the wheel handler.
        if (toolOverlay != null) toolOverlay.setScale(zoom)
        // Reset is only shown while an overlay exists, and the toolbar is repacked because its
        // size changed.
        resetButton.isVisible = toolOverlay != null
        toolbar.pack()
        updateLayout()
        GlobalScope.launch(Dispatchers.Default) { repaint() }
    }

    /**
     * Version of the [image][.getImage] scaled to size of the window.
     * Does not include [icons][.setOverlay] outside original image size.
     * @return scaled image before adding rulers and other icons
     */
    val picture: Image
        get() {
            var scaledImg = image
            val transform = imageTransform
            if (transform != null) {
                val type = if (image is BufferedImage && (image as BufferedImage).type != BufferedImage.TYPE_CUSTOM)
                    (image as BufferedImage).type
                else
                    BufferedImage.TYPE_4BYTE_ABGR
                // The result is the view size divided by zoom, i.e. in unscaled image pixels,
                // rounded half up; a 300 pixel view at zoom 0.5 gives 600.
                val w = (.5 + viewWidth / zoom).toInt()
                val h = (.5 + viewHeight / zoom).toInt()
                val result = BufferedImage(w, h, type)

                val g2D = result.createGraphics()

                g2D.color = Color(0, 0, 0, 255)
                g2D.fillRect(0, 0, w, h)
                // The tool is applied with scale 1.0 because this image is drawn unscaled, unlike
                // paint which passes the zoom.
                transform.apply(g2D, 1.0)
                g2D.drawImage(image, 0, 0, imageWidth.toInt(), imageHeight.toInt(), null)
                g2D.dispose()
                scaledImg = result  // returned image
            }
            val overlay = overlay
            // The overlay gets the chance to crop the image whether or not an image tool ran.
            return if(overlay != null) overlay.cropImage(scaledImg) else scaledImg
        }

    /**
     * Content is painted by [paint]; nothing to build.
     */
    override fun buildContent() {}

    @Suppress("SpellCheckingInspection")
    fun setImageTransform(tool: ImageTransform?, now: Boolean) {
        imageTransform = tool
        if (now) repaint()
    }

    @Subscribe("Exit")
    fun onExit() { close() }

    @Subscribe(RESET_BUTTON_ID)
    fun onResetButton() {
        val fixedOverlay = overlay
        fixedOverlay?.let {
            GlobalScope.launch(Dispatchers.Default) {
                it.resetSelection()
            }
        }
    }

    /**
     * Dispose (close) this control as soon as possible.
     */
    fun close() {
        // Set before fading so onFadeOutFinished knows to dispose and showToolbar stops fading the
        // toolbar back in.
        isClosing = true
        zoomLabel.startFadeOut()
        toolbar.startFadeOut()
        startFadeOut()
    }

    override fun onFadeOutFinished() {
        super.onFadeOutFinished()
        if (isClosing)
            // The label and toolbar are disposed with this window since they are separate windows
            // it owns. Hover fade outs leave isClosing false and dispose nothing.
            GlobalScope.launch(Dispatchers.Default) {
                zoomLabel.dispose()
                toolbar.dispose()
                dispose()
            }
    }

    /**
     * Installs listeners used in this component: [MouseMotionListener].
     */
    private fun installListeners(panel: Component) {
        // The cursor is always set on this window, whatever component is passed.
        setCursor(CommonIcons.INSTANCE.handOpenCursor)
        panel.addMouseMotionListener(this)
        panel.addMouseListener(this)
        panel.addMouseWheelListener(this)
    }

    /**
     * Draws current image and zoom percentage
     * @param g graphics
     */
    override fun paint(g: Graphics?) {
        if (!ready) return
        // Drawing happens on a copy so the clip and colours do not leak into g, which the overlay
        // uses afterwards unclipped.
        val g2D = g!!.create() as Graphics2D
        g2D.color = Color.BLACK
        // A black outer and a white inner frame fill the two pixel BORDER around the view.
        g2D.drawRect(0, 0, width - 1, height - 1)
        g2D.color = Color.WHITE
        g2D.drawRect(1, 1, width - 3, height - 3)
        g2D.clipRect(BORDER, BORDER, viewWidth, viewHeight)

        val tool = imageTransform

        if (tool != null) {
            g2D.color = Color.BLACK
            // With a tool the view is cleared to black first so areas the image does not cover
            // stay black.
            g2D.fillRect(BORDER, BORDER, viewWidth, viewHeight)
            tool.apply(g2D, zoom)
        }
        val width = (imageWidth * zoom).roundToLong().toInt()
        val height = (imageHeight * zoom).roundToLong().toInt()
        g2D.drawImage(image, BORDER, BORDER, width, height, null)
        g2D.dispose()
        overlay?.drawOverlay(g, BORDER, BORDER, viewWidth, viewHeight)
    }

    private fun updateLayout() {
        layoutControls(contentX, contentY, viewWidth, viewHeight)
    }

    /**
     * Updates positions of other windows (zoom label and toolbar).
     * @param cX X of the top-left corner of the image
     * @param cY Y of the top-left corner of the image
     * @param cWidth image width [pixels]
     * @param cHeight image height [pixels]
     */
    protected open fun layoutControls(cX: Int, cY: Int, cWidth: Int, cHeight: Int) {
        if (!isVisible) return
        run {
            // The zoom label is centred on the image and the toolbar sits 10 pixels inside its
            // bottom right corner.
            val dx = (cWidth - zoomLabel.width) / 2
            val dy = (cHeight - zoomLabel.height) / 2
            zoomLabel.setLocation(cX + dx, cY + dy)
        }
        run {
            val dx = toolbar.width
            val dy = toolbar.height
            toolbar.setLocation(cX + cWidth - dx - 10, cY + cHeight - dy - 10)
        }
    }

    /**
     * Shows the toolbar when the mouse moves over the image.
     * @param mouseEvent current mouse event
     */
    override fun mouseMoved(mouseEvent: MouseEvent) {
        showToolbar()
    }

    /**
     * Fades the toolbar in unless this window is closing.
     */
    open fun showToolbar() {
        if (!isClosing) toolbar.startFadeIn()
    }

    /**
     * Moves current window if user drags it.
     * @param e current mouse event
     */
    override fun mouseDragged(e: MouseEvent) {
        if (dragging) {
            val dx = e.x - dragStartX
            val dy = e.y - dragStartY
            // e.x stays relative to the window, which moves with the drag, so the window follows
            // the offset from the press point.
            setLocation((x + dx).toInt(), (y + dy).toInt())
        }
    }

    override fun mouseClicked(e: MouseEvent) { // unused
    }

    /**
     * Picks up the image if the LEFT button is pressed.
     * @param mouseEvent current mouse event
     */
    override fun mousePressed(mouseEvent: MouseEvent) {
        val fixedOverlay = overlay
        // Dragging starts only with the left button, and only when no overlay is active, so the
        // overlay keeps the mouse.
        if (mouseEvent.button == MouseEvent.BUTTON1 && ((fixedOverlay == null) || !fixedOverlay.isActive)) {
            setCursor(CommonIcons.INSTANCE.handCloseCursor)
            dragStartX = mouseEvent.x.toDouble()
            dragStartY = mouseEvent.y.toDouble()
            dragging = true
        }
    }

    /**
     * Drops the image when the LEFT button is released.
     * @param mouseEvent current mouse event
     */
    override fun mouseReleased(mouseEvent: MouseEvent) {
        if (dragging && mouseEvent.button == MouseEvent.BUTTON1) {
            setCursor(CommonIcons.INSTANCE.handOpenCursor)
            dragging = false
        }
    }

    override fun mouseEntered(e: MouseEvent) { // unused
    }

    /**
     * If the mouse leaves image area we fade out this window and controls.
     * @param mouseEvent current mouse event
     */
    override fun mouseExited(mouseEvent: MouseEvent) {
        val mouseX = mouseEvent.xOnScreen - x
        val mouseY = mouseEvent.yOnScreen - y
        val w = width
        val h = height
        // check if we are really exiting this area
        if (mouseX >= 0 && mouseY >= 0 && mouseX <= w && mouseY < h)
            return    // triggered silently
        hideControls()
    }

    /**
     * Starts sub-controls fading away from this method if mouse has been moved out of the image area.
     */
    open fun hideControls() {
        zoomLabel.startFadeOut()
        toolbar.startFadeOut()
    }

    /**
     * Sets position (upper-left corner of the image), width and height of this control.
     * @param x1 X of the top-left corner of the image
     * @param y1 Y of the top-left corner of the image
     * @param width width of image [pixels]
     * @param height height of image [pixels]
     */
    fun setImageBounds(x1: Double, y1: Double, width: Double, height: Double) {
        // Position and size are rounded half up. The window is BORDER larger on every side so the
        // image origin stays at (x1, y1).
        this.viewWidth = width.roundToLong().toInt()
        this.viewHeight = height.roundToLong().toInt()
        setBounds(
            (x1 - BORDER).roundToLong().toInt(), (y1 - BORDER).roundToLong().toInt(),
            this.viewWidth + 2 * BORDER, this.viewHeight + 2 * BORDER
        )
    }

    /**
     * Zooming image in or out if user rotates mouse wheel.
     * @param e current mouse event
     */
    override fun mouseWheelMoved(e: MouseWheelEvent) {
        if (dragging) return
        val z = zoom
        // Each wheel notch scales by 1.02: rotation -1 zooms in by 2%, +1 zooms out to about 98%.
        val rev = 1.0 / Math.pow(1.02, e.wheelRotation.toDouble())
        val newZoom = z * rev
        // A step past a limit is refused before it is stored, so zoom and bounds stay in step.
        if (newZoom < MIN_ZOOM) return  // do not go too low
        if (newZoom > MAX_ZOOM) return  // do not go too high
        this.zoom = newZoom
        ready = false
        val fixedOverlay = overlay
        if (fixedOverlay != null) fixedOverlay.setScale(zoom)

        val oldW = viewWidth.toDouble()
        val oldH = viewHeight.toDouble()
        val newW = rev * oldW
        val newH = rev * oldH
        // The bounds grow or shrink around the pointer, so the point under it stays still; xRatio
        // is its share of the old width. The zoom label forwards its wheel events here too, so the
        // pointer is taken in this window's coordinates.
        val at = SwingUtilities.convertPoint(e.component, e.point, this)
        val xRatio = at.x / oldW
        val yRatio = at.y / oldH
        setImageBounds(
            contentX + xRatio * (oldW - newW),
            contentY + yRatio * (oldH - newH),
            newW, newH
        )
        // Shown as a rounded percentage, e.g. zoom 0.95 gives "95%".
        zoomLabel.showText((100 * this.zoom).roundToLong().toInt().toString() + "%", true)
        ready = true
    }

    override fun componentResized(e: ComponentEvent) {
        updateLayout()
    }

    override fun componentMoved(e: ComponentEvent) {
        updateLayout()
    }

    override fun componentShown(e: ComponentEvent) {
        updateLayout()
        zoomLabel.isVisible = true
        toolbar.isVisible = true
        // The window fades in only once shown. Its helper windows are made visible with it and
        // hidden with it.
        startFadeIn()
    }

    override fun componentHidden(e: ComponentEvent) {
        zoomLabel.isVisible = false
        toolbar.isVisible = false
    }

    companion object {
        /**
         * Definition of serialVersionUID
         */
        private const val serialVersionUID = 8437632466586418875L
        private const val RESET_BUTTON_ID = "resetBtn"

        /**
         * Wheel zoom limits; the same range bounds the initial zoom in the constructor.
         */
        private const val MIN_ZOOM = 0.1
        private const val MAX_ZOOM = 2.0
        private const val BORDER = 2
        private const val PADDING = 4

        private val converter = BufferedImageConverter(null)

        /**
         * The image itself when it is a [BufferedImage], otherwise an ABGR copy of it.
         */
        fun toBufferedImage(image: Image): BufferedImage = converter.toBufferedImage(image)
    }
}
