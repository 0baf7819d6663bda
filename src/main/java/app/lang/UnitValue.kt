package app.lang

/** The one value of a call that returns nothing. */
object UnitValue
