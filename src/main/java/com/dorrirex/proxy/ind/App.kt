package com.dorrirex.proxy.ind

import app.base.BaseApplication
import com.dorrirex.proxy.ind.activities.MainActivity

/** The manifest's Application: BaseApplication for MainActivity. */
open class App : BaseApplication<MainActivity>()
