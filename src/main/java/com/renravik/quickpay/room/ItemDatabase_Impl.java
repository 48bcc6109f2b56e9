/*
 * Defines the concrete database class that owns two tables, BaseItem and WidgetBean, and hands out
 * one shared DAO for each. createOpenHelper builds a callback whose createAllTables, onPreMigrate,
 * onValidateSchema and onOpen hooks create the schema, drop certain triggers before a migration,
 * compare the live tables with the expected columns and record the opened database. That callback
 * is passed into the helper object the method returns. The same two table names appear in
 * createAllTables, onValidateSchema, createInvalidationTracker and clearAllTables, so a schema
 * change must be made in each of them.
 */
package com.renravik.quickpay.room;

import android.content.Context;
import android.database.Cursor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import u0.k_2;
import u0.r_2;

public final class ItemDatabase_Impl extends ItemDatabase {
  /**
   * Null until getBaseDao first runs; volatile so a thread that reads it outside the lock sees a
   * fully built instance.
   */
  private volatile ItemDao _itemDao;

  /**
   * Same lazy, volatile pattern as _itemDao, filled by getWidgetDao.
   */
  private volatile WidgetDao _widgetDao;

  @Override
  public y0.c createOpenHelper(u0.c config) {
    final r_2 _openCallback = new r_2(config, new r_2.a_2(7) {
      @Override
      public void createAllTables(y0.b_2 db) {
        // Each column here must match an entry in onValidateSchema with the same name and type,
        // and the NOT NULL columns are exactly those given true there, such as type and sort.
        db.h("CREATE TABLE IF NOT EXISTS `BaseItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `subName` TEXT, `iconPath` TEXT, `type` INTEGER NOT NULL, `appId` TEXT, `path` TEXT, `sort` INTEGER NOT NULL, `delay` INTEGER NOT NULL, `tileSort` INTEGER NOT NULL, `dlType` INTEGER NOT NULL, `dlId` TEXT, `dlPath` TEXT, `tileIcon` TEXT, `workMode` INTEGER NOT NULL, `param1` TEXT, `param2` TEXT)");
        db.h("CREATE TABLE IF NOT EXISTS `WidgetBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `widgetId` INTEGER NOT NULL, `type` INTEGER NOT NULL, `items` TEXT, `styles` TEXT, `ext1` TEXT, `ext2` TEXT)");
        db.h("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row with id 42, so running createAllTables a second
        // time overwrites the stored hash instead of adding a row.
        db.h("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e0e343ad09ee67059a6456b373c7b693')");
      }

      @Override
      public void dropAllTables(y0.b_2 db) {
        // Only the two data tables are dropped; room_master_table stays, and its row is
        // overwritten when createAllTables runs again.
        db.h("DROP TABLE IF EXISTS `BaseItem`");
        db.h("DROP TABLE IF EXISTS `WidgetBean`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).getClass();
          }
        }
      }

      @Override
      public void onCreate(y0.b_2 db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).getClass();
          }
        }
      }

