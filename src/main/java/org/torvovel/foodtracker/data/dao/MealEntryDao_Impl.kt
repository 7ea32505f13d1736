/*
 * Runs the SQL behind MealEntryDao against meal_entries, binding each MealEntry field as a
 * statement parameter and turning each result row back into a MealEntry. Writes use a writable
 * connection inside a transaction via performSuspending. observeAllForUser is a Flow that Room
 * re-runs whenever meal_entries changes. Every column here is non-null, so there are no NULL
 * checks and no type converters.
 */
package org.torvovel.foodtracker.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import org.torvovel.foodtracker.data.entity.MealEntry

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class MealEntryDao_Impl(
  __db: RoomDatabase,
) : MealEntryDao {
  /**
   * Set once in init; every query borrows a connection from it.
   */
  private val __db: RoomDatabase

  /**
   * Holds the INSERT and the UPDATE used as its fallback when the id already exists.
   */
  private val __upsertAdapterOfMealEntry: EntityUpsertAdapter<MealEntry>
  init {
    this.__db = __db
    this.__upsertAdapterOfMealEntry = EntityUpsertAdapter<MealEntry>(object : EntityInsertAdapter<MealEntry>() {
      // Seven parameters in column order; bind() fills them by the same indexes.
      protected override fun createQuery(): String = "INSERT INTO `meal_entries` (`id`,`userId`,`mealId`,`foodId`,`servingMultiplier`,`createdAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: MealEntry) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.mealId)
        statement.bindText(4, entity.foodId)
        // The multiplier is stored as a floating-point value, so half a serving is kept as 0.5.
        statement.bindDouble(5, entity.servingMultiplier)
        statement.bindLong(6, entity.createdAt)
        statement.bindLong(7, entity.updatedAt)
      }
    }, object : EntityDeleteOrUpdateAdapter<MealEntry>() {
      // Parameter 8 fills WHERE id = ?, so the row is found by its id and the id itself never
      // changes.
      protected override fun createQuery(): String = "UPDATE `meal_entries` SET `id` = ?,`userId` = ?,`mealId` = ?,`foodId` = ?,`servingMultiplier` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: MealEntry) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.mealId)
        statement.bindText(4, entity.foodId)
        statement.bindDouble(5, entity.servingMultiplier)
        statement.bindLong(6, entity.createdAt)
        statement.bindLong(7, entity.updatedAt)
        statement.bindText(8, entity.id)
      }
    })
  }

  /**
   * Inserts a new entry, or overwrites every column of the existing one with the same id.
   */
  public override suspend fun upsert(entry: MealEntry): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfMealEntry.upsert(_connection, entry)
  }

  public override fun observeAllForUser(userId: String): Flow<List<MealEntry>> {
    // Returns the oldest entry first; entries that tie on createdAt come back in no set order.
    val _sql: String = "SELECT * FROM meal_entries WHERE userId = ? ORDER BY createdAt ASC"
    // Watches only meal_entries, so a write there re-runs this block and emits a new list. A user
    // with no entries gets an empty list.
    return createFlow(__db, false, arrayOf("meal_entries")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        // Columns are looked up by name, so table column order does not matter. A missing column
        // throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfMealId: Int = getColumnIndexOrThrow(_stmt, "mealId")
        val _columnIndexOfFoodId: Int = getColumnIndexOrThrow(_stmt, "foodId")
        val _columnIndexOfServingMultiplier: Int = getColumnIndexOrThrow(_stmt, "servingMultiplier")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<MealEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item: MealEntry
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpMealId: String
          _tmpMealId = _stmt.getText(_columnIndexOfMealId)
          val _tmpFoodId: String
          _tmpFoodId = _stmt.getText(_columnIndexOfFoodId)
          val _tmpServingMultiplier: Double
          _tmpServingMultiplier = _stmt.getDouble(_columnIndexOfServingMultiplier)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Positional arguments, in MealEntry's parameter order.
          _item = MealEntry(_tmpId,_tmpUserId,_tmpMealId,_tmpFoodId,_tmpServingMultiplier,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * An id with no row deletes nothing and does not throw.
   */
  public override suspend fun deleteById(id: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM meal_entries WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes every entry whose mealId matches in one statement. Zero matches is not an error, and
   * this statement leaves the meals table alone.
   */
  public override suspend fun deleteAllForMeal(mealId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM meal_entries WHERE mealId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, mealId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Empty, because this class uses no type converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
