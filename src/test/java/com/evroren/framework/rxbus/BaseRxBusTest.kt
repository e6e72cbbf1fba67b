/*
 * Checks that a BaseRxBus subclass delivers each post only to the subscribers present at that
 * moment, with no replay to late subscribers.
 */
package com.evroren.framework.rxbus

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseRxBusTest {
    private class Bus : BaseRxBus<String>()

    @Test
    fun postReachesCurrentSubscribersOnly() {
        val bus = Bus()
        /**
         * Nobody is subscribed yet, so neither observer below should ever see this value.
         */
        bus.post("before")
        val first = bus.observable.test()
        val second = bus.observable.test()
        bus.post("one")
        second.dispose()
        bus.post("two")
        first.assertValues("one", "two")
        second.assertValues("one")
    }
}
