/*
 * Room database holding the servers and notifications tables, built on first use and shared as one
 * instance.
 */
package com.dorrirex.proxy.ind.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.dao.ServerRepoDao
import com.dorrirex.proxy.ind.data.models.Notification
import com.dorrirex.proxy.ind.data.models.Server

@Database(entities = [Server::class, Notification::class], version = 1, exportSchema = false)
abstract class AppDB : RoomDatabase() {
    abstract fun serverDao(): ServerRepoDao
    abstract fun notificationDao(): NotificationDao

    companion object {
        /** The one database; tests may set their own (e.g. Room.inMemoryDatabaseBuilder) before first use. */
        @Volatile @JvmStatic var db: AppDB? = null

        /**
         * The volatile field is read without a lock, and only when it is null does the code lock
         * and check again. This way, concurrent first calls build a single database.
         * applicationContext keeps the database from holding on to an activity.
         */
        @JvmStatic fun getInstance(context: Context): AppDB = db ?: synchronized(this) {
            db ?: Room.databaseBuilder(context.applicationContext, AppDB::class.java, "app.db").build().also { db = it }
        }
    }
}
