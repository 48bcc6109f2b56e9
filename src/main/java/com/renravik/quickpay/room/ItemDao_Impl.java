/*
 * Stores and loads BaseItem rows for ItemDao on top of a Room database. The constructor builds
 * three entity adapters and one shared statement, each holding SQL with positional placeholders.
 * The write methods run these inside a begin/success/end transaction, so an exception thrown
 * before setTransactionSuccessful rolls the whole write back. The read methods run a
 * SupportSQLiteQuery built by the caller and turn each cursor row into a BaseItem through one
 * private converter that skips columns the query did not select. Every DAO method first asserts
 * that it is not running inside a suspending transaction.
 */
package com.renravik.quickpay.room;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ItemDao_Impl extends ItemDao {
  // The database that every adapter, shared statement and query here runs against; it also
  // supplies the transaction calls each write method wraps around its work.
  private final RoomDatabase __db;

  // Used by all three insert overloads, so they write the same column list with the same conflict
  // rule.
  private final EntityInsertionAdapter<BaseItem> __insertionAdapterOfBaseItem;

  // Keyed on id alone; every other field of the item passed in is ignored.
  private final EntityDeletionOrUpdateAdapter<BaseItem> __deletionAdapterOfBaseItem;

  // Rewrites all twenty columns of the row whose id matches the item's id.
  private final EntityDeletionOrUpdateAdapter<BaseItem> __updateAdapterOfBaseItem;

  // Compiled once and reused across removeGroup calls; each acquire must be paired with a release.
  private final SharedSQLiteStatement __preparedStmtOfRemoveGroup;

  public ItemDao_Impl(RoomDatabase db) {
    this.__db = db;
    this.__insertionAdapterOfBaseItem = new EntityInsertionAdapter<BaseItem>(db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a row whose key collides with an existing row replaces that row
        // instead of failing. nullif(?, 0) binds an id of 0 as SQL NULL rather than as the value
        // 0.
        return "INSERT OR REPLACE INTO `BaseItem` (`id`,`name`,`subName`,`iconPath`,`type`,`appId`,`path`,`sort`,`delay`,`tileSort`,`dlType`,`dlId`,`dlPath`,`tileIcon`,`workMode`,`param1`,`param2`,`group`,`groupSort`,`longPressConnect`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BaseItem value) {
        // Placeholders are 1-based and must follow the column order in createQuery. Each nullable
        // String is checked first so that a Java null is stored as SQL NULL; int getters bind
        // through bindLong.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getSubName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubName());
        }
        if (value.getIconPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIconPath());
        }
        stmt.bindLong(5, value.getType());
        if (value.getAppId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAppId());
        }
        if (value.getPath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPath());
        }
        stmt.bindLong(8, value.getSort());
        stmt.bindLong(9, value.getDelay());
        stmt.bindLong(10, value.getTileSort());
        stmt.bindLong(11, value.getDlType());
        if (value.getDlId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDlId());
        }
        if (value.getDlPath() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDlPath());
        }
        if (value.getTileIcon() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTileIcon());
        }
        stmt.bindLong(15, value.getWorkMode());
        if (value.getParam1() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getParam1());
        }
        if (value.getParam2() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getParam2());
        }
        if (value.getGroup() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getGroup());
        }
        stmt.bindLong(19, value.getGroupSort());
        // The twentieth binding; the count must match the twenty placeholders in the VALUES list.
        stmt.bindLong(20, value.getLongPressConnect());
      }
    };
    this.__deletionAdapterOfBaseItem = new EntityDeletionOrUpdateAdapter<BaseItem>(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `BaseItem` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BaseItem value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfBaseItem = new EntityDeletionOrUpdateAdapter<BaseItem>(db) {
      @Override
      public String createQuery() {
        // OR ABORT stops the statement when a constraint is violated. WHERE `id` = ? adds a
        // twenty-first placeholder after the twenty SET values.
        return "UPDATE OR ABORT `BaseItem` SET `id` = ?,`name` = ?,`subName` = ?,`iconPath` = ?,`type` = ?,`appId` = ?,`path` = ?,`sort` = ?,`delay` = ?,`tileSort` = ?,`dlType` = ?,`dlId` = ?,`dlPath` = ?,`tileIcon` = ?,`workMode` = ?,`param1` = ?,`param2` = ?,`group` = ?,`groupSort` = ?,`longPressConnect` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BaseItem value) {
        // Binds the same twenty columns in the same order as the insertion adapter; only the
        // trailing WHERE key differs.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getSubName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubName());
        }
        if (value.getIconPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIconPath());
        }
        stmt.bindLong(5, value.getType());
        if (value.getAppId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAppId());
        }
        if (value.getPath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPath());
        }
        stmt.bindLong(8, value.getSort());
        stmt.bindLong(9, value.getDelay());
        stmt.bindLong(10, value.getTileSort());
        stmt.bindLong(11, value.getDlType());
        if (value.getDlId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDlId());
        }
        if (value.getDlPath() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDlPath());
        }
        if (value.getTileIcon() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTileIcon());
        }
        stmt.bindLong(15, value.getWorkMode());
        if (value.getParam1() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getParam1());
        }
        if (value.getParam2() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getParam2());
        }
        if (value.getGroup() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getGroup());
        }
        stmt.bindLong(19, value.getGroupSort());
        stmt.bindLong(20, value.getLongPressConnect());
        // The WHERE key is bound to the same id as column 1, so the row is found by its current id
        // and the SET leaves that id as it was.
        stmt.bindLong(21, value.getId());
      }
    };
    this.__preparedStmtOfRemoveGroup = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Sets group to NULL on every row whose group equals the argument and leaves all other
        // columns untouched.
        final String _query = "UPDATE BaseItem SET `group`= null where `group`= ?";
        return _query;
      }
    };
  }

  @Override
  public void removeGroup(final int group) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction starts, and the outer finally
    // releases it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveGroup.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, group);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Released in the outer finally so that the statement goes back to the shared holder even if
      // the update or the transaction throws.
      __preparedStmtOfRemoveGroup.release(_stmt);
    }
  }

  @Override
  public void delete(final BaseItem item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows affected, and delete discards it; an item whose id
      // matches no row changes nothing and raises no error.
      __deletionAdapterOfBaseItem.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final BaseItem... item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the UPDATE once per element and adds up the affected rows. For
      // example, three items of which two ids exist return 2, and an empty array returns 0. All
      // elements share one transaction, so a failure on any element rolls back the earlier ones.
      int _result = __updateAdapterOfBaseItem.handleMultiple(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final BaseItem item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid SQLite reports for this single insert.
      long _result = __insertionAdapterOfBaseItem.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insert(final BaseItem... item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The ids come back in argument order. Because one transaction covers every element, a
      // failure partway through also undoes the inserts already done.
      long[] _result = __insertionAdapterOfBaseItem.insertAndReturnIdsArray(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<? extends BaseItem> item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The list form of the array overload, with the same ordering and the same all-or-nothing
      // behaviour.
      List<Long> _result = __insertionAdapterOfBaseItem.insertAndReturnIdsList(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int doDeleteAll(final SupportSQLiteQuery sql) {
    __db.assertNotSuspendingTransaction();
    // Runs the caller's SQL without copying the cursor and without a cancellation signal. The
    // result is the first column of the first row read as an int, or 0 when the query returns no
    // rows; a query yielding one row with value 3 returns 3.
    final Cursor _cursor = DBUtil.query(__db, sql, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp;
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // Closed in finally so that the cursor is released even if reading the value throws.
      _cursor.close();
    }
  }

  @Override
  public int doDeleteByParams(final SupportSQLiteQuery sql) {
    __db.assertNotSuspendingTransaction();
    // Same logic as doDeleteAll: the first column of the first row, or 0 when the query returns no
    // rows.
    final Cursor _cursor = DBUtil.query(__db, sql, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp;
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public List<BaseItem> doFindAll(final SupportSQLiteQuery sql) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, sql, false, null);
    try {
      // Presized to the row count. moveToNext starts from before the first row, so each row is
      // converted exactly once and an empty result gives an empty list.
      final List<BaseItem> _result = new ArrayList<BaseItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BaseItem _item;
        _item = __entityCursorConverter_comSyyfQuickpayRoomBaseItem(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public BaseItem doFind(final SupportSQLiteQuery sql) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, sql, false, null);
    try {
      final BaseItem _result;
      if (_cursor.moveToFirst()) {
        // Only the first row is converted and any further rows are ignored; an empty result
        // returns null, so callers must check for it.
        _result = __entityCursorConverter_comSyyfQuickpayRoomBaseItem(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public List<BaseItem> doQueryByLimit(final SupportSQLiteQuery sql) {
    __db.assertNotSuspendingTransaction();
    // Identical to doFindAll; any limit or ordering comes entirely from the SQL the caller passes
    // in.
    final Cursor _cursor = DBUtil.query(__db, sql, false, null);
    try {
      final List<BaseItem> _result = new ArrayList<BaseItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BaseItem _item;
        _item = __entityCursorConverter_comSyyfQuickpayRoomBaseItem(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public List<BaseItem> doQueryByOrder(final SupportSQLiteQuery sql) {
    __db.assertNotSuspendingTransaction();
    // Also identical to doFindAll; the order of the returned list is the order in which the cursor
    // yields rows.
    final Cursor _cursor = DBUtil.query(__db, sql, false, null);
    try {
      final List<BaseItem> _result = new ArrayList<BaseItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BaseItem _item;
        _item = __entityCursorConverter_comSyyfQuickpayRoomBaseItem(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  private BaseItem __entityCursorConverter_comSyyfQuickpayRoomBaseItem(
      final Cursor cursor) {
    // getColumnIndex gives -1 for a column missing from the result, and each setter below is
    // guarded by that check. For example, SELECT id, name calls only setId and setName, and every
    // other field keeps the value new BaseItem() gave it.
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "id");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "name");
    final int _cursorIndexOfSubName = CursorUtil.getColumnIndex(cursor, "subName");
    final int _cursorIndexOfIconPath = CursorUtil.getColumnIndex(cursor, "iconPath");
    final int _cursorIndexOfType = CursorUtil.getColumnIndex(cursor, "type");
    final int _cursorIndexOfAppId = CursorUtil.getColumnIndex(cursor, "appId");
    final int _cursorIndexOfPath = CursorUtil.getColumnIndex(cursor, "path");
    final int _cursorIndexOfSort = CursorUtil.getColumnIndex(cursor, "sort");
    final int _cursorIndexOfDelay = CursorUtil.getColumnIndex(cursor, "delay");
    final int _cursorIndexOfTileSort = CursorUtil.getColumnIndex(cursor, "tileSort");
    final int _cursorIndexOfDlType = CursorUtil.getColumnIndex(cursor, "dlType");
    final int _cursorIndexOfDlId = CursorUtil.getColumnIndex(cursor, "dlId");
    final int _cursorIndexOfDlPath = CursorUtil.getColumnIndex(cursor, "dlPath");
    final int _cursorIndexOfTileIcon = CursorUtil.getColumnIndex(cursor, "tileIcon");
    final int _cursorIndexOfWorkMode = CursorUtil.getColumnIndex(cursor, "workMode");
    final int _cursorIndexOfParam1 = CursorUtil.getColumnIndex(cursor, "param1");
    final int _cursorIndexOfParam2 = CursorUtil.getColumnIndex(cursor, "param2");
    final int _cursorIndexOfGroup = CursorUtil.getColumnIndex(cursor, "group");
    final int _cursorIndexOfGroupSort = CursorUtil.getColumnIndex(cursor, "groupSort");
    final int _cursorIndexOfLongPressConnect = CursorUtil.getColumnIndex(cursor, "longPressConnect");
    final BaseItem _entity = new BaseItem();
    if (_cursorIndexOfId != -1) {
      final int _tmpId;
      // Integer columns are read with getInt and no null check.
      _tmpId = cursor.getInt(_cursorIndexOfId);
      _entity.setId(_tmpId);
    }
    if (_cursorIndexOfName != -1) {
      final String _tmpName;
      // String columns check isNull first so that SQL NULL reaches the entity as a Java null.
      if (cursor.isNull(_cursorIndexOfName)) {
        _tmpName = null;
      } else {
        _tmpName = cursor.getString(_cursorIndexOfName);
      }
      _entity.setName(_tmpName);
    }
    if (_cursorIndexOfSubName != -1) {
      final String _tmpSubName;
      if (cursor.isNull(_cursorIndexOfSubName)) {
        _tmpSubName = null;
      } else {
        _tmpSubName = cursor.getString(_cursorIndexOfSubName);
      }
      _entity.setSubName(_tmpSubName);
    }
    if (_cursorIndexOfIconPath != -1) {
      final String _tmpIconPath;
      if (cursor.isNull(_cursorIndexOfIconPath)) {
        _tmpIconPath = null;
      } else {
        _tmpIconPath = cursor.getString(_cursorIndexOfIconPath);
      }
      _entity.setIconPath(_tmpIconPath);
    }
    if (_cursorIndexOfType != -1) {
      final int _tmpType;
      _tmpType = cursor.getInt(_cursorIndexOfType);
      _entity.setType(_tmpType);
    }
    if (_cursorIndexOfAppId != -1) {
      final String _tmpAppId;
      if (cursor.isNull(_cursorIndexOfAppId)) {
        _tmpAppId = null;
      } else {
        _tmpAppId = cursor.getString(_cursorIndexOfAppId);
      }
      _entity.setAppId(_tmpAppId);
    }
    if (_cursorIndexOfPath != -1) {
      final String _tmpPath;
      if (cursor.isNull(_cursorIndexOfPath)) {
        _tmpPath = null;
      } else {
        _tmpPath = cursor.getString(_cursorIndexOfPath);
      }
      _entity.setPath(_tmpPath);
    }
    if (_cursorIndexOfSort != -1) {
      final int _tmpSort;
      _tmpSort = cursor.getInt(_cursorIndexOfSort);
      _entity.setSort(_tmpSort);
    }
    if (_cursorIndexOfDelay != -1) {
      final int _tmpDelay;
      _tmpDelay = cursor.getInt(_cursorIndexOfDelay);
      _entity.setDelay(_tmpDelay);
    }
    if (_cursorIndexOfTileSort != -1) {
      final int _tmpTileSort;
      _tmpTileSort = cursor.getInt(_cursorIndexOfTileSort);
      _entity.setTileSort(_tmpTileSort);
    }
    if (_cursorIndexOfDlType != -1) {
      final int _tmpDlType;
      _tmpDlType = cursor.getInt(_cursorIndexOfDlType);
      _entity.setDlType(_tmpDlType);
    }
    if (_cursorIndexOfDlId != -1) {
      final String _tmpDlId;
      if (cursor.isNull(_cursorIndexOfDlId)) {
        _tmpDlId = null;
      } else {
        _tmpDlId = cursor.getString(_cursorIndexOfDlId);
      }
      _entity.setDlId(_tmpDlId);
    }
    if (_cursorIndexOfDlPath != -1) {
      final String _tmpDlPath;
      if (cursor.isNull(_cursorIndexOfDlPath)) {
        _tmpDlPath = null;
      } else {
        _tmpDlPath = cursor.getString(_cursorIndexOfDlPath);
      }
      _entity.setDlPath(_tmpDlPath);
    }
    if (_cursorIndexOfTileIcon != -1) {
      final String _tmpTileIcon;
      if (cursor.isNull(_cursorIndexOfTileIcon)) {
        _tmpTileIcon = null;
      } else {
        _tmpTileIcon = cursor.getString(_cursorIndexOfTileIcon);
      }
      _entity.setTileIcon(_tmpTileIcon);
    }
    if (_cursorIndexOfWorkMode != -1) {
      final int _tmpWorkMode;
      _tmpWorkMode = cursor.getInt(_cursorIndexOfWorkMode);
      _entity.setWorkMode(_tmpWorkMode);
    }
    if (_cursorIndexOfParam1 != -1) {
      final String _tmpParam1;
      if (cursor.isNull(_cursorIndexOfParam1)) {
        _tmpParam1 = null;
      } else {
        _tmpParam1 = cursor.getString(_cursorIndexOfParam1);
      }
      _entity.setParam1(_tmpParam1);
    }
    if (_cursorIndexOfParam2 != -1) {
      final String _tmpParam2;
      if (cursor.isNull(_cursorIndexOfParam2)) {
        _tmpParam2 = null;
      } else {
        _tmpParam2 = cursor.getString(_cursorIndexOfParam2);
      }
      _entity.setParam2(_tmpParam2);
    }
    if (_cursorIndexOfGroup != -1) {
      final String _tmpGroup;
      if (cursor.isNull(_cursorIndexOfGroup)) {
        _tmpGroup = null;
      } else {
        _tmpGroup = cursor.getString(_cursorIndexOfGroup);
      }
      _entity.setGroup(_tmpGroup);
    }
    if (_cursorIndexOfGroupSort != -1) {
      final int _tmpGroupSort;
      _tmpGroupSort = cursor.getInt(_cursorIndexOfGroupSort);
      _entity.setGroupSort(_tmpGroupSort);
    }
    if (_cursorIndexOfLongPressConnect != -1) {
      final int _tmpLongPressConnect;
      _tmpLongPressConnect = cursor.getInt(_cursorIndexOfLongPressConnect);
      _entity.setLongPressConnect(_tmpLongPressConnect);
    }
    // The entity is built fresh from the row the cursor currently points at, and the cursor is not
    // moved here.
    return _entity;
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty because every BaseItem column maps directly to an int or a String and needs no type
    // converter.
    return Collections.emptyList();
  }
}
