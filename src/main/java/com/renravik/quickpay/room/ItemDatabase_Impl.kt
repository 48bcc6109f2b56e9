/*
 * Builds and opens a Room SQLite database, ItemDatabase.db, with three tables (BaseItem,
 * WidgetBean and Group), and hands out one DAO object per table. createOpenHelper wires a
 * RoomOpenHelper delegate into a framework SQLite helper, and Room then drives the delegate's
 * hooks: it creates, drops or migrates tables, checks the schema and runs the registered
 * callbacks. The invalidation tracker watches the same three tables, so observers learn when any
 * of them changes. clearAllTables empties all three tables in one transaction, then checkpoints
 * the WAL and compacts the file.
 */
package com.renravik.quickpay.room

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.RoomOpenHelper.ValidationResult
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

@Suppress("RestrictedApi", "DEPRECATION_ERROR")
class ItemDatabase_Impl : ItemDatabase() {
    /**
     * Each DAO is built only on first access through its property at the end of the class, and
     * Kotlin's default lazy is synchronized, so all callers share one instance per DAO.
     */
    private val _itemDao: Lazy<ItemDao> = lazy {
        ItemDao_Impl(this)
    }

    private val _widgetDao: Lazy<WidgetDao> = lazy {
        WidgetDao_Impl(this)
    }

    private val _groupDao: Lazy<GroupDao> = lazy {
        GroupDao_Impl(this)
    }

