/*
 * Tests the action registry. Listeners are registered for an action name, optionally bound to one
 * source object. Dispatched actions reach them through methods marked with Subscribe, and event
 * parameters reach method arguments by key.
 */
package eventbus

import eventbus.annotation.ActionParam
import eventbus.annotation.Required
import eventbus.annotation.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test

class EventBusTest {
    /**
     * Records what each subscribed method receives, so the tests can compare it.
     */
    class Recorder {
        val heard = ArrayList<Any?>()

        @Subscribe("BusTestClick")
        fun onClick() {
            heard.add("click")
        }

        @Subscribe("BusTestData")
        fun onData(@ActionParam("Name") name: String, @ActionParam("Count") count: Int) {
            heard.add("$name:$count")
        }

        /**
         * Marked Required, so the test expects this method to be skipped when the event has no
         * Group entry.
         */
        @Subscribe("BusTestData")
        fun onGroup(@Required @ActionParam("Group") group: Any?) {
            heard.add(group)
        }
    }

    @Test
    fun sourceBoundListenerHearsOnlyItsSourceAndAnySourceListenerHearsAll() {
        val button = Any()
        val other = Any()
        val bound = Recorder()
        val any = Recorder()
        ActionRegistry.register("BusTestClick", button, bound)
        ActionRegistry.register("BusTestClick", any)

        // Three deliveries, from the bound source, from another source and with no source: only
        // the first reaches the bound recorder, all three reach the unbound one.
        ActionRegistry.get("BusTestClick").dispatch(button)
        ActionRegistry.fire("BusTestClick", other)
        ActionRegistry.fire("BusTestClick")

        assertEquals(listOf("click"), bound.heard)
        assertEquals(listOf("click", "click", "click"), any.heard)
    }

    @Test
    fun parametersArriveByKeyAndRequiredMissingSkipsTheMethod() {
        val recorder = Recorder()
        ActionRegistry.register("BusTestData", recorder)

        ActionRegistry.fire("BusTestData", EventParams().put("Count", 3).put("Name", "a"))
        ActionRegistry.fire("BusTestData", EventParams().put("Name", "b").put("Count", 4).put("Group", "g"))

        // Compared as a set so the test does not rely on the order of the two methods. The size
        // check then shows the event without Group added no entry through onGroup.
        assertEquals(setOf("a:3", "b:4", "g"), recorder.heard.toSet())
        assertEquals(3, recorder.heard.size)
    }
}
