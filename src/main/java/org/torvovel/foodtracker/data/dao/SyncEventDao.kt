package org.torvovel.foodtracker.data.dao

import androidx.room.Dao

/** Nothing reads or writes the events table yet. */
@Dao
interface SyncEventDao
