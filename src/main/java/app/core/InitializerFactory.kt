/*
 * A ViewModel factory that finds the requested class among the given initializers and builds it
 * from the supplied extras. The plain create without extras always throws.
 */
package app.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class InitializerFactory(vararg initializers: Initializer<*>) : ViewModelProvider.Factory {

  val initializers: Array<out Initializer<*>> = initializers

  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    throw UnsupportedOperationException(
      "Factory.create(String) is unsupported.  This Factory requires " +
        "`CreationExtras` to be passed into `create` method."
    )
  }

  fun <T : ViewModel> create(modelClass: Class<T>, extras: MutableExtras): T {
    var result: ViewModel? = null
    // Every matching initializer's factory is invoked and only the last result is kept, so with
    // duplicate classes the later entry wins.
    for (initializer: Initializer<*> in initializers) {
      if (initializer.modelClass == modelClass) {
        @Suppress("UNCHECKED_CAST") // Checked with modelClass
        result = initializer.factory.invoke(extras) as? T
      }
    }
    // With no match, result stays null and requireNotNull throws IllegalArgumentException naming
    // the class.
    requireNotNull(result) { "No initializer set for given class ${modelClass.name}" }
    @Suppress("UNCHECKED_CAST") // Checked in initializer invocation
    return result as T
  }
}
