/*
 * Stores WidgetBean rows in the `WidgetBean` table of a Room database and implements WidgetDao.
 * The constructor builds three statement adapters that bind a bean's fields into SQL:
 * insert-or-replace, delete by id and update by id. Each write call runs the matching adapter
 * inside its own transaction on the shared database. The do* methods run a SupportSQLiteQuery the
 * caller builds; they either read one int from the first column or turn each row into a bean
 * through the cursor converter near the end.
 */
package com.renravik.quickpay.room;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WidgetDao_Impl extends WidgetDao {
  // Database shared by all three adapters and every query method; each transaction below begins
  // and ends on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WidgetBean> __insertionAdapterOfWidgetBean;

  private final EntityDeletionOrUpdateAdapter<WidgetBean> __deletionAdapterOfWidgetBean;

  private final EntityDeletionOrUpdateAdapter<WidgetBean> __updateAdapterOfWidgetBean;

  public WidgetDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWidgetBean = new EntityInsertionAdapter<WidgetBean>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a new bean with id 0 lets the database choose its
        // key when id is an integer primary key. A bean with id 5 replaces any row it conflicts
        // with instead of failing.
        return "INSERT OR REPLACE INTO `WidgetBean` (`id`,`widgetId`,`type`,`items`,`styles`,`ext1`,`ext2`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WidgetBean value) {
        // Bind positions 1 to 7 follow the column list in the INSERT text, so the two must change
        // together.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getWidgetId());
        stmt.bindLong(3, value.getType());
        // Null string fields go through bindNull, so a bean with no items, styles or ext values
        // still inserts and reads back as null.
        if (value.getItems() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getItems());
        }
        if (value.getStyles() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStyles());
        }
        if (value.getExt1() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getExt1());
        }
        if (value.getExt2() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getExt2());
        }
      }
    };
    this.__deletionAdapterOfWidgetBean = new EntityDeletionOrUpdateAdapter<WidgetBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `WidgetBean` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WidgetBean value) {
        // Only the id is bound, so a bean whose id matches no row deletes nothing and counts as 0.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfWidgetBean = new EntityDeletionOrUpdateAdapter<WidgetBean>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement with an exception rather than
        // replace a row.
        return "UPDATE OR ABORT `WidgetBean` SET `id` = ?,`widgetId` = ?,`type` = ?,`items` = ?,`styles` = ?,`ext1` = ?,`ext2` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WidgetBean value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getWidgetId());
        stmt.bindLong(3, value.getType());
        if (value.getItems() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getItems());
        }
        if (value.getStyles() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStyles());
        }
        if (value.getExt1() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getExt1());
        }
        if (value.getExt2() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getExt2());
        }
        // Position 8 feeds the WHERE clause, so the row updated is the one whose id equals the
        // bean's current id.
        stmt.bindLong(8, value.getId());
      }
    };
  }

  @Override
  public int doDeleteAll(SupportSQLiteQuery query) {
    // Room's guard against this blocking call being made from inside a suspending transaction
    // context.
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as returned, with no in-memory copy; null means the query has no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // The query must return a count in its first column. That int is the result, and an empty
      // cursor gives 0.
      if(_cursor.moveToFirst()) {
        final int _result;
        _result = _cursor.getInt(0);
        return _result;
      }
      return 0;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public int doDeleteByParams(SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      if(_cursor.moveToFirst()) {
        final int _result;
        _result = _cursor.getInt(0);
        return _result;
      }
      return 0;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public List<WidgetBean> doFindAll(SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // The list is sized to the cursor's row count; a query with no rows returns an empty list,
      // not null.
      List<WidgetBean> _result = new ArrayList<WidgetBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WidgetBean _item = __entityCursorConverter_comSyyfQuickpayRoomWidgetBean(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public List<WidgetBean> doQueryByLimit(SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      List<WidgetBean> _result = new ArrayList<WidgetBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WidgetBean _item = __entityCursorConverter_comSyyfQuickpayRoomWidgetBean(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public List<WidgetBean> doQueryByOrder(SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      List<WidgetBean> _result = new ArrayList<WidgetBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WidgetBean _item = __entityCursorConverter_comSyyfQuickpayRoomWidgetBean(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public void delete(WidgetBean bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the delete throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // work back.
      __deletionAdapterOfWidgetBean.handle(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public WidgetBean doFind(SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Only the first row is mapped and any extra rows are ignored; no row at all gives null.
      if(_cursor.moveToFirst()) {
        final WidgetBean _entityResult;
        _entityResult = __entityCursorConverter_comSyyfQuickpayRoomWidgetBean(_cursor);
        return _entityResult;
      }
      return null;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public int update(WidgetBean... beans) {
    int _result  = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every bean is updated in one transaction and the affected-row counts are summed, so three
      // beans of which two exist return 2.
      _result = __updateAdapterOfWidgetBean.handleMultiple(beans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _result;
  }

  @Override
  public long insert(WidgetBean bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The new row id is read before the transaction is marked successful and ended; a failure
      // rolls the insert back.
      long _result = __insertionAdapterOfWidgetBean.insertAndReturnId(bean);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insert(WidgetBean... beans) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The ids come back in the same order as the beans passed in, all committed together or not
      // at all.
      long[] _result = __insertionAdapterOfWidgetBean.insertAndReturnIdsArray(beans);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(List<? extends WidgetBean> beans) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same as the array form, but the ids are returned as a List in the order of the input list.
      List<Long> _result = __insertionAdapterOfWidgetBean.insertAndReturnIdsList(beans);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Maps the cursor's current row to a new bean. Column indexes are looked up by name again for
  // every row, so queries may return any subset of columns in any order.
  private WidgetBean __entityCursorConverter_comSyyfQuickpayRoomWidgetBean(final Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "id");
    final int _cursorIndexOfWidgetId = CursorUtil.getColumnIndex(cursor, "widgetId");
    final int _cursorIndexOfType = CursorUtil.getColumnIndex(cursor, "type");
    final int _cursorIndexOfItems = CursorUtil.getColumnIndex(cursor, "items");
    final int _cursorIndexOfStyles = CursorUtil.getColumnIndex(cursor, "styles");
    final int _cursorIndexOfExt1 = CursorUtil.getColumnIndex(cursor, "ext1");
    final int _cursorIndexOfExt2 = CursorUtil.getColumnIndex(cursor, "ext2");
    final WidgetBean _entity;
    _entity = new WidgetBean();
    // An index of -1 means the query did not select that column, so the field keeps the value new
    // WidgetBean() gave it. For example, SELECT id, type fills only those two fields.
    if (_cursorIndexOfId != -1) {
      final int _tmpId;
      _tmpId = cursor.getInt(_cursorIndexOfId);
      _entity.setId(_tmpId);
    }
    if (_cursorIndexOfWidgetId != -1) {
      final int _tmpWidgetId;
      _tmpWidgetId = cursor.getInt(_cursorIndexOfWidgetId);
      _entity.setWidgetId(_tmpWidgetId);
    }
    if (_cursorIndexOfType != -1) {
      final int _tmpType;
      _tmpType = cursor.getInt(_cursorIndexOfType);
      _entity.setType(_tmpType);
    }
    if (_cursorIndexOfItems != -1) {
      final String _tmpItems;
      // String columns are checked with isNull so that SQL NULL becomes Java null.
      if (cursor.isNull(_cursorIndexOfItems)) {
        _tmpItems = null;
      } else {
        _tmpItems = cursor.getString(_cursorIndexOfItems);
      }
      _entity.setItems(_tmpItems);
    }
    if (_cursorIndexOfStyles != -1) {
      final String _tmpStyles;
      if (cursor.isNull(_cursorIndexOfStyles)) {
        _tmpStyles = null;
      } else {
        _tmpStyles = cursor.getString(_cursorIndexOfStyles);
      }
      _entity.setStyles(_tmpStyles);
    }
    if (_cursorIndexOfExt1 != -1) {
      final String _tmpExt1;
      if (cursor.isNull(_cursorIndexOfExt1)) {
        _tmpExt1 = null;
      } else {
        _tmpExt1 = cursor.getString(_cursorIndexOfExt1);
      }
      _entity.setExt1(_tmpExt1);
    }
    if (_cursorIndexOfExt2 != -1) {
      final String _tmpExt2;
      if (cursor.isNull(_cursorIndexOfExt2)) {
        _tmpExt2 = null;
      } else {
        _tmpExt2 = cursor.getString(_cursorIndexOfExt2);
      }
      _entity.setExt2(_tmpExt2);
    }
    return _entity;
  }

  // This DAO uses no type converters, so the list is always empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
