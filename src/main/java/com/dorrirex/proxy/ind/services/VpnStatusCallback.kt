/*
 * Handles a status call's result. A successful response is only logged. An HTTP error logs its
 * code and schedules a reconnect. A transport failure logs the message and reconnects only while
 * the network is up, so with no network nothing is retried here.
 */
package com.dorrirex.proxy.ind.services

import retrofit2.Callback
import retrofit2.Call
import retrofit2.Response

import app.core.DeviceUtils
import app.logging.Logger
import app.strings.StringTable

class VpnStatusCallback(private val service: VPNService): Callback<Void> {
    override fun onResponse(call: Call<Void>, response: Response<Void>) {
        // isSuccessful covers codes 200 to 299, so a 404, for example, reaches the else branch and
        // triggers a reconnect.
        if(response.isSuccessful)
            Logger.log(StringTable.get(5192309354003036685L))
        else {
            Logger.log(StringTable.get(5192309272398658061L) + response.code())
            service.scheduleReconnect()
        }
    }

    override fun onFailure(call: Call<Void>, t: Throwable) {
        Logger.log(StringTable.get(5192309165024475661L) + t.message)
        if(DeviceUtils.isNetworkAvailable())
            service.scheduleReconnect()
    }
}
