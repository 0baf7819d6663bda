package com.dorrirex.proxy.ind.data.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A received push message, kept for the notifications screen. */
@Entity(tableName = "notifications")
class Notification {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var title: String? = null
    var body: String? = null
    var receiveTime: Long = 0
    var read: Boolean = false
}
