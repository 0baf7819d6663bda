package com.dorrirex.proxy.ind.data.models

import android.graphics.drawable.Drawable

/** An installed app that may use the VPN; [isActive] = it does. */
class Application(val name: String, val packageName: String, val icon: Drawable) {
    var isActive = true
}
