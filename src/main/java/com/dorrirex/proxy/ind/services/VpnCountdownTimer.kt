/*
 * When the VpnTimer finishes, it marks the service's connection as failed, cancels any pending
 * connect job and disconnects; ticks are ignored.
 */
package com.dorrirex.proxy.ind.services

import timer.VpnTimer

class VpnCountdownTimer(private val service: VPNService): VpnTimer() {
    override fun onTick(secsLeft: Long) {}

    override fun onFinish() {
        service.let {
            it.connectionFailed = true
            it.connectJob?.cancel()
            it.disconnect()
        }
    }
}
