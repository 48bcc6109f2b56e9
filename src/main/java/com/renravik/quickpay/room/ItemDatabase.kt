/*
 * Defines the Room database that holds the BaseItem, WidgetBean and Group tables at schema version
 * 9, and hands out one shared instance per process. getInstance builds it on the first call under
 * a lock. The build registers migrations that bring an existing file up to version 9 step by step
 * by adding columns and tables. Main-thread queries are allowed, so callers can use the DAOs
 * without switching threads.
 */
package com.renravik.quickpay.room

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(entities = arrayOf(BaseItem::class, WidgetBean::class, Group::class), version = 9)
abstract class ItemDatabase : RoomDatabase() {
    abstract val baseDao: ItemDao

    abstract val widgetDao: WidgetDao

    abstract val groupDao: GroupDao

    companion object {
        private const val DB_NAME = "ItemDatabase.db"
        @Volatile
        private var INSTANCE: ItemDatabase? = null

        // Lazily creates the shared database instance on first use.
        @Synchronized
        @JvmStatic
        fun getInstance(context: Context): ItemDatabase {
            // Because of @Synchronized and @Volatile, the null check runs inside the lock, so two
            // threads calling at once still build only one instance.
            if (INSTANCE == null) {
                INSTANCE = create(context)
            }
            return INSTANCE!!
        }

        private fun create(context: Context): ItemDatabase {
            // Room picks migrations by their start and end versions and runs them as a chain. A
            // version-5 file, for example, gets 5 to 6, 6 to 7, 7 to 8 and 8 to 9, in that order.
            return Room.databaseBuilder(
                context,
                ItemDatabase::class.java,
                DB_NAME
            ).addMigrations(
                MIGRATION_1_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7,
                MIGRATION_7_8, MIGRATION_8_9
            ).allowMainThreadQueries()
                .build()
        }

        /**
         * This migration goes from 1 straight to 3 in one step. The NOT NULL columns need DEFAULT
         * 0 so that rows already stored get a value when each column is added.
         */
        private val MIGRATION_1_3 = object : Migration(1, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE BaseItem  ADD COLUMN delay INTEGER  NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE BaseItem  ADD COLUMN dlType INTEGER  NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE BaseItem  ADD COLUMN dlId TEXT")
                database.execSQL("ALTER TABLE BaseItem  ADD COLUMN dlPath TEXT")
                database.execSQL("ALTER TABLE BaseItem  ADD COLUMN tileSort INTEGER  NOT NULL DEFAULT 0")
            }
        }

        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE BaseItem  ADD COLUMN tileIcon TEXT")
            }
        }

        private val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE BaseItem  ADD COLUMN workMode INTEGER  NOT NULL DEFAULT 0")
            }
        }

        private val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE BaseItem  ADD COLUMN param1 TEXT")
                database.execSQL("ALTER TABLE BaseItem  ADD COLUMN param2 TEXT")
            }
        }

        private val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The column types and constraints here have to match what Room expects for
                // WidgetBean, because Room checks the table against its schema after migrating.
                database.execSQL("CREATE TABLE WidgetBean (`id` INTEGER NOT NULL DEFAULT 0, `widgetId` INTEGER NOT NULL DEFAULT 0,`type` INTEGER NOT NULL DEFAULT 0, `items` TEXT,`styles` TEXT,`ext1` TEXT,`ext2` TEXT, PRIMARY KEY(`id`))")
            }
        }

        // Groups: the Group table and the item's group id and its place inside the group.
        private val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The column name is quoted in backticks because group is an SQL keyword, and
                // ItemDao's queries quote it the same way.
                database.execSQL("ALTER TABLE BaseItem  ADD COLUMN `group` TEXT")
                database.execSQL("ALTER TABLE BaseItem  ADD COLUMN groupSort INTEGER  NOT NULL DEFAULT 0")
                // IF NOT EXISTS lets this step run even where a Group table already exists; the
                // table name is quoted for the same keyword reason.
                database.execSQL("CREATE TABLE IF NOT EXISTS `Group` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `sort` INTEGER NOT NULL, `expand` INTEGER NOT NULL, `hidden` INTEGER NOT NULL, `ext1` TEXT, `ext2` TEXT)")
            }
        }

        private val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Rows already stored get 0 for this flag.
                database.execSQL("ALTER TABLE BaseItem  ADD COLUMN longPressConnect INTEGER  NOT NULL DEFAULT 0")
            }
        }
    }

}
