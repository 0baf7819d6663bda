package com.dorrirex.proxy.ind.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.dorrirex.proxy.ind.data.models.Notification

@Dao
abstract class NotificationDao {
    /** Returns the new row id. */
    @Insert
    abstract suspend fun insert(notification: Notification): Long

    /** Newest first. */
    @Query("SELECT * FROM notifications ORDER BY receiveTime DESC, id DESC")
    abstract suspend fun getNotifications(): List<Notification>

    @Query("UPDATE notifications SET read = 1 WHERE id = :id")
    abstract suspend fun markRead(id: Long)

    @Query("DELETE FROM notifications WHERE id = :id")
    abstract suspend fun deleteNotification(id: Long)

    /**
     * There is no notifications endpoint: this syncs the stored notifications to the database file
     * (a full checkpoint of the write-ahead log). Returns SQLite's busy flag (0 = done).
     */
    suspend fun sync(): Int = checkpoint(SimpleSQLiteQuery("PRAGMA wal_checkpoint(FULL)"))

    @RawQuery
    protected abstract suspend fun checkpoint(query: SupportSQLiteQuery): Int
}
