package app.core

/** What the tunnel engine connects with. */
class VpnProfile(var name: String, var username: String? = null, var password: String? = null)
