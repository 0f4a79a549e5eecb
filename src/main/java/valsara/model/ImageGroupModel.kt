package valsara.model

import eventbus.ActionRegistry
import eventbus.EventParams
import eventbus.annotation.ActionParam
import eventbus.annotation.Subscribe
import valsara.conf.ConfigurationBean
import valsara.model.data.GroupBean
import valsara.model.data.Picture

/**
 * The match and group stage over an [ImageMatchModel]. It keeps the group count and the count of
 * images in groups from the group events, which all arrive on the Swing thread, and tells the
 * view about them.
 */
class ImageGroupModel {
    @Volatile
    private var analyzer: ImageMatchModel? = null
    /**
     * Plain fields, changed only by the Swing-thread event handlers and clear().
     */
    private var imageMatchCount = 0
    private var groupCount = 0

    /** Images that are in a group. */
    fun getImageMatchCount(): Int = imageMatchCount

    fun getGroupCount(): Int = groupCount

    fun start(images: List<Picture>, conf: ConfigurationBean, onDone: () -> Unit) {
        val model = ImageMatchModel(images)
        analyzer = model
        model.start(conf) { ImageGroupJoinCallback(this, onDone).invokeCallback() }
    }

    fun stop() {
        // Does nothing before the first start.
        analyzer?.cancel()
    }

    /**
     * Suspends until the running match has finished or been cancelled.
     */
    @JvmName("joinTs")
    suspend fun stopSuspend() {
        analyzer?.join()
    }

    /**
     * Must run on the Swing thread, with no run going on.
     */
    fun clear() {
        // Counts are reset before the events fire, so listeners read zero.
        imageMatchCount = 0
        groupCount = 0
        ActionRegistry.fire("GroupListCleared")
        fireCountChanged()
    }

    @Subscribe("GroupCreated")
    fun onGroupCreated() {
        groupCount++
        fireCountChanged()
    }

    @Subscribe("GroupChanged")
    fun onGroupChanged(@ActionParam("Group") group: GroupBean, @ActionParam("ImageInGroupsCountChange") change: Int) {
        // change is negative when images leave the group.
        imageMatchCount += change
        ActionRegistry.fire("ImageGroupCount", EventParams().put("Group", group))
        fireCountChanged()
    }

    @Subscribe("GroupRemoved")
    fun onGroupRemoved(@ActionParam("ImageInGroupsCountChange") change: Int) {
        groupCount--
        imageMatchCount += change
        fireCountChanged()
    }

    private fun fireCountChanged() {
        // Only the group count travels with the event; listeners read the image count through
        // getImageMatchCount.
        ActionRegistry.fire("GroupOrImageCountChanged", EventParams().put("GroupCount", groupCount))
    }

    init {
        ActionRegistry.register("GroupCreated", this)
        ActionRegistry.register("GroupChanged", this)
        ActionRegistry.register("GroupRemoved", this)
    }

    companion object {
        @JvmField
        val companion = ImageMatchFacade(null)

        @JvmStatic
        fun setAnalyzer(model: ImageGroupModel, analyzer: ImageMatchModel?) {
            // Replaces the reference without cancelling the previous analyzer.
            model.analyzer = analyzer
        }
    }
}
