package com.ironsource

import com.dorrirex.proxy.ind.services.VPNService

/** The app's own glue (not ironSource API): the callback VPNService hands with a password request. */
class zu(service: VPNService) : VpnServiceCallback(service)
