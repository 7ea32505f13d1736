/*
 * Stores and reads Food rows in the foods table through a RoomDatabase. Writes go through two
 * adapters built once in init. One binds all fifteen columns into an INSERT OR REPLACE. The other
 * binds them into an UPDATE keyed by id. Both turn kind into text with the same Converters
 * instance that the reads use to turn it back into a FoodKind. One-shot reads and deletes run
 * inside performSuspending, while the two observe methods wrap their query in createFlow over the
 * foods table so the list is re-read when that table changes. Every read builds Food column by
 * column and closes its statement in a finally block.
 */
package org.torvovel.foodtracker.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import org.torvovel.foodtracker.data.Converters
import org.torvovel.foodtracker.data.entity.Food
import org.torvovel.foodtracker.data.entity.FoodKind

/**
 * The suppressed warnings are only for the casts and unchecked operations this class might hold;
 * the annotation has no effect at run time.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class FoodDao_Impl(
  __db: RoomDatabase,
) : FoodDao {
  /**
   * The single database that every write, read and flow in this class runs against; it is set once
   * in init and never reassigned.
   */
  private val __db: RoomDatabase

  /**
   * One Converters instance shared by the adapters and all read methods, so kind is written and
   * read back through the same pair of functions.
   */
  private val __converters: Converters = Converters()

  /**
   * Built once in init and reused by both upsert and insertAll; its statement text and bind order
   * must stay in step with the foods columns.
   */
  private val __insertAdapterOfFood: EntityInsertAdapter<Food>

  /**
   * Used only by update; it binds the same fifteen values as the insert adapter plus the id again
   * for the WHERE clause.
   */
  private val __updateAdapterOfFood: EntityDeleteOrUpdateAdapter<Food>
  init {
    this.__db = __db
    // Both adapters are created here rather than at declaration because they capture __converters,
    // which is initialised above.
    this.__insertAdapterOfFood = object : EntityInsertAdapter<Food>() {
      // OR REPLACE makes this an upsert: in SQLite a row that clashes on a unique key is deleted
      // and the new row inserted, so no conflict error reaches the caller. The fifteen
      // placeholders are numbered 1 to 15 in the column order listed here.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `foods` (`id`,`userId`,`name`,`kind`,`servingSizeDescription`,`kcalPerServing`,`carbsGramsPerServing`,`proteinGramsPerServing`,`fatGramsPerServing`,`micronutrients_json`,`incomplete`,`useCount`,`lastUsedAt`,`createdAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Each bind index must match the position of its column in createQuery; moving a column in
      // one place but not the other writes values into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: Food) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.name)
        // kind is stored as the text returned by fromFoodKind, and every query that filters or
        // reads kind relies on the same conversion.
        statement.bindText(4, __converters.fromFoodKind(entity.kind))
        statement.bindText(5, entity.servingSizeDescription)
        // The five nullable fields below bind SQL NULL when absent, so a missing value stays
        // distinct from 0.0 or an empty string.
        val _tmpKcalPerServing: Double? = entity.kcalPerServing
        if (_tmpKcalPerServing == null) {
          statement.bindNull(6)
        } else {
          statement.bindDouble(6, _tmpKcalPerServing)
        }
        val _tmpCarbsGramsPerServing: Double? = entity.carbsGramsPerServing
        if (_tmpCarbsGramsPerServing == null) {
          statement.bindNull(7)
        } else {
          statement.bindDouble(7, _tmpCarbsGramsPerServing)
        }
        val _tmpProteinGramsPerServing: Double? = entity.proteinGramsPerServing
        if (_tmpProteinGramsPerServing == null) {
          statement.bindNull(8)
        } else {
          statement.bindDouble(8, _tmpProteinGramsPerServing)
        }
        val _tmpFatGramsPerServing: Double? = entity.fatGramsPerServing
        if (_tmpFatGramsPerServing == null) {
          statement.bindNull(9)
        } else {
          statement.bindDouble(9, _tmpFatGramsPerServing)
        }
        val _tmpMicronutrientsJson: String? = entity.micronutrientsJson
        if (_tmpMicronutrientsJson == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpMicronutrientsJson)
        }
        // SQLite has no boolean type, so incomplete is stored as 1 for true and 0 for false.
        val _tmp: Int = if (entity.incomplete) 1 else 0
        statement.bindLong(11, _tmp.toLong())
        // useCount is an Int widened to Long for binding; the reads narrow it back with toInt.
        statement.bindLong(12, entity.useCount.toLong())
        val _tmpLastUsedAt: Long? = entity.lastUsedAt
        if (_tmpLastUsedAt == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpLastUsedAt)
        }
        // createdAt and updatedAt are non-null Longs and are bound as they are; this code does not
        // set or change them.
        statement.bindLong(14, entity.createdAt)
        statement.bindLong(15, entity.updatedAt)
      }
    }
    // This adapter serves update: unlike upsert, it never inserts. If no row has the given id, the
    // statement changes nothing and no error is raised.
    this.__updateAdapterOfFood = object : EntityDeleteOrUpdateAdapter<Food>() {
      // OR ABORT makes a constraint violation fail the statement. The sixteenth placeholder is the
      // WHERE id; because SET id uses the same value, the row keeps its key.
      protected override fun createQuery(): String = "UPDATE OR ABORT `foods` SET `id` = ?,`userId` = ?,`name` = ?,`kind` = ?,`servingSizeDescription` = ?,`kcalPerServing` = ?,`carbsGramsPerServing` = ?,`proteinGramsPerServing` = ?,`fatGramsPerServing` = ?,`micronutrients_json` = ?,`incomplete` = ?,`useCount` = ?,`lastUsedAt` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

      // Positions 1 to 15 mirror the insert adapter's bind exactly; only position 16 is extra.
      protected override fun bind(statement: SQLiteStatement, entity: Food) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.name)
        statement.bindText(4, __converters.fromFoodKind(entity.kind))
        statement.bindText(5, entity.servingSizeDescription)
        val _tmpKcalPerServing: Double? = entity.kcalPerServing
        if (_tmpKcalPerServing == null) {
          statement.bindNull(6)
        } else {
          statement.bindDouble(6, _tmpKcalPerServing)
        }
        val _tmpCarbsGramsPerServing: Double? = entity.carbsGramsPerServing
        if (_tmpCarbsGramsPerServing == null) {
          statement.bindNull(7)
        } else {
          statement.bindDouble(7, _tmpCarbsGramsPerServing)
        }
        val _tmpProteinGramsPerServing: Double? = entity.proteinGramsPerServing
        if (_tmpProteinGramsPerServing == null) {
          statement.bindNull(8)
        } else {
          statement.bindDouble(8, _tmpProteinGramsPerServing)
        }
        val _tmpFatGramsPerServing: Double? = entity.fatGramsPerServing
        if (_tmpFatGramsPerServing == null) {
          statement.bindNull(9)
        } else {
          statement.bindDouble(9, _tmpFatGramsPerServing)
        }
        val _tmpMicronutrientsJson: String? = entity.micronutrientsJson
        if (_tmpMicronutrientsJson == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpMicronutrientsJson)
        }
        val _tmp: Int = if (entity.incomplete) 1 else 0
        statement.bindLong(11, _tmp.toLong())
        statement.bindLong(12, entity.useCount.toLong())
        val _tmpLastUsedAt: Long? = entity.lastUsedAt
        if (_tmpLastUsedAt == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpLastUsedAt)
        }
        statement.bindLong(14, entity.createdAt)
        statement.bindLong(15, entity.updatedAt)
        // This binds the WHERE parameter, so the row to change is chosen by entity.id.
        statement.bindText(16, entity.id)
      }
    }
  }

  /**
   * The flags false and true mark this as a read-write call that runs in a transaction. An
   * existing row with the same key is replaced, not merged: fields left null in food become NULL.
   */
  public override suspend fun upsert(food: Food): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFood.insert(_connection, food)
  }

  /**
   * All foods are inserted inside one transaction on one connection, so a failure part-way leaves
   * none of them written. An empty list performs no inserts.
   */
  public override suspend fun insertAll(foods: List<Food>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFood.insert(_connection, foods)
  }

  /**
   * This call is run as a read-write transaction like the other writes. The adapter's count of
   * changed rows is discarded, so the caller cannot tell whether a row was found.
   */
  public override suspend fun update(food: Food): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfFood.handle(_connection, food)
  }

  /**
   * This is run as a read-only call without a transaction. Example: a user with three foods gives
   * one row holding 3, which is returned as 3.
   */
  public override suspend fun countForUser(userId: String): Int = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT COUNT(*) FROM foods WHERE userId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, userId)
      val _result: Int
      // COUNT(*) always yields one row, so the else branch is only a fallback that returns 0.
      if (_stmt.step()) {
        _result = _stmt.getLong(0).toInt()
      } else {
        _result = 0
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * The result is a single Food or null; only the first row returned is read.
   */
  public override suspend fun getById(id: String): Food? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM foods WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      // Column positions are looked up by name before stepping. A result lacking any of these
      // columns throws here, before a row is read. Note that micronutrients_json maps to the
      // micronutrientsJson property.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
      val _columnIndexOfServingSizeDescription: Int = getColumnIndexOrThrow(_stmt, "servingSizeDescription")
      val _columnIndexOfKcalPerServing: Int = getColumnIndexOrThrow(_stmt, "kcalPerServing")
      val _columnIndexOfCarbsGramsPerServing: Int = getColumnIndexOrThrow(_stmt, "carbsGramsPerServing")
      val _columnIndexOfProteinGramsPerServing: Int = getColumnIndexOrThrow(_stmt, "proteinGramsPerServing")
      val _columnIndexOfFatGramsPerServing: Int = getColumnIndexOrThrow(_stmt, "fatGramsPerServing")
      val _columnIndexOfMicronutrientsJson: Int = getColumnIndexOrThrow(_stmt, "micronutrients_json")
      val _columnIndexOfIncomplete: Int = getColumnIndexOrThrow(_stmt, "incomplete")
      val _columnIndexOfUseCount: Int = getColumnIndexOrThrow(_stmt, "useCount")
      val _columnIndexOfLastUsedAt: Int = getColumnIndexOrThrow(_stmt, "lastUsedAt")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _result: Food?
      if (_stmt.step()) {
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpUserId: String
        _tmpUserId = _stmt.getText(_columnIndexOfUserId)
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpKind: FoodKind
        val _tmp: String
        // kind comes back as text and is turned into a FoodKind by the same converter that wrote
        // it.
        _tmp = _stmt.getText(_columnIndexOfKind)
        _tmpKind = __converters.toFoodKind(_tmp)
        val _tmpServingSizeDescription: String
        _tmpServingSizeDescription = _stmt.getText(_columnIndexOfServingSizeDescription)
        val _tmpKcalPerServing: Double?
        if (_stmt.isNull(_columnIndexOfKcalPerServing)) {
          _tmpKcalPerServing = null
        } else {
          _tmpKcalPerServing = _stmt.getDouble(_columnIndexOfKcalPerServing)
        }
        val _tmpCarbsGramsPerServing: Double?
        if (_stmt.isNull(_columnIndexOfCarbsGramsPerServing)) {
          _tmpCarbsGramsPerServing = null
        } else {
          _tmpCarbsGramsPerServing = _stmt.getDouble(_columnIndexOfCarbsGramsPerServing)
        }
        val _tmpProteinGramsPerServing: Double?
        if (_stmt.isNull(_columnIndexOfProteinGramsPerServing)) {
          _tmpProteinGramsPerServing = null
        } else {
          _tmpProteinGramsPerServing = _stmt.getDouble(_columnIndexOfProteinGramsPerServing)
        }
        val _tmpFatGramsPerServing: Double?
        if (_stmt.isNull(_columnIndexOfFatGramsPerServing)) {
          _tmpFatGramsPerServing = null
        } else {
          _tmpFatGramsPerServing = _stmt.getDouble(_columnIndexOfFatGramsPerServing)
        }
        val _tmpMicronutrientsJson: String?
        if (_stmt.isNull(_columnIndexOfMicronutrientsJson)) {
          _tmpMicronutrientsJson = null
        } else {
          _tmpMicronutrientsJson = _stmt.getText(_columnIndexOfMicronutrientsJson)
        }
        val _tmpIncomplete: Boolean
        val _tmp_1: Int
        // Any non-zero value counts as true. Example: 1 gives true, 0 gives false, and 2 would
        // also give true.
        _tmp_1 = _stmt.getLong(_columnIndexOfIncomplete).toInt()
        _tmpIncomplete = _tmp_1 != 0
        val _tmpUseCount: Int
        _tmpUseCount = _stmt.getLong(_columnIndexOfUseCount).toInt()
        val _tmpLastUsedAt: Long?
        if (_stmt.isNull(_columnIndexOfLastUsedAt)) {
          _tmpLastUsedAt = null
        } else {
          _tmpLastUsedAt = _stmt.getLong(_columnIndexOfLastUsedAt)
        }
        val _tmpCreatedAt: Long
        _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        // Named arguments tie each value to its property, so a change in the order of Food's
        // parameters does not affect this call.
        _result = Food(
          id = _tmpId,
          userId = _tmpUserId,
          name = _tmpName,
          kind = _tmpKind,
          servingSizeDescription = _tmpServingSizeDescription,
          kcalPerServing = _tmpKcalPerServing,
          carbsGramsPerServing = _tmpCarbsGramsPerServing,
          proteinGramsPerServing = _tmpProteinGramsPerServing,
          fatGramsPerServing = _tmpFatGramsPerServing,
          micronutrientsJson = _tmpMicronutrientsJson,
          incomplete = _tmpIncomplete,
          useCount = _tmpUseCount,
          lastUsedAt = _tmpLastUsedAt,
          createdAt = _tmpCreatedAt,
          updatedAt = _tmpUpdatedAt,
        )
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * The returned Flow runs no query until it is collected. It then emits the user's full list and
   * emits again after changes to the foods table.
   */
  public override fun observeAllForUser(userId: String): Flow<List<Food>> {
    // This query returns only the given user's rows, sorted by name in ascending order. A user
    // with no foods gets an empty list, not null.
    val _sql: String = "SELECT * FROM foods WHERE userId = ? ORDER BY name ASC"
    // false means the query is not wrapped in a transaction. arrayOf("foods") is the set of tables
    // whose changes trigger a new emission; a query that joins other tables would need them listed
    // here.
    return createFlow(__db, false, arrayOf("foods")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfServingSizeDescription: Int = getColumnIndexOrThrow(_stmt, "servingSizeDescription")
        val _columnIndexOfKcalPerServing: Int = getColumnIndexOrThrow(_stmt, "kcalPerServing")
        val _columnIndexOfCarbsGramsPerServing: Int = getColumnIndexOrThrow(_stmt, "carbsGramsPerServing")
        val _columnIndexOfProteinGramsPerServing: Int = getColumnIndexOrThrow(_stmt, "proteinGramsPerServing")
        val _columnIndexOfFatGramsPerServing: Int = getColumnIndexOrThrow(_stmt, "fatGramsPerServing")
        val _columnIndexOfMicronutrientsJson: Int = getColumnIndexOrThrow(_stmt, "micronutrients_json")
        val _columnIndexOfIncomplete: Int = getColumnIndexOrThrow(_stmt, "incomplete")
        val _columnIndexOfUseCount: Int = getColumnIndexOrThrow(_stmt, "useCount")
        val _columnIndexOfLastUsedAt: Int = getColumnIndexOrThrow(_stmt, "lastUsedAt")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<Food> = mutableListOf()
        // Every matching row becomes one Food. The list is rebuilt from scratch on each run of the
        // block.
        while (_stmt.step()) {
          val _item: Food
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpKind: FoodKind
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfKind)
          _tmpKind = __converters.toFoodKind(_tmp)
          val _tmpServingSizeDescription: String
          _tmpServingSizeDescription = _stmt.getText(_columnIndexOfServingSizeDescription)
          val _tmpKcalPerServing: Double?
          if (_stmt.isNull(_columnIndexOfKcalPerServing)) {
            _tmpKcalPerServing = null
          } else {
            _tmpKcalPerServing = _stmt.getDouble(_columnIndexOfKcalPerServing)
          }
          val _tmpCarbsGramsPerServing: Double?
          if (_stmt.isNull(_columnIndexOfCarbsGramsPerServing)) {
            _tmpCarbsGramsPerServing = null
          } else {
            _tmpCarbsGramsPerServing = _stmt.getDouble(_columnIndexOfCarbsGramsPerServing)
          }
          val _tmpProteinGramsPerServing: Double?
          if (_stmt.isNull(_columnIndexOfProteinGramsPerServing)) {
            _tmpProteinGramsPerServing = null
          } else {
            _tmpProteinGramsPerServing = _stmt.getDouble(_columnIndexOfProteinGramsPerServing)
          }
          val _tmpFatGramsPerServing: Double?
          if (_stmt.isNull(_columnIndexOfFatGramsPerServing)) {
            _tmpFatGramsPerServing = null
          } else {
            _tmpFatGramsPerServing = _stmt.getDouble(_columnIndexOfFatGramsPerServing)
          }
          val _tmpMicronutrientsJson: String?
          if (_stmt.isNull(_columnIndexOfMicronutrientsJson)) {
            _tmpMicronutrientsJson = null
          } else {
            _tmpMicronutrientsJson = _stmt.getText(_columnIndexOfMicronutrientsJson)
          }
          val _tmpIncomplete: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIncomplete).toInt()
          _tmpIncomplete = _tmp_1 != 0
          val _tmpUseCount: Int
          _tmpUseCount = _stmt.getLong(_columnIndexOfUseCount).toInt()
          val _tmpLastUsedAt: Long?
          if (_stmt.isNull(_columnIndexOfLastUsedAt)) {
            _tmpLastUsedAt = null
          } else {
            _tmpLastUsedAt = _stmt.getLong(_columnIndexOfLastUsedAt)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Arguments are positional, so their order must match Food's constructor parameters.
          // Swapping two parameters of the same type, such as the four nutrient Doubles, would
          // compile but fill the wrong fields.
          _item = Food(_tmpId,_tmpUserId,_tmpName,_tmpKind,_tmpServingSizeDescription,_tmpKcalPerServing,_tmpCarbsGramsPerServing,_tmpProteinGramsPerServing,_tmpFatGramsPerServing,_tmpMicronutrientsJson,_tmpIncomplete,_tmpUseCount,_tmpLastUsedAt,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * This works like observeAllForUser but also filters by kind. It watches the same table, so it
   * re-emits on any change to foods, including rows of other kinds or users.
   */
  public override fun observeByKind(userId: String, kind: FoodKind): Flow<List<Food>> {
    val _sql: String = "SELECT * FROM foods WHERE userId = ? AND kind = ? ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("foods")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        // Placeholders are bound in the order they appear: userId first, then kind.
        _argIndex = 2
        // kind must be converted with fromFoodKind so the text matches what the adapters stored; a
        // different conversion would match no rows.
        _stmt.bindText(_argIndex, __converters.fromFoodKind(kind))
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfServingSizeDescription: Int = getColumnIndexOrThrow(_stmt, "servingSizeDescription")
        val _columnIndexOfKcalPerServing: Int = getColumnIndexOrThrow(_stmt, "kcalPerServing")
        val _columnIndexOfCarbsGramsPerServing: Int = getColumnIndexOrThrow(_stmt, "carbsGramsPerServing")
        val _columnIndexOfProteinGramsPerServing: Int = getColumnIndexOrThrow(_stmt, "proteinGramsPerServing")
        val _columnIndexOfFatGramsPerServing: Int = getColumnIndexOrThrow(_stmt, "fatGramsPerServing")
        val _columnIndexOfMicronutrientsJson: Int = getColumnIndexOrThrow(_stmt, "micronutrients_json")
        val _columnIndexOfIncomplete: Int = getColumnIndexOrThrow(_stmt, "incomplete")
        val _columnIndexOfUseCount: Int = getColumnIndexOrThrow(_stmt, "useCount")
        val _columnIndexOfLastUsedAt: Int = getColumnIndexOrThrow(_stmt, "lastUsedAt")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<Food> = mutableListOf()
        while (_stmt.step()) {
          val _item: Food
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpKind: FoodKind
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfKind)
          _tmpKind = __converters.toFoodKind(_tmp)
          val _tmpServingSizeDescription: String
          _tmpServingSizeDescription = _stmt.getText(_columnIndexOfServingSizeDescription)
          val _tmpKcalPerServing: Double?
          if (_stmt.isNull(_columnIndexOfKcalPerServing)) {
            _tmpKcalPerServing = null
          } else {
            _tmpKcalPerServing = _stmt.getDouble(_columnIndexOfKcalPerServing)
          }
          val _tmpCarbsGramsPerServing: Double?
          if (_stmt.isNull(_columnIndexOfCarbsGramsPerServing)) {
            _tmpCarbsGramsPerServing = null
          } else {
            _tmpCarbsGramsPerServing = _stmt.getDouble(_columnIndexOfCarbsGramsPerServing)
          }
          val _tmpProteinGramsPerServing: Double?
          if (_stmt.isNull(_columnIndexOfProteinGramsPerServing)) {
            _tmpProteinGramsPerServing = null
          } else {
            _tmpProteinGramsPerServing = _stmt.getDouble(_columnIndexOfProteinGramsPerServing)
          }
          val _tmpFatGramsPerServing: Double?
          if (_stmt.isNull(_columnIndexOfFatGramsPerServing)) {
            _tmpFatGramsPerServing = null
          } else {
            _tmpFatGramsPerServing = _stmt.getDouble(_columnIndexOfFatGramsPerServing)
          }
          val _tmpMicronutrientsJson: String?
          if (_stmt.isNull(_columnIndexOfMicronutrientsJson)) {
            _tmpMicronutrientsJson = null
          } else {
            _tmpMicronutrientsJson = _stmt.getText(_columnIndexOfMicronutrientsJson)
          }
          val _tmpIncomplete: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIncomplete).toInt()
          _tmpIncomplete = _tmp_1 != 0
          val _tmpUseCount: Int
          _tmpUseCount = _stmt.getLong(_columnIndexOfUseCount).toInt()
          val _tmpLastUsedAt: Long?
          if (_stmt.isNull(_columnIndexOfLastUsedAt)) {
            _tmpLastUsedAt = null
          } else {
            _tmpLastUsedAt = _stmt.getLong(_columnIndexOfLastUsedAt)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = Food(_tmpId,_tmpUserId,_tmpName,_tmpKind,_tmpServingSizeDescription,_tmpKcalPerServing,_tmpCarbsGramsPerServing,_tmpProteinGramsPerServing,_tmpFatGramsPerServing,_tmpMicronutrientsJson,_tmpIncomplete,_tmpUseCount,_tmpLastUsedAt,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * This is run as a read-write transaction. Deleting an id that does not exist changes nothing
   * and raises no error.
   */
  public override suspend fun deleteById(id: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM foods WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      // A single step runs the DELETE. The statement yields no rows, and the result of step is
      // ignored.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * This returns an empty list, so no Converters instance has to be passed in from outside; the
   * class builds its own in __converters.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
