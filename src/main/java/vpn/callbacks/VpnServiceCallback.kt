package vpn.callbacks

import com.dorrirex.proxy.ind.services.VPNService

/** The callback VPNService hands with a password request: a password answer goes to [service]. */
class VpnServiceCallback(@JvmField val service: VPNService) : VpnCallback
