package com.dorrirex.proxy.ind.services

import qg.d_2
import qg.b_2
import qg.z_2

import utils.DeviceUtils
import logging.Logger

class VpnStatusCallback(private val service: VPNService): d_2<Void> {
    override fun a(call: b_2<Void>, response: z_2<Void>) {
        // A successful response is only logged. Any other response schedules a reconnect.
        if(response.a())
            Logger.log(od.a_2.a(5192309354003036685L))
        else {
            Logger.log(od.a_2.a(5192309272398658061L) + response.a.d)
            service.scheduleReconnect()
        }
    }

    override fun b(call: b_2<Void>, t: Throwable) {
        Logger.log(od.a_2.a(5192309165024475661L) + t.message)
        // A failed call reconnects only while a network is available.
        if(DeviceUtils.isNetworkAvailable())
            service.scheduleReconnect()
    }
}
