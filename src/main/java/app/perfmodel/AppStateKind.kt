package app.perfmodel

/** The app state a metric was taken in. */
enum class AppStateKind { FOREGROUND_BACKGROUND }