      @Override
      public void onOpen(y0.b_2 db) {
        // The database is stored on the instance before the invalidation tracker is set up with
        // it.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).getClass();
          }
        }
      }

      @Override
      public void onPreMigrate(y0.b_2 db) {
        final java.util.ArrayList<String> _dropSql = new java.util.ArrayList<String>();
        // All trigger names are read into a list and the cursor is closed before any trigger is
        // dropped, so sqlite_master is not changed while it is being scanned.
        final Cursor _cursor = db.H("SELECT name FROM sqlite_master WHERE type = 'trigger'");
        try {
          while (_cursor.moveToNext()) {
            _dropSql.add(_cursor.getString(0));
          }
        } finally {
          _cursor.close();
        }
        for (String _triggerName : _dropSql) {
          // Only triggers with this prefix are dropped; for example
          // room_fts_content_sync_X_BEFORE_UPDATE goes, while a trigger named audit_items is kept.
          if (_triggerName.startsWith("room_fts_content_sync_")) {
            db.h("DROP TRIGGER IF EXISTS " + _triggerName);
          }
        }
      }

      @Override
      public void onPostMigrate(y0.b_2 db) {
      }

      @Override
      public r_2.b_2 onValidateSchema(y0.b_2 db) {
        // Capacity 17 matches the 17 columns of BaseItem.
        final HashMap<String, w0.b_2.a_2> _columnsBaseItem = new HashMap<String, w0.b_2.a_2>(17);
        // id is the only entry with 1 in the fourth position, and it is the column declared
        // PRIMARY KEY in createAllTables.
        _columnsBaseItem.put("id", new w0.b_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsBaseItem.put("name", new w0.b_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsBaseItem.put("subName", new w0.b_2.a_2("subName", "TEXT", false, 0, null, 1));
        _columnsBaseItem.put("iconPath", new w0.b_2.a_2("iconPath", "TEXT", false, 0, null, 1));
        _columnsBaseItem.put("type", new w0.b_2.a_2("type", "INTEGER", true, 0, null, 1));
        _columnsBaseItem.put("appId", new w0.b_2.a_2("appId", "TEXT", false, 0, null, 1));
        _columnsBaseItem.put("path", new w0.b_2.a_2("path", "TEXT", false, 0, null, 1));
        _columnsBaseItem.put("sort", new w0.b_2.a_2("sort", "INTEGER", true, 0, null, 1));
        _columnsBaseItem.put("delay", new w0.b_2.a_2("delay", "INTEGER", true, 0, null, 1));
        _columnsBaseItem.put("tileSort", new w0.b_2.a_2("tileSort", "INTEGER", true, 0, null, 1));
        _columnsBaseItem.put("dlType", new w0.b_2.a_2("dlType", "INTEGER", true, 0, null, 1));
        _columnsBaseItem.put("dlId", new w0.b_2.a_2("dlId", "TEXT", false, 0, null, 1));
        _columnsBaseItem.put("dlPath", new w0.b_2.a_2("dlPath", "TEXT", false, 0, null, 1));
        _columnsBaseItem.put("tileIcon", new w0.b_2.a_2("tileIcon", "TEXT", false, 0, null, 1));
        _columnsBaseItem.put("workMode", new w0.b_2.a_2("workMode", "INTEGER", true, 0, null, 1));
        _columnsBaseItem.put("param1", new w0.b_2.a_2("param1", "TEXT", false, 0, null, 1));
        _columnsBaseItem.put("param2", new w0.b_2.a_2("param2", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysBaseItem = new HashSet<>(0);
        final HashSet _indicesBaseItem = new HashSet<>(0);
        final w0.b_2 _infoBaseItem = new w0.b_2("BaseItem", _columnsBaseItem, _foreignKeysBaseItem, _indicesBaseItem);
        final w0.b_2 _existingBaseItem = w0.b_2.a(db, "BaseItem");
        // Any difference fails the check; for example, a live BaseItem without param2 yields false
        // with a message listing the expected and found table, and WidgetBean is then not checked.
        if (!_infoBaseItem.equals(_existingBaseItem)) {
          return new r_2.b_2("BaseItem(com.renravik.quickpay.room.BaseItem).\n"
                  + " Expected:\n" + _infoBaseItem + "\n"
                  + " Found:\n" + _existingBaseItem, false);
        }
        // Reached only when BaseItem matched; WidgetBean's seven columns are checked the same way.
        final HashMap<String, w0.b_2.a_2> _columnsWidgetBean = new HashMap<String, w0.b_2.a_2>(7);
        _columnsWidgetBean.put("id", new w0.b_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsWidgetBean.put("widgetId", new w0.b_2.a_2("widgetId", "INTEGER", true, 0, null, 1));
        _columnsWidgetBean.put("type", new w0.b_2.a_2("type", "INTEGER", true, 0, null, 1));
        _columnsWidgetBean.put("items", new w0.b_2.a_2("items", "TEXT", false, 0, null, 1));
        _columnsWidgetBean.put("styles", new w0.b_2.a_2("styles", "TEXT", false, 0, null, 1));
        _columnsWidgetBean.put("ext1", new w0.b_2.a_2("ext1", "TEXT", false, 0, null, 1));
        _columnsWidgetBean.put("ext2", new w0.b_2.a_2("ext2", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysWidgetBean = new HashSet<>(0);
        final HashSet _indicesWidgetBean = new HashSet<>(0);
        final w0.b_2 _infoWidgetBean = new w0.b_2("WidgetBean", _columnsWidgetBean, _foreignKeysWidgetBean, _indicesWidgetBean);
        final w0.b_2 _existingWidgetBean = w0.b_2.a(db, "WidgetBean");
        if (!_infoWidgetBean.equals(_existingWidgetBean)) {
          return new r_2.b_2("WidgetBean(com.renravik.quickpay.room.WidgetBean).\n"
                  + " Expected:\n" + _infoWidgetBean + "\n"
                  + " Found:\n" + _existingWidgetBean, false);
        }
        // A null message with true means both tables matched.
        return new r_2.b_2(null, true);
      }
    });
    final Context _context = config.b;
    final String _name = config.c;
    // A null context stops creation with IllegalArgumentException before the helper is built, even
    // though the callback already exists.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    ((z0.c) config.a).getClass();
    return new z0.b_2(_context, _name, _openCallback, false);
  }

  @Override
  public k_2 createInvalidationTracker() {
    final HashMap _shadowTablesMap = new HashMap<>(0);
    final HashMap _viewTables = new HashMap<>(0);
    // Lists the same two tables as the schema, with empty shadow-table and view maps because no
    // FTS tables or views are defined.
    return new k_2(this, _shadowTablesMap, _viewTables, "BaseItem","WidgetBean");
  }

  @Override
  public void clearAllTables() {
    // Checked first, so a call from the main thread fails before any row is touched.
    super.assertNotMainThread();
    final y0.b_2 _db = super.getOpenHelper().F();
    try {
      // Both DELETEs share one transaction, so either both tables are emptied or, if one fails,
      // neither is.
      super.beginTransaction();
      _db.h("DELETE FROM `BaseItem`");
      _db.h("DELETE FROM `WidgetBean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.H("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM runs only when _db.t() returns false; SQLite refuses VACUUM inside an open
      // transaction.
      if (!_db.t()) {
        _db.h("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps each DAO interface to the converter classes its generated implementation reports.
    _typeConvertersMap.put(ItemDao.class, ItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WidgetDao.class, WidgetDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends v0.a_2>> getRequiredAutoMigrationSpecs() {
    // Empty set: no auto-migration specs are required.
    final HashSet<Class<? extends v0.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends v0.a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<v0.b_2> getAutoMigrations(
      Map<Class<? extends v0.a_2>, v0.a_2> autoMigrationSpecs) {
    // Empty list: no automatic migrations are supplied.
    final List<v0.b_2> _autoMigrations = Arrays.asList(new v0.b_2[0]);
    return _autoMigrations;
  }

  @Override
  public ItemDao getBaseDao() {
    // Fast path without locking once the DAO exists.
    if (_itemDao != null) {
      return _itemDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so two threads that both saw null still create only one
        // ItemDao_Impl.
        if(_itemDao == null) {
          _itemDao = new ItemDao_Impl(this);
        }
        return _itemDao;
      }
    }
  }

  @Override
  public WidgetDao getWidgetDao() {
    if (_widgetDao != null) {
      return _widgetDao;
    } else {
      synchronized(this) {
        // Second check under the lock, as in getBaseDao, so only one WidgetDao_Impl is ever
        // stored.
        if(_widgetDao == null) {
          _widgetDao = new WidgetDao_Impl(this);
        }
        return _widgetDao;
      }
    }
  }
}
