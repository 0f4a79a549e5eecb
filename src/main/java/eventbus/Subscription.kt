package eventbus

/** The handler is held strongly: the [EventDispatcher] is referenced from nowhere else. */
class Subscription(val handler: EventHandler?, val details: SubscriptionDetails?) {
    override fun toString(): String = "Subscription [handler=$handler, details=$details]"
}
