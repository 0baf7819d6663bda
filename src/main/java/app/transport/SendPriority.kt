package app.transport

enum class SendPriority { DEFAULT, HIGHEST }
