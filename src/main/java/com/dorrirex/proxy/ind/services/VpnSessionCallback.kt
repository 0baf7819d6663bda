package com.dorrirex.proxy.ind.services

import qg.d_2
import qg.b_2
import qg.z_2

import utils.DeviceUtils
import logging.Logger

class VpnSessionCallback(private val service: VPNService): d_2<Void> {
    override fun a(call: b_2<Void>, response: z_2<Void>) = Logger.log(od.a_2.a(5192308641038465549L))

    override fun b(call: b_2<Void>, t: Throwable) {
        Logger.log(od.a_2.a(5192308516484413965L) + t.message)
        // Unlike the status check, a failure here stops the service only when no network is
        // available.
        if(!DeviceUtils.isNetworkAvailable())
            service.scheduleStop()
    }
}
