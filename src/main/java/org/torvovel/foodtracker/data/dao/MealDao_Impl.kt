/*
 * Runs the SQL behind MealDao against the meals table, binding Meal fields as statement parameters
 * and turning result rows back into Meal objects. Writes go through performSuspending on a
 * writable connection inside a transaction. getById uses a read-only connection with no
 * transaction. observeAllForUser wraps its query in a Flow that Room re-runs whenever the meals
 * table changes. The two adapters built in init hold the column-to-parameter mapping for update
 * and upsert. The shared Converters instance turns MealStatus to and from stored text in both
 * directions.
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
import org.torvovel.foodtracker.data.Converters
import org.torvovel.foodtracker.data.entity.Meal
import org.torvovel.foodtracker.data.entity.MealStatus

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class MealDao_Impl(
  __db: RoomDatabase,
) : MealDao {
  /**
   * The database that every method borrows its connection from; it is set once in init.
   */
  private val __db: RoomDatabase

  /**
   * One Converters instance serves every bind and read path; this class uses it only for
   * MealStatus.
   */
  private val __converters: Converters = Converters()

  /**
   * Backs update(). It runs an UPDATE keyed on id, so a meal whose id has no row changes nothing
   * and raises no error.
   */
  private val __updateAdapterOfMeal: EntityDeleteOrUpdateAdapter<Meal>

  /**
   * Backs upsert() and holds both the insert statement and its fallback update statement.
   */
  private val __upsertAdapterOfMeal: EntityUpsertAdapter<Meal>
  init {
    this.__db = __db
    this.__updateAdapterOfMeal = object : EntityDeleteOrUpdateAdapter<Meal>() {
      // Parameters 1 to 10 set every column, including id to its own value, and parameter 11 picks
      // the row. The bind calls below must follow this exact order.
      protected override fun createQuery(): String = "UPDATE OR ABORT `meals` SET `id` = ?,`userId` = ?,`timestamp` = ?,`dayNominal` = ?,`label` = ?,`notes` = ?,`status` = ?,`closedAt` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Meal) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindLong(3, entity.timestamp)
        // Nullable columns bind SQL NULL rather than a placeholder value, so a missing day, label,
        // notes or close time reads back as null.
        val _tmpDayNominal: Long? = entity.dayNominal
        if (_tmpDayNominal == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpDayNominal)
        }
        val _tmpLabel: String? = entity.label
        if (_tmpLabel == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpLabel)
        }
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpNotes)
        }
        // Status is stored as the text that Converters.fromMealStatus returns and is read back
        // through toMealStatus. The two must stay inverse of each other, or saved meals will not
        // read back as they were written.
        statement.bindText(7, __converters.fromMealStatus(entity.status))
        val _tmpClosedAt: Long? = entity.closedAt
        if (_tmpClosedAt == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpClosedAt)
        }
        statement.bindLong(9, entity.createdAt)
        statement.bindLong(10, entity.updatedAt)
        // Parameter 11 fills WHERE id = ?, so the row is found by the meal's current id and this
        // path cannot change a meal's id.
        statement.bindText(11, entity.id)
      }
    }
    // The plain INSERT fails on an existing id; the upsert adapter then runs the UPDATE instead.
    this.__upsertAdapterOfMeal = EntityUpsertAdapter<Meal>(object : EntityInsertAdapter<Meal>() {
      // Ten parameters in table column order with no WHERE clause; bind() below fills them in the
      // same order.
      protected override fun createQuery(): String = "INSERT INTO `meals` (`id`,`userId`,`timestamp`,`dayNominal`,`label`,`notes`,`status`,`closedAt`,`createdAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Meal) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindLong(3, entity.timestamp)
        val _tmpDayNominal: Long? = entity.dayNominal
        if (_tmpDayNominal == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpDayNominal)
        }
        val _tmpLabel: String? = entity.label
        if (_tmpLabel == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpLabel)
        }
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpNotes)
        }
        statement.bindText(7, __converters.fromMealStatus(entity.status))
        val _tmpClosedAt: Long? = entity.closedAt
        if (_tmpClosedAt == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpClosedAt)
        }
        statement.bindLong(9, entity.createdAt)
        statement.bindLong(10, entity.updatedAt)
      }
    }, object : EntityDeleteOrUpdateAdapter<Meal>() {
      // The fallback update for upsert. It has the same column layout as the update adapter above,
      // with id again bound last for the WHERE clause.
      protected override fun createQuery(): String = "UPDATE `meals` SET `id` = ?,`userId` = ?,`timestamp` = ?,`dayNominal` = ?,`label` = ?,`notes` = ?,`status` = ?,`closedAt` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Meal) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindLong(3, entity.timestamp)
        val _tmpDayNominal: Long? = entity.dayNominal
        if (_tmpDayNominal == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpDayNominal)
        }
        val _tmpLabel: String? = entity.label
        if (_tmpLabel == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpLabel)
        }
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpNotes)
        }
        statement.bindText(7, __converters.fromMealStatus(entity.status))
        val _tmpClosedAt: Long? = entity.closedAt
        if (_tmpClosedAt == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpClosedAt)
        }
        statement.bindLong(9, entity.createdAt)
        statement.bindLong(10, entity.updatedAt)
        statement.bindText(11, entity.id)
      }
    })
  }

  /**
   * Runs on a writable connection inside a transaction (false means not read-only, true means in a
   * transaction). The affected-row count from handle is dropped, so callers cannot tell whether
   * any row matched.
   */
  public override suspend fun update(meal: Meal): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfMeal.handle(_connection, meal)
  }

  /**
   * Inserts a new meal, or overwrites every column of the existing one with the same id.
   */
  public override suspend fun upsert(meal: Meal): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfMeal.upsert(_connection, meal)
  }

  public override fun observeAllForUser(userId: String): Flow<List<Meal>> {
    // Returns the oldest timestamp first; meals with equal timestamps come back in no set order.
    val _sql: String = "SELECT * FROM meals WHERE userId = ? ORDER BY timestamp ASC"
    // Runs outside a transaction and watches only the meals table. Each change to that table
    // re-runs this block and emits a fresh list. A user with no meals gets an empty list, not
    // null.
    return createFlow(__db, false, arrayOf("meals")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        // Columns are found by name, so the order of columns in the table does not matter. A
        // missing column throws here, before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfDayNominal: Int = getColumnIndexOrThrow(_stmt, "dayNominal")
        val _columnIndexOfLabel: Int = getColumnIndexOrThrow(_stmt, "label")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfClosedAt: Int = getColumnIndexOrThrow(_stmt, "closedAt")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<Meal> = mutableListOf()
        while (_stmt.step()) {
          val _item: Meal
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpDayNominal: Long?
          if (_stmt.isNull(_columnIndexOfDayNominal)) {
            _tmpDayNominal = null
          } else {
            _tmpDayNominal = _stmt.getLong(_columnIndexOfDayNominal)
          }
          val _tmpLabel: String?
          if (_stmt.isNull(_columnIndexOfLabel)) {
            _tmpLabel = null
          } else {
            _tmpLabel = _stmt.getText(_columnIndexOfLabel)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpStatus: MealStatus
          val _tmp: String
          // Status has no null check; the column is read as text and passed straight to
          // toMealStatus.
          _tmp = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = __converters.toMealStatus(_tmp)
          val _tmpClosedAt: Long?
          if (_stmt.isNull(_columnIndexOfClosedAt)) {
            _tmpClosedAt = null
          } else {
            _tmpClosedAt = _stmt.getLong(_columnIndexOfClosedAt)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // The constructor arguments are positional and must follow Meal's parameter order.
          _item = Meal(_tmpId,_tmpUserId,_tmpTimestamp,_tmpDayNominal,_tmpLabel,_tmpNotes,_tmpStatus,_tmpClosedAt,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses a read-only connection without a transaction. Only the first matching row, if any, is
   * read.
   */
  public override suspend fun getById(id: String): Meal? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM meals WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
      val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
      val _columnIndexOfDayNominal: Int = getColumnIndexOrThrow(_stmt, "dayNominal")
      val _columnIndexOfLabel: Int = getColumnIndexOrThrow(_stmt, "label")
      val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfClosedAt: Int = getColumnIndexOrThrow(_stmt, "closedAt")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _result: Meal?
      if (_stmt.step()) {
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpUserId: String
        _tmpUserId = _stmt.getText(_columnIndexOfUserId)
        val _tmpTimestamp: Long
        _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
        val _tmpDayNominal: Long?
        if (_stmt.isNull(_columnIndexOfDayNominal)) {
          _tmpDayNominal = null
        } else {
          _tmpDayNominal = _stmt.getLong(_columnIndexOfDayNominal)
        }
        val _tmpLabel: String?
        if (_stmt.isNull(_columnIndexOfLabel)) {
          _tmpLabel = null
        } else {
          _tmpLabel = _stmt.getText(_columnIndexOfLabel)
        }
        val _tmpNotes: String?
        if (_stmt.isNull(_columnIndexOfNotes)) {
          _tmpNotes = null
        } else {
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
        }
        val _tmpStatus: MealStatus
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfStatus)
        _tmpStatus = __converters.toMealStatus(_tmp)
        val _tmpClosedAt: Long?
        if (_stmt.isNull(_columnIndexOfClosedAt)) {
          _tmpClosedAt = null
        } else {
          _tmpClosedAt = _stmt.getLong(_columnIndexOfClosedAt)
        }
        val _tmpCreatedAt: Long
        _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        _result = Meal(_tmpId,_tmpUserId,_tmpTimestamp,_tmpDayNominal,_tmpLabel,_tmpNotes,_tmpStatus,_tmpClosedAt,_tmpCreatedAt,_tmpUpdatedAt)
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deleting an id that has no row affects nothing and does not throw.
   */
  public override suspend fun deleteById(id: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM meals WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      // step() runs the DELETE once; its return value is ignored because a DELETE yields no rows.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Empty, because Converters is created directly in this class rather than supplied through the
     * database builder.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
