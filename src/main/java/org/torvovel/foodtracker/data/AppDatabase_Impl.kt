/*
 * Implements the app's Room database: it defines six tables (users, foods, recipe components,
 * meals, meal entries and sync events) with their indexes, and hands out one data access object
 * per table group. When Room opens the database file it asks createOpenDelegate for a delegate.
 * That delegate either creates every table on a fresh file or, on an existing file, compares each
 * table's actual shape with the expected one and reports the first mismatch. The invalidation
 * tracker, the clear routine and the DAO accessors all work from the same six table names, so
 * adding or renaming a table means editing each of those lists and both schema methods together.
 */
package org.torvovel.foodtracker.data

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import org.torvovel.foodtracker.data.dao.FoodDao
import org.torvovel.foodtracker.data.dao.FoodDao_Impl
import org.torvovel.foodtracker.data.dao.MealDao
import org.torvovel.foodtracker.data.dao.MealDao_Impl
import org.torvovel.foodtracker.data.dao.MealEntryDao
import org.torvovel.foodtracker.data.dao.MealEntryDao_Impl
import org.torvovel.foodtracker.data.dao.RecipeComponentDao
import org.torvovel.foodtracker.data.dao.RecipeComponentDao_Impl
import org.torvovel.foodtracker.data.dao.SyncEventDao
import org.torvovel.foodtracker.data.dao.SyncEventDao_Impl
import org.torvovel.foodtracker.data.dao.UserDao
import org.torvovel.foodtracker.data.dao.UserDao_Impl
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Each DAO is built on first use and receives this database instance. Kotlin's default lazy is
   * synchronized, so concurrent first calls still produce a single DAO object that later calls
   * reuse.
   */
  private val _userDao: Lazy<UserDao> = lazy {
    UserDao_Impl(this)
  }

  private val _foodDao: Lazy<FoodDao> = lazy {
    FoodDao_Impl(this)
  }

  private val _recipeComponentDao: Lazy<RecipeComponentDao> = lazy {
    RecipeComponentDao_Impl(this)
  }

  private val _mealDao: Lazy<MealDao> = lazy {
    MealDao_Impl(this)
  }

  private val _mealEntryDao: Lazy<MealEntryDao> = lazy {
    MealEntryDao_Impl(this)
  }

  private val _syncEventDao: Lazy<SyncEventDao> = lazy {
    SyncEventDao_Impl(this)
  }

  /**
   * The delegate is built with schema version 2 and two identity strings. The first string is the
   * same value that createAllTables writes into room_master_table, and Room compares the stored
   * value with it when opening an existing file. Any change to the table definitions below has to
   * be matched by changes to these strings, to the validation code and to the version number.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(2, "896b92056324091e6eed830d2850ee08", "a62ca7cc9731cbc35613bd14415b2c30") {
      // Runs on a database file with no tables yet. Every statement uses IF NOT EXISTS, so running
      // it again over existing tables does nothing. No table declares a FOREIGN KEY, so SQLite
      // does not check that ids such as foodId or mealId refer to existing rows. The column lists
      // here must agree exactly with onValidateSchema; otherwise a freshly created file would fail
      // its own validation on the next open.
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users` (`id` TEXT NOT NULL, `displayName` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Nutrient amounts and micronutrients_json are nullable, while useCount and incomplete are
        // NOT NULL. Any insert into foods therefore has to supply useCount and incomplete, because
        // the table defines no default values for them.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `foods` (`id` TEXT NOT NULL, `userId` TEXT NOT NULL, `name` TEXT NOT NULL, `kind` TEXT NOT NULL, `servingSizeDescription` TEXT NOT NULL, `kcalPerServing` REAL, `carbsGramsPerServing` REAL, `proteinGramsPerServing` REAL, `fatGramsPerServing` REAL, `micronutrients_json` TEXT, `incomplete` INTEGER NOT NULL, `useCount` INTEGER NOT NULL, `lastUsedAt` INTEGER, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_foods_userId` ON `foods` (`userId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_foods_kind` ON `foods` (`kind`)")
        // Recipes are stored as rows that link a recipe food to a component food with a quantity.
        // Separate indexes on recipeFoodId and componentFoodId support lookups in either
        // direction.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `recipe_components` (`id` TEXT NOT NULL, `userId` TEXT NOT NULL, `recipeFoodId` TEXT NOT NULL, `componentFoodId` TEXT NOT NULL, `quantity` REAL NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_recipe_components_userId` ON `recipe_components` (`userId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_recipe_components_recipeFoodId` ON `recipe_components` (`recipeFoodId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_recipe_components_componentFoodId` ON `recipe_components` (`componentFoodId`)")
        // dayNominal, label, notes and closedAt are nullable, but status is required, so inserting
        // a meal fails unless a status is given.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `meals` (`id` TEXT NOT NULL, `userId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `dayNominal` INTEGER, `label` TEXT, `notes` TEXT, `status` TEXT NOT NULL, `closedAt` INTEGER, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_meals_userId` ON `meals` (`userId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_meals_timestamp` ON `meals` (`timestamp`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `meal_entries` (`id` TEXT NOT NULL, `userId` TEXT NOT NULL, `mealId` TEXT NOT NULL, `foodId` TEXT NOT NULL, `servingMultiplier` REAL NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_meal_entries_userId` ON `meal_entries` (`userId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_meal_entries_mealId` ON `meal_entries` (`mealId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_meal_entries_foodId` ON `meal_entries` (`foodId`)")
        // The events table is indexed on (entityType, entityId) and on lamportSeq. Its
        // payload_json and clientId columns are both NOT NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `events` (`id` TEXT NOT NULL, `eventType` TEXT NOT NULL, `entityType` TEXT NOT NULL, `entityId` TEXT NOT NULL, `payload_json` TEXT NOT NULL, `clientId` TEXT NOT NULL, `lamportSeq` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_events_entityType_entityId` ON `events` (`entityType`, `entityId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_events_lamportSeq` ON `events` (`lamportSeq`)")
        // The master table holds a single row with id 42. INSERT OR REPLACE overwrites that row
        // rather than adding a second one, which keeps exactly one stored identity string.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '896b92056324091e6eed830d2850ee08')")
      }

      // Drops the six data tables; SQLite removes each table's indexes along with it.
      // room_master_table is left in place, and createAllTables rewrites its row the next time
      // tables are created.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `users`")
        connection.execSQL("DROP TABLE IF EXISTS `foods`")
        connection.execSQL("DROP TABLE IF EXISTS `recipe_components`")
        connection.execSQL("DROP TABLE IF EXISTS `meals`")
        connection.execSQL("DROP TABLE IF EXISTS `meal_entries`")
        connection.execSQL("DROP TABLE IF EXISTS `events`")
      }

      // Left empty, so a newly created database starts with no rows.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Connects the invalidation tracker to this connection when the database opens. Without this
      // call, writes would not notify observers of the six tables.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Before a migration runs, removes any FTS sync triggers so migration steps can change
      // tables freely. No full-text tables are declared here.
      public override fun onPreMigrate(connection: SQLiteConnection): Unit = dropFtsSyncTriggers(connection)

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected description of each table, reads the actual description from the open
      // file with read, and compares the two with equals. Tables are checked in the order users,
      // foods, recipe_components, meals, meal_entries, events, and the first mismatch returns
      // false with an "Expected / Found" message. For example, if index_foods_kind were missing
      // from an existing file, the check on users would pass, the foods comparison would fail, and
      // the method would return with the Food message without checking the later tables.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsUsers: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // The Column arguments are, in order: name, SQLite type, NOT NULL flag, position in the
        // primary key (1 for the sole key column, 0 otherwise), default value (none), and how the
        // column was defined.
        _columnsUsers.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("displayName", TableInfo.Column("displayName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The foreign key and index sets are left empty for users, so an extra index or foreign
        // key on the users table in the file would also count as a mismatch.
        val _foreignKeysUsers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUsers: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUsers: TableInfo = TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers)
        val _existingUsers: TableInfo = read(connection, "users")
        if (!_infoUsers.equals(_existingUsers)) {
          return RoomOpenDelegate.ValidationResult(false, ("users(org.torvovel.foodtracker.data.entity.User).\n"
                  + " Expected:\n" + _infoUsers + "\n"
                  + " Found:\n" + _existingUsers))
        }
        val _columnsFoods: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsFoods.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFoods.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFoods.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFoods.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFoods.put("servingSizeDescription", TableInfo.Column("servingSizeDescription", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The notNull value false must match the missing NOT NULL in the CREATE statement. If
        // either side is changed without the other, validation fails.
        _columnsFoods.put("kcalPerServing", TableInfo.Column("kcalPerServing", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFoods.put("carbsGramsPerServing", TableInfo.Column("carbsGramsPerServing", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFoods.put("proteinGramsPerServing", TableInfo.Column("proteinGramsPerServing", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFoods.put("fatGramsPerServing", TableInfo.Column("fatGramsPerServing", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFoods.put("micronutrients_json", TableInfo.Column("micronutrients_json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFoods.put("incomplete", TableInfo.Column("incomplete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFoods.put("useCount", TableInfo.Column("useCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFoods.put("lastUsedAt", TableInfo.Column("lastUsedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFoods.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFoods.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFoods: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFoods: MutableSet<TableInfo.Index> = mutableSetOf()
        // The Index arguments are: name, unique flag (false), indexed columns and their sort
        // orders. Both the name and the column list take part in the comparison with the index
        // read from the file.
        _indicesFoods.add(TableInfo.Index("index_foods_userId", false, listOf("userId"), listOf("ASC")))
        _indicesFoods.add(TableInfo.Index("index_foods_kind", false, listOf("kind"), listOf("ASC")))
        val _infoFoods: TableInfo = TableInfo("foods", _columnsFoods, _foreignKeysFoods, _indicesFoods)
        val _existingFoods: TableInfo = read(connection, "foods")
        if (!_infoFoods.equals(_existingFoods)) {
          return RoomOpenDelegate.ValidationResult(false, ("foods(org.torvovel.foodtracker.data.entity.Food).\n"
                  + " Expected:\n" + _infoFoods + "\n"
                  + " Found:\n" + _existingFoods))
        }
        val _columnsRecipeComponents: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsRecipeComponents.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecipeComponents.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecipeComponents.put("recipeFoodId", TableInfo.Column("recipeFoodId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecipeComponents.put("componentFoodId", TableInfo.Column("componentFoodId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecipeComponents.put("quantity", TableInfo.Column("quantity", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecipeComponents.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecipeComponents.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRecipeComponents: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRecipeComponents: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesRecipeComponents.add(TableInfo.Index("index_recipe_components_userId", false, listOf("userId"), listOf("ASC")))
        _indicesRecipeComponents.add(TableInfo.Index("index_recipe_components_recipeFoodId", false, listOf("recipeFoodId"), listOf("ASC")))
        _indicesRecipeComponents.add(TableInfo.Index("index_recipe_components_componentFoodId", false, listOf("componentFoodId"),
            listOf("ASC")))
        // The expected recipe_components description collects its seven columns, no foreign keys
        // and three non-unique indexes, and is compared against the actual table read from the
        // file.
        val _infoRecipeComponents: TableInfo = TableInfo("recipe_components", _columnsRecipeComponents, _foreignKeysRecipeComponents,
            _indicesRecipeComponents)
        val _existingRecipeComponents: TableInfo = read(connection, "recipe_components")
        if (!_infoRecipeComponents.equals(_existingRecipeComponents)) {
          return RoomOpenDelegate.ValidationResult(false, ("recipe_components(org.torvovel.foodtracker.data.entity.RecipeComponent).\n"
                  + " Expected:\n" + _infoRecipeComponents + "\n"
                  + " Found:\n" + _existingRecipeComponents))
        }
        val _columnsMeals: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsMeals.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMeals.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMeals.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMeals.put("dayNominal", TableInfo.Column("dayNominal", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMeals.put("label", TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMeals.put("notes", TableInfo.Column("notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMeals.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMeals.put("closedAt", TableInfo.Column("closedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMeals.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMeals.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMeals: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMeals: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesMeals.add(TableInfo.Index("index_meals_userId", false, listOf("userId"), listOf("ASC")))
        _indicesMeals.add(TableInfo.Index("index_meals_timestamp", false, listOf("timestamp"), listOf("ASC")))
        val _infoMeals: TableInfo = TableInfo("meals", _columnsMeals, _foreignKeysMeals, _indicesMeals)
        val _existingMeals: TableInfo = read(connection, "meals")
        if (!_infoMeals.equals(_existingMeals)) {
          return RoomOpenDelegate.ValidationResult(false, ("meals(org.torvovel.foodtracker.data.entity.Meal).\n"
                  + " Expected:\n" + _infoMeals + "\n"
                  + " Found:\n" + _existingMeals))
        }
        val _columnsMealEntries: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsMealEntries.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMealEntries.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMealEntries.put("mealId", TableInfo.Column("mealId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMealEntries.put("foodId", TableInfo.Column("foodId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // servingMultiplier is a required REAL. Combined with foodId, it links a meal entry to a
        // food's per-serving values.
        _columnsMealEntries.put("servingMultiplier", TableInfo.Column("servingMultiplier", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMealEntries.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMealEntries.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMealEntries: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMealEntries: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesMealEntries.add(TableInfo.Index("index_meal_entries_userId", false, listOf("userId"), listOf("ASC")))
        _indicesMealEntries.add(TableInfo.Index("index_meal_entries_mealId", false, listOf("mealId"), listOf("ASC")))
        _indicesMealEntries.add(TableInfo.Index("index_meal_entries_foodId", false, listOf("foodId"), listOf("ASC")))
        val _infoMealEntries: TableInfo = TableInfo("meal_entries", _columnsMealEntries, _foreignKeysMealEntries, _indicesMealEntries)
        val _existingMealEntries: TableInfo = read(connection, "meal_entries")
        if (!_infoMealEntries.equals(_existingMealEntries)) {
          return RoomOpenDelegate.ValidationResult(false, ("meal_entries(org.torvovel.foodtracker.data.entity.MealEntry).\n"
                  + " Expected:\n" + _infoMealEntries + "\n"
                  + " Found:\n" + _existingMealEntries))
        }
        val _columnsEvents: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsEvents.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEvents.put("eventType", TableInfo.Column("eventType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEvents.put("entityType", TableInfo.Column("entityType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEvents.put("entityId", TableInfo.Column("entityId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEvents.put("payload_json", TableInfo.Column("payload_json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEvents.put("clientId", TableInfo.Column("clientId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // lamportSeq is stored as a required INTEGER and is indexed on its own in the index added
        // below.
        _columnsEvents.put("lamportSeq", TableInfo.Column("lamportSeq", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEvents.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEvents: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEvents: MutableSet<TableInfo.Index> = mutableSetOf()
        // Column order in this composite index must stay entityType then entityId, matching the
        // CREATE INDEX statement; a different order would fail the comparison.
        _indicesEvents.add(TableInfo.Index("index_events_entityType_entityId", false, listOf("entityType", "entityId"), listOf("ASC",
            "ASC")))
        _indicesEvents.add(TableInfo.Index("index_events_lamportSeq", false, listOf("lamportSeq"), listOf("ASC")))
        val _infoEvents: TableInfo = TableInfo("events", _columnsEvents, _foreignKeysEvents, _indicesEvents)
        val _existingEvents: TableInfo = read(connection, "events")
        if (!_infoEvents.equals(_existingEvents)) {
          return RoomOpenDelegate.ValidationResult(false, ("events(org.torvovel.foodtracker.data.entity.SyncEvent).\n"
                  + " Expected:\n" + _infoEvents + "\n"
                  + " Found:\n" + _existingEvents))
        }
        // Reached only when all six tables match their expected descriptions, and no message is
        // returned in that case.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * No full-text shadow tables and no views are declared, so both maps are empty. The trailing
   * names are the tables whose changes the tracker reports to observers, and they must match the
   * tables created above.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "users", "foods", "recipe_components", "meals", "meal_entries",
        "events")
  }

  public override fun clearAllTables() {
    // Deletes the rows of the six listed tables. room_master_table is not in the list, so its row
    // is kept. The false argument is consistent with no table in this schema declaring a foreign
    // key.
    super.performClear(false, "users", "foods", "recipe_components", "meals", "meal_entries", "events")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports needing, so Room
   * can check at build time that those converters were supplied.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(UserDao::class, UserDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FoodDao::class, FoodDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RecipeComponentDao::class, RecipeComponentDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MealDao::class, MealDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MealEntryDao::class, MealEntryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SyncEventDao::class, SyncEventDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set, meaning this database declares no auto-migration specs.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so Room runs no automatic migrations for this database.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns the value of its lazy field, so repeated calls give the same DAO
   * instance.
   */
  public override fun userDao(): UserDao = _userDao.value

  public override fun foodDao(): FoodDao = _foodDao.value

  public override fun recipeComponentDao(): RecipeComponentDao = _recipeComponentDao.value

  public override fun mealDao(): MealDao = _mealDao.value

  public override fun mealEntryDao(): MealEntryDao = _mealEntryDao.value

  public override fun syncEventDao(): SyncEventDao = _syncEventDao.value
}
