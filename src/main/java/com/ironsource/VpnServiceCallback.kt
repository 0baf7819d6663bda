package com.ironsource

import com.dorrirex.proxy.ind.services.VPNService
import vpn.callbacks.VpnCallback

/** The app's own glue (not ironSource API): a password answer goes to [service]. */
open class VpnServiceCallback(@JvmField val service: VPNService) : VpnCallback
