package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dorrirex.proxy.ind.data.models.Server

/** Stored server list (blocking calls: use off the main thread). */
@Dao
abstract class ServerRepoDao {
    @Query("SELECT * FROM servers WHERE id = :id")
    abstract fun findById(id: Int): Server?

    @Query("SELECT * FROM servers")
    abstract fun getAll(): List<Server>

    @Query("DELETE FROM servers")
    abstract fun deleteAll()

    /** Replaces rows with the same id. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(servers: List<Server>)
}
