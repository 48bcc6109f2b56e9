/*
 * Implements GroupDao on Room for the Group table. Prepared insert, delete and update statements
 * bind Group fields by position, and a cursor converter turns result rows back into Group objects.
 * The write methods wrap their adapter call in a transaction that commits only once
 * setTransactionSuccessful has run. The do* methods run a query built by the caller and read
 * either the first column of the first row as an int, or every row as a Group. Every method first
 * asserts it is not inside a suspending transaction.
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
public final class GroupDao_Impl extends GroupDao
{
   // Database that all adapters and queries run against; set once in the constructor.
   private final RoomDatabase __db;

   private final EntityInsertionAdapter<Group> __insertionAdapterOfGroup;

   private final EntityDeletionOrUpdateAdapter<Group> __deletionAdapterOfGroup;

   private final EntityDeletionOrUpdateAdapter<Group> __updateAdapterOfGroup;

   public GroupDao_Impl(RoomDatabase __db)
   {
      this.__db=__db;
      this.__insertionAdapterOfGroup=new EntityInsertionAdapter<Group>(__db)
      {
         @Override
         public String createQuery()
         {
            // nullif(?, 0) binds NULL when id is 0, so an unsaved Group gets a generated key.
            // INSERT OR REPLACE overwrites an existing row with the same key, so a Group with id 5
            // replaces row 5.
            return "INSERT OR REPLACE INTO `Group` (`id`,`name`,`sort`,`expand`,`hidden`,`ext1`,`ext2`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement stmt,Group value)
         {
            // Placeholders are 1-based and follow the column list: id, name, sort, expand, hidden,
            // ext1, ext2. Null strings are bound as explicit NULLs.
            stmt.bindLong(1,value.getId());
            if(value.getName()==null) stmt.bindNull(2);
            else stmt.bindString(2,value.getName());
            stmt.bindLong(3,value.getSort());
            stmt.bindLong(4,value.getExpand());
            stmt.bindLong(5,value.getHidden());
            if(value.getExt1()==null) stmt.bindNull(6);
            else stmt.bindString(6,value.getExt1());
            if(value.getExt2()==null) stmt.bindNull(7);
            else stmt.bindString(7,value.getExt2());
         }
      };
      this.__deletionAdapterOfGroup=new EntityDeletionOrUpdateAdapter<Group>(__db)
      {
         @Override
         public String createQuery()
         {
            // Deletes by id only; the other fields of the passed Group are ignored.
            return "DELETE FROM `Group` WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement stmt,Group value)
         {
            stmt.bindLong(1,value.getId());
         }
      };
      this.__updateAdapterOfGroup=new EntityDeletionOrUpdateAdapter<Group>(__db)
      {
         @Override
         public String createQuery()
         {
            // Sets every column, including id, and matches on placeholder 8, which bind fills with
            // the same id, so the key never changes. OR ABORT stops the statement on a constraint
            // conflict.
            return "UPDATE OR ABORT `Group` SET `id` = ?,`name` = ?,`sort` = ?,`expand` = ?,`hidden` = ?,`ext1` = ?,`ext2` = ? WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement stmt,Group value)
         {
            stmt.bindLong(1,value.getId());
            if(value.getName()==null) stmt.bindNull(2);
            else stmt.bindString(2,value.getName());
            stmt.bindLong(3,value.getSort());
            stmt.bindLong(4,value.getExpand());
            stmt.bindLong(5,value.getHidden());
            if(value.getExt1()==null) stmt.bindNull(6);
            else stmt.bindString(6,value.getExt1());
            if(value.getExt2()==null) stmt.bindNull(7);
            else stmt.bindString(7,value.getExt2());
            stmt.bindLong(8,value.getId());
         }
      };
   }

   // Looks up each column by name and sets only those present (index -1 means absent), so a result
   // set missing a column leaves that field at its Group default. It reads only the current row;
   // the caller positions the cursor.
   private Group __entityCursorConverter_comSyyfQuickpayRoomGroup(Cursor cursor)
   {
      final int _cursorIndexOfId=CursorUtil.getColumnIndex(cursor,"id");
      final int _cursorIndexOfName=CursorUtil.getColumnIndex(cursor,"name");
      final int _cursorIndexOfSort=CursorUtil.getColumnIndex(cursor,"sort");
      final int _cursorIndexOfExpand=CursorUtil.getColumnIndex(cursor,"expand");
      final int _cursorIndexOfHidden=CursorUtil.getColumnIndex(cursor,"hidden");
      final int _cursorIndexOfExt1=CursorUtil.getColumnIndex(cursor,"ext1");
      final int _cursorIndexOfExt2=CursorUtil.getColumnIndex(cursor,"ext2");
      final Group _entity=new Group();
      if(_cursorIndexOfId!=-1)
      {
         final int _tmpId;
         _tmpId=cursor.getInt(_cursorIndexOfId);
         _entity.setId(_tmpId);
      }
      if(_cursorIndexOfName!=-1)
      {
         final String _tmpName;
         // Strings check isNull first so that SQL NULL stays null in the entity.
         if(cursor.isNull(_cursorIndexOfName)) _tmpName=null;
         else _tmpName=cursor.getString(_cursorIndexOfName);
         _entity.setName(_tmpName);
      }
      if(_cursorIndexOfSort!=-1)
      {
         final int _tmpSort;
         _tmpSort=cursor.getInt(_cursorIndexOfSort);
         _entity.setSort(_tmpSort);
      }
      if(_cursorIndexOfExpand!=-1)
      {
         final int _tmpExpand;
         _tmpExpand=cursor.getInt(_cursorIndexOfExpand);
         _entity.setExpand(_tmpExpand);
      }
      if(_cursorIndexOfHidden!=-1)
      {
         final int _tmpHidden;
         _tmpHidden=cursor.getInt(_cursorIndexOfHidden);
         _entity.setHidden(_tmpHidden);
      }
      if(_cursorIndexOfExt1!=-1)
      {
         final String _tmpExt1;
         if(cursor.isNull(_cursorIndexOfExt1)) _tmpExt1=null;
         else _tmpExt1=cursor.getString(_cursorIndexOfExt1);
         _entity.setExt1(_tmpExt1);
      }
      if(_cursorIndexOfExt2!=-1)
      {
         final String _tmpExt2;
         if(cursor.isNull(_cursorIndexOfExt2)) _tmpExt2=null;
         else _tmpExt2=cursor.getString(_cursorIndexOfExt2);
         _entity.setExt2(_tmpExt2);
      }
      return _entity;
   }

   // Returns an empty list because every column maps to an int or a String.
   public static List<Class<?>> getRequiredConverters()
   {
      return Collections.emptyList();
   }

   // Returns the new row id. endTransaction in finally commits only if setTransactionSuccessful
   // ran, so an exception rolls the insert back.
   @Override
   public long insert(final Group entity)
   {
      __db.assertNotSuspendingTransaction();
      __db.beginTransaction();
      try
      {
         long _result=__insertionAdapterOfGroup.insertAndReturnId(entity);
         __db.setTransactionSuccessful();
         return _result;
      } finally
      {
         __db.endTransaction();
      }
   }

   // Inserts all entities in one transaction, returning their ids in argument order; one failure
   // rolls back every insert.
   @Override
   public long[] insert(final Group... entity)
   {
      __db.assertNotSuspendingTransaction();
      __db.beginTransaction();
      try
      {
         long[] _result=__insertionAdapterOfGroup.insertAndReturnIdsArray(entity);
         __db.setTransactionSuccessful();
         return _result;
      } finally
      {
         __db.endTransaction();
      }
   }

   // Same as the array overload, but returns the ids as a list.
   @Override
   public List<Long> insert(final List<? extends Group> entity)
   {
      __db.assertNotSuspendingTransaction();
      __db.beginTransaction();
      try
      {
         List<Long> _result=__insertionAdapterOfGroup.insertAndReturnIdsList(entity);
         __db.setTransactionSuccessful();
         return _result;
      } finally
      {
         __db.endTransaction();
      }
   }

   // Deletes by the entity's id inside a transaction, rolling back if the adapter throws.
   @Override
   public void delete(final Group entity)
   {
      __db.assertNotSuspendingTransaction();
      __db.beginTransaction();
      try
      {
         __deletionAdapterOfGroup.handle(entity);
         __db.setTransactionSuccessful();
      } finally
      {
         __db.endTransaction();
      }
   }

   @Override
   public int update(final Group... entity)
   {
      __db.assertNotSuspendingTransaction();
      // Accumulates the rows changed across all passed entities; nothing is returned if
      // handleMultiple throws.
      int _total=0;
      __db.beginTransaction();
      try
      {
         _total+=__updateAdapterOfGroup.handleMultiple(entity);
         __db.setTransactionSuccessful();
         return _total;
      } finally
      {
         __db.endTransaction();
      }
   }

   // Runs the caller's query and returns the int in column 0 of the first row, or 0 when the
   // result is empty.
   @Override
   public int doDeleteByParams(final SupportSQLiteQuery ReqDelete)
   {
      __db.assertNotSuspendingTransaction();
      Cursor _cursor=DBUtil.query(__db,ReqDelete, false, null);
      try
      {
         final int _result;
         if(_cursor.moveToFirst()) _result=_cursor.getInt(0);
         else _result=0;
         return _result;
      } finally
      {
         // Closing in finally releases the cursor even when reading throws.
         _cursor.close();
      }
   }

   // Converts only the first row, returning null when the query yields no rows.
   @Override
   public Group doFind(final SupportSQLiteQuery ReqLimit)
   {
      __db.assertNotSuspendingTransaction();
      Cursor _cursor=DBUtil.query(__db,ReqLimit, false, null);
      try
      {
         final Group _result;
         if(_cursor.moveToFirst()) _result=__entityCursorConverter_comSyyfQuickpayRoomGroup(_cursor);
         else _result=null;
         return _result;
      } finally
      {
         _cursor.close();
      }
   }

   // Presizes the list to the cursor count and converts each row in cursor order.
   @Override
   public List<Group> doFindAll(final SupportSQLiteQuery ReqOrder)
   {
      __db.assertNotSuspendingTransaction();
      Cursor _cursor=DBUtil.query(__db,ReqOrder, false, null);
      try
      {
         final List<Group> _result=new ArrayList<Group>(_cursor.getCount());
         while(_cursor.moveToNext())
         {
            final Group _item;
            _item=__entityCursorConverter_comSyyfQuickpayRoomGroup(_cursor);
            _result.add(_item);
         }
         return _result;
      } finally
      {
         _cursor.close();
      }
   }

   // Uses the same row-by-row conversion as doFindAll; ordering comes entirely from the caller's
   // query.
   @Override
   public List<Group> doQueryByOrder(final SupportSQLiteQuery query)
   {
      __db.assertNotSuspendingTransaction();
      Cursor _cursor=DBUtil.query(__db,query, false, null);
      try
      {
         final List<Group> _result=new ArrayList<Group>(_cursor.getCount());
         while(_cursor.moveToNext())
         {
            final Group _item;
            _item=__entityCursorConverter_comSyyfQuickpayRoomGroup(_cursor);
            _result.add(_item);
         }
         return _result;
      } finally
      {
         _cursor.close();
      }
   }

   // Uses the same conversion again; any limit comes entirely from the caller's query.
   @Override
   public List<Group> doQueryByLimit(final SupportSQLiteQuery query)
   {
      __db.assertNotSuspendingTransaction();
      Cursor _cursor=DBUtil.query(__db,query, false, null);
      try
      {
         final List<Group> _result=new ArrayList<Group>(_cursor.getCount());
         while(_cursor.moveToNext())
         {
            final Group _item;
            _item=__entityCursorConverter_comSyyfQuickpayRoomGroup(_cursor);
            _result.add(_item);
         }
         return _result;
      } finally
      {
         _cursor.close();
      }
   }

   // Uses the same first-column-or-0 read as doDeleteByParams.
   @Override
   public int doDeleteAll(final SupportSQLiteQuery query)
   {
      __db.assertNotSuspendingTransaction();
      Cursor _cursor=DBUtil.query(__db,query, false, null);
      try
      {
         final int _result;
         if(_cursor.moveToFirst()) _result=_cursor.getInt(0);
         else _result=0;
         return _result;
      } finally
      {
         _cursor.close();
      }
   }
}
