/*
 * Holds only the database handle; SyncEventDao declares no methods, so there is nothing to
 * implement.
 */
package org.torvovel.foodtracker.data.dao

import androidx.room.RoomDatabase
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class SyncEventDao_Impl(
  __db: RoomDatabase,
) : SyncEventDao {
  private val __db: RoomDatabase
  init {
    this.__db = __db
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
