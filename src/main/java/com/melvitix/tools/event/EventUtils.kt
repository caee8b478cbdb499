package com.melvitix.tools.event

import org.greenrobot.eventbus.EventBus

/**
 * Thin wrapper over the default EventBus. Registering twice or unregistering an unknown
 * subscriber is a no-op.
 */
object EventUtils {

    fun register(subscriber: Any) {
        val bus = EventBus.getDefault()
        // The check makes repeated calls harmless; EventBus throws on a second registration of the
        // same subscriber.
        if (!bus.isRegistered(subscriber)) bus.register(subscriber)
    }

    fun unregister(subscriber: Any) {
        val bus = EventBus.getDefault()
        if (bus.isRegistered(subscriber)) bus.unregister(subscriber)
    }

    /**
     * Takes any event object, so BaseEvent of any payload type and other event classes both post.
     */
    fun post(baseEvent: Any) {
        EventBus.getDefault().post(baseEvent)
    }
}
