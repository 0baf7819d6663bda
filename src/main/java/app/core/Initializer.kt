/*
 * Pairs a ViewModel class with a function that builds it from CreationExtras.
 */
package app.core

import androidx.lifecycle.ViewModel

class Initializer<T : ViewModel>(
  val modelClass: Class<T>,
  val factory: (CreationExtras) -> T
) {

}
