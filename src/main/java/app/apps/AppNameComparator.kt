/*
 * Orders Applications by name using case-sensitive String.compareTo.
 */
package app.apps

import com.dorrirex.proxy.ind.data.models.Application

object AppNameComparator : Function2<Application, Application, Int> {
    override fun invoke(app1: Application, app2: Application) =
        app1.name.compareTo(app2.name)
}
