package app.core

/** Just like [CreationExtras] but with its content mutable. */
class MutableExtras(initialExtras: CreationExtras) : CreationExtras() {

  /**
   * Starts with no entries.
   */
  constructor() : this(CreationExtras.Empty)

  /**
   * Copies every entry of initialExtras into this instance's map.
   */
  init {
    this.asMap.putAll(initialExtras.asMap)
  }
}
