package eventbus

/** Details about how a subscribed handler is called; none are defined yet. */
class SubscriptionDetails
