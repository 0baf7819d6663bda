package com.dorrirex.proxy.ind.data.models

/** Answer of the API's request-ip: the address the request came from. */
class Setting {
    var ip: String? = null
}