    /**
     * Room calls this once while building the database; the helper it returns is later reached
     * through openHelper, for example in clearAllTables.
     */
    public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // The 9 is the schema version: on open, a stored version lower than 9 makes Room run
        // migrations, or drop and recreate the tables if it falls back to destructive migration.
        val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object :
            RoomOpenHelper.Delegate(9) {
            // Runs only on a fresh database file; IF NOT EXISTS keeps a repeated run from failing
            // on tables that already exist.
            override fun createAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `BaseItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `subName` TEXT, `iconPath` TEXT, `type` INTEGER NOT NULL, `appId` TEXT, `path` TEXT, `sort` INTEGER NOT NULL, `delay` INTEGER NOT NULL, `tileSort` INTEGER NOT NULL, `dlType` INTEGER NOT NULL, `dlId` TEXT, `dlPath` TEXT, `tileIcon` TEXT, `workMode` INTEGER NOT NULL, `param1` TEXT, `param2` TEXT, `group` TEXT, `groupSort` INTEGER NOT NULL, `longPressConnect` INTEGER NOT NULL)")
                db.execSQL("CREATE TABLE IF NOT EXISTS `WidgetBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `widgetId` INTEGER NOT NULL, `type` INTEGER NOT NULL, `items` TEXT, `styles` TEXT, `ext1` TEXT, `ext2` TEXT)")
                // Group is an SQL keyword, so the name must stay backquoted in every statement
                // that names this table.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Group` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `sort` INTEGER NOT NULL, `expand` INTEGER NOT NULL, `hidden` INTEGER NOT NULL, `ext1` TEXT, `ext2` TEXT)")
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // Row 42 stores the schema identity hash; on each open Room compares it with the
                // hash passed to RoomOpenHelper below and fails to open if they differ, so both
                // places must change together.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'eee10c7d01c4db64012f3b8148b46b5d')")
            }

            // Used when Room falls back to a destructive migration; the callbacks hear of it after
            // the drop, and Room then calls createAllTables.
            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `BaseItem`")
                db.execSQL("DROP TABLE IF EXISTS `WidgetBean`")
                db.execSQL("DROP TABLE IF EXISTS `Group`")
                val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
                if (_callbacks != null) {
                    for (_callback in _callbacks) {
                        _callback.onDestructiveMigration(db)
                    }
                }
            }

            // Called after the tables are first created, so callbacks can seed rows into empty
            // tables.
            override fun onCreate(db: SupportSQLiteDatabase) {
                val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
                if (_callbacks != null) {
                    for (_callback in _callbacks) {
                        _callback.onCreate(db)
                    }
                }
            }

            // mDatabase must be set before the tracker starts and before callbacks run, because
            // both may run queries through this database.
            override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                internalInitInvalidationTracker(db)
                val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
                if (_callbacks != null) {
                    for (_callback in _callbacks) {
                        _callback.onOpen(db)
                    }
                }
            }

            // Drops the FTS sync triggers before any migration runs; no FTS tables are declared
            // here, so nothing is rebuilt in onPostMigrate.
            override fun onPreMigrate(db: SupportSQLiteDatabase) {
                dropFtsSyncTriggers(db)
            }

            override fun onPostMigrate(db: SupportSQLiteDatabase) {
            }

            // Runs after migrations, rebuilding each table's expected shape and comparing it with
            // what TableInfo.read finds in the file; a false result makes Room refuse to open the
            // database.
            override fun onValidateSchema(db: SupportSQLiteDatabase): ValidationResult {
                val _columnsBaseItem: HashMap<String, TableInfo.Column> = HashMap(20)
                // The arguments are name, SQL type, notNull, primary key position (1 only for id,
                // 0 for all other columns), default value and origin; so id must be a NOT NULL
                // INTEGER and the first key column.
                _columnsBaseItem.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsBaseItem.put("name", TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsBaseItem.put("subName", TableInfo.Column("subName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsBaseItem.put("iconPath", TableInfo.Column("iconPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsBaseItem.put("type", TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsBaseItem.put("appId", TableInfo.Column("appId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsBaseItem.put("path", TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsBaseItem.put("sort", TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsBaseItem.put("delay", TableInfo.Column("delay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsBaseItem.put("tileSort", TableInfo.Column("tileSort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsBaseItem.put("dlType", TableInfo.Column("dlType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsBaseItem.put("dlId", TableInfo.Column("dlId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsBaseItem.put("dlPath", TableInfo.Column("dlPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsBaseItem.put("tileIcon", TableInfo.Column("tileIcon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsBaseItem.put("workMode", TableInfo.Column("workMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsBaseItem.put("param1", TableInfo.Column("param1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsBaseItem.put("param2", TableInfo.Column("param2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsBaseItem.put("group", TableInfo.Column("group", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsBaseItem.put("groupSort", TableInfo.Column("groupSort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsBaseItem.put("longPressConnect", TableInfo.Column("longPressConnect", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // No foreign keys or indices are declared for BaseItem, so the expected table has
                // none.
                val _foreignKeysBaseItem: HashSet<TableInfo.ForeignKey> = HashSet(0)
                val _indicesBaseItem: HashSet<TableInfo.Index> = HashSet(0)
                val _infoBaseItem: TableInfo = TableInfo("BaseItem", _columnsBaseItem, _foreignKeysBaseItem, _indicesBaseItem)
                val _existingBaseItem: TableInfo = TableInfo.read(db, "BaseItem")
                // The first table that differs ends the check at once, so later tables go
                // unchecked; the message prints the expected and found shapes side by side to show
                // which column differs.
                if (!_infoBaseItem.equals(_existingBaseItem)) {
                    return ValidationResult(false, ("BaseItem(com.renravik.quickpay.room.BaseItem).\n"
                            + " Expected:\n" + _infoBaseItem + "\n"
                            + " Found:\n" + _existingBaseItem))
                }
                val _columnsWidgetBean: HashMap<String, TableInfo.Column> = HashMap(7)
                _columnsWidgetBean.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWidgetBean.put("widgetId", TableInfo.Column("widgetId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWidgetBean.put("type", TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWidgetBean.put("items", TableInfo.Column("items", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWidgetBean.put("styles", TableInfo.Column("styles", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWidgetBean.put("ext1", TableInfo.Column("ext1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWidgetBean.put("ext2", TableInfo.Column("ext2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysWidgetBean: HashSet<TableInfo.ForeignKey> = HashSet(0)
                val _indicesWidgetBean: HashSet<TableInfo.Index> = HashSet(0)
                val _infoWidgetBean: TableInfo = TableInfo("WidgetBean", _columnsWidgetBean,
                    _foreignKeysWidgetBean, _indicesWidgetBean)
                val _existingWidgetBean: TableInfo = TableInfo.read(db, "WidgetBean")
                if (!_infoWidgetBean.equals(_existingWidgetBean)) {
                    return ValidationResult(false, ("WidgetBean(com.renravik.quickpay.room.WidgetBean).\n"
                            + " Expected:\n" + _infoWidgetBean + "\n"
                            + " Found:\n" + _existingWidgetBean))
                }
                val _columnsGroup: HashMap<String, TableInfo.Column> = HashMap(7)
                _columnsGroup.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsGroup.put("name", TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsGroup.put("sort", TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsGroup.put("expand", TableInfo.Column("expand", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsGroup.put("hidden", TableInfo.Column("hidden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsGroup.put("ext1", TableInfo.Column("ext1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsGroup.put("ext2", TableInfo.Column("ext2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysGroup: HashSet<TableInfo.ForeignKey> = HashSet(0)
                val _indicesGroup: HashSet<TableInfo.Index> = HashSet(0)
                val _infoGroup: TableInfo = TableInfo("Group", _columnsGroup, _foreignKeysGroup,
                    _indicesGroup)
                val _existingGroup: TableInfo = TableInfo.read(db, "Group")
                if (!_infoGroup.equals(_existingGroup)) {
                    return ValidationResult(false, ("Group(com.renravik.quickpay.room.Group).\n"
                            + " Expected:\n" + _infoGroup + "\n"
                            + " Found:\n" + _existingGroup))
                }
                // Reached only when all three tables match.
                return ValidationResult(true, null)
            }
        }, "eee10c7d01c4db64012f3b8148b46b5d", "eee10c7d01c4db64012f3b8148b46b5d")
        // The file name is fixed here, so every instance of this class opens the same file within
        // the app's context.
        val _sqliteConfig: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context).name("ItemDatabase.db").callback(_openCallback).build()
        val _helper: SupportSQLiteOpenHelper = FrameworkSQLiteOpenHelperFactory().create(_sqliteConfig)
        return _helper
    }

    /**
     * No shadow tables or views exist, so both maps stay empty and only the three real tables are
     * observed.
     */
    public override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: HashMap<String, String> = HashMap(0)
        val _viewTables: HashMap<String, MutableSet<String>> = HashMap(0)
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "BaseItem", "WidgetBean",
            "Group")
    }

    /**
     * The wrapping Room methods throw on the main thread unless main-thread queries are allowed,
     * and they keep the tracker informed of the change.
     */
    public override fun clearAllTables() {
        super.assertNotMainThread()
        val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
        try {
            super.beginTransaction()
            _db.execSQL("DELETE FROM `BaseItem`")
            _db.execSQL("DELETE FROM `WidgetBean`")
            _db.execSQL("DELETE FROM `Group`")
            super.setTransactionSuccessful()
        } finally {
            super.endTransaction()
            // The checkpoint runs in finally, even if the deletes roll back, so freed pages in the
            // WAL reach the main file before the VACUUM compacts it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close()
            // VACUUM fails inside a transaction, so it is skipped when the caller still holds an
            // outer one; the rows are deleted then, but the file is not shrunk.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM")
            }
        }
    }

    /**
     * Maps each DAO interface to the converter classes its implementation needs, so Room can check
     * at build time that they were registered.
     */
    public override fun getRequiredTypeConverters(): MutableMap<Class<*>, MutableList<Class<*>>>
            {
        val _typeConvertersMap: HashMap<Class<*>, MutableList<Class<*>>> = HashMap()
        _typeConvertersMap.put(ItemDao::class.java, ItemDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(WidgetDao::class.java, WidgetDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(GroupDao::class.java, GroupDao_Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    /**
     * The set and the list below are both empty, so there are no automatic migrations, and moving
     * up to version 9 relies on migrations given to the builder.
     */
    public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet()
        return _autoMigrationSpecsSet
    }

    public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        val _autoMigrations: MutableList<Migration> = ArrayList()
        return _autoMigrations
    }

    /**
     * Each getter returns the lazily built DAO from the fields at the top, so repeated reads give
     * the same object.
     */
    public override val baseDao: ItemDao get() = _itemDao.value

    public override val widgetDao: WidgetDao get() = _widgetDao.value

    public override val groupDao: GroupDao get() = _groupDao.value
}
