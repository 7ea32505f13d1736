/*
 * Runs the SQL behind RecipeComponentDao against recipe_components, binding each RecipeComponent
 * field as a parameter and turning each result row back into a RecipeComponent. Writes run through
 * performSuspending on a writable connection inside a transaction. observeAllForUser is a Flow
 * that Room re-runs whenever recipe_components changes. All columns are non-null, so there are no
 * NULL checks and no converters.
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
import org.torvovel.foodtracker.data.entity.RecipeComponent

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class RecipeComponentDao_Impl(
  __db: RoomDatabase,
) : RecipeComponentDao {
  /**
   * Set once in init and shared by every method.
   */
  private val __db: RoomDatabase

  /**
   * Holds the INSERT and the UPDATE used when the id already exists.
   */
  private val __upsertAdapterOfRecipeComponent: EntityUpsertAdapter<RecipeComponent>
  init {
    this.__db = __db
    this.__upsertAdapterOfRecipeComponent = EntityUpsertAdapter<RecipeComponent>(object : EntityInsertAdapter<RecipeComponent>() {
      // Seven parameters in table column order; bind() fills them by matching index.
      protected override fun createQuery(): String = "INSERT INTO `recipe_components` (`id`,`userId`,`recipeFoodId`,`componentFoodId`,`quantity`,`createdAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: RecipeComponent) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.recipeFoodId)
        statement.bindText(4, entity.componentFoodId)
        // quantity is a double and is bound and read as a floating-point value.
        statement.bindDouble(5, entity.quantity)
        statement.bindLong(6, entity.createdAt)
        statement.bindLong(7, entity.updatedAt)
      }
    }, object : EntityDeleteOrUpdateAdapter<RecipeComponent>() {
      protected override fun createQuery(): String = "UPDATE `recipe_components` SET `id` = ?,`userId` = ?,`recipeFoodId` = ?,`componentFoodId` = ?,`quantity` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: RecipeComponent) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.recipeFoodId)
        statement.bindText(4, entity.componentFoodId)
        statement.bindDouble(5, entity.quantity)
        statement.bindLong(6, entity.createdAt)
        statement.bindLong(7, entity.updatedAt)
        // Parameter 8 selects the row for WHERE id = ?. Parameter 1 re-sets id to the same value.
        statement.bindText(8, entity.id)
      }
    })
  }

  /**
   * Inserts a new component row, or overwrites every column of the existing one with the same id.
   */
  public override suspend fun upsert(component: RecipeComponent): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfRecipeComponent.upsert(_connection, component)
  }

  public override fun observeAllForUser(userId: String): Flow<List<RecipeComponent>> {
    // There is no ORDER BY, so the query does not fix the row order of the list.
    val _sql: String = "SELECT * FROM recipe_components WHERE userId = ?"
    // Watches only recipe_components. Each write there re-runs the block and emits a fresh list,
    // which is empty when the user has no components.
    return createFlow(__db, false, arrayOf("recipe_components")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        // Columns are found by name; a missing one throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfRecipeFoodId: Int = getColumnIndexOrThrow(_stmt, "recipeFoodId")
        val _columnIndexOfComponentFoodId: Int = getColumnIndexOrThrow(_stmt, "componentFoodId")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<RecipeComponent> = mutableListOf()
        while (_stmt.step()) {
          val _item: RecipeComponent
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpRecipeFoodId: String
          _tmpRecipeFoodId = _stmt.getText(_columnIndexOfRecipeFoodId)
          val _tmpComponentFoodId: String
          _tmpComponentFoodId = _stmt.getText(_columnIndexOfComponentFoodId)
          val _tmpQuantity: Double
          _tmpQuantity = _stmt.getDouble(_columnIndexOfQuantity)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Positional arguments, in RecipeComponent's parameter order.
          _item = RecipeComponent(_tmpId,_tmpUserId,_tmpRecipeFoodId,_tmpComponentFoodId,_tmpQuantity,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Clears every component of one recipe in a single statement; a recipe with none is not an
   * error. This statement does not touch the recipe's own food row.
   */
  public override suspend fun deleteAllForRecipe(recipeFoodId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM recipe_components WHERE recipeFoodId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, recipeFoodId)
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
