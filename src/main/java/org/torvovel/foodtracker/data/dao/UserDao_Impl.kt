/*
 * Runs the SQL behind UserDao against the users table. upsert inserts or overwrites a user by id
 * on a writable connection inside a transaction. getFirst reads the single earliest-created user
 * on a read-only connection.
 */
package org.torvovel.foodtracker.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import org.torvovel.foodtracker.data.entity.User

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class UserDao_Impl(
  __db: RoomDatabase,
) : UserDao {
  private val __db: RoomDatabase

  /**
   * Holds the INSERT and the UPDATE used when the id already exists.
   */
  private val __upsertAdapterOfUser: EntityUpsertAdapter<User>
  init {
    this.__db = __db
    // The plain INSERT fails on an existing id; the upsert adapter then runs the UPDATE instead.
    this.__upsertAdapterOfUser = EntityUpsertAdapter<User>(object : EntityInsertAdapter<User>() {
      protected override fun createQuery(): String = "INSERT INTO `users` (`id`,`displayName`,`createdAt`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: User) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.displayName)
        statement.bindLong(3, entity.createdAt)
      }
    }, object : EntityDeleteOrUpdateAdapter<User>() {
      // Parameter 4 fills WHERE id = ?, so the existing row is found by id and its displayName and
      // createdAt are overwritten.
      protected override fun createQuery(): String = "UPDATE `users` SET `id` = ?,`displayName` = ?,`createdAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: User) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.displayName)
        statement.bindLong(3, entity.createdAt)
        statement.bindText(4, entity.id)
      }
    })
  }

  /**
   * Runs on a writable connection inside a transaction.
   */
  public override suspend fun upsert(user: User): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfUser.upsert(_connection, user)
  }

  public override suspend fun getFirst(): User? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM users ORDER BY createdAt ASC LIMIT 1"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
      val _result: User?
      if (_stmt.step()) {
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpDisplayName: String
        _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
        val _tmpCreatedAt: Long
        _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
        _result = User(_tmpId,_tmpDisplayName,_tmpCreatedAt)
      } else {
        _result = null
      }
      _result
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
