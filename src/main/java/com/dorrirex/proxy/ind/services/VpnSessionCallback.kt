/*
 * Logs the outcome of a call with an empty body. A response is only logged, whatever its code. A
 * failure logs the error message and asks the service to schedule a stop, but only when no network
 * is available.
 */
package com.dorrirex.proxy.ind.services

import retrofit2.Callback
import retrofit2.Call
import retrofit2.Response

import app.core.DeviceUtils
import app.logging.Logger
import app.strings.StringTable

class VpnSessionCallback(private val service: VPNService): Callback<Void> {
    override fun onResponse(call: Call<Void>, response: Response<Void>) = Logger.log(StringTable.get(5192308641038465549L))

    override fun onFailure(call: Call<Void>, t: Throwable) {
        Logger.log(StringTable.get(5192308516484413965L) + t.message)
        if(!DeviceUtils.isNetworkAvailable())
            service.scheduleStop()
    }
}
