/*
 * Adds queries for WidgetBean rows to a shared base DAO, building each one as raw SQL against the
 * table name that the base class supplies and running it through doFind, doFindAll or doDeleteAll.
 * Rows whose type is 8 are split from all other rows: the Noti queries return only type 8, while
 * findAllWidgets returns every other type.
 */
package com.renravik.quickpay.room

import androidx.room.Dao
import androidx.sqlite.db.SimpleSQLiteQuery

@Dao
abstract class WidgetDao : BaseDao<WidgetBean>() {

    /**
     * Both widgetId and type must match, and the result is nullable when no row matches.
     */
    fun findByWidgetId(id: Int, type: Int): WidgetBean? {
        return doFind(SimpleSQLiteQuery("select * from $tableName where widgetId = ? and type = ?", arrayOf<Any>(id, type)))
    }

    override fun findAll(): List<WidgetBean> {
        return doFindAll(SimpleSQLiteQuery("select * from $tableName"))
    }

    fun findAllNoti(): List<WidgetBean> {
        // Rows with ext2 set come first, ordered by ascending ext2, and rows without ext2 follow;
        // ties fall back to the newest id, e.g. ext2 values 'a', null, 'b' come out as 'a', 'b',
        // null.
        return doFindAll(SimpleSQLiteQuery("select * from $tableName where type = 8 ORDER BY case when ext2 is not null then 0 else 1 end,ext2 asc,id desc"))
    }

    fun findAllShowNoti(): List<WidgetBean> {
        // On top of type 8, a row must have ext1 equal to 1 to be returned.
        return doFindAll(SimpleSQLiteQuery("select * from $tableName where type = 8 and ext1 = 1 ORDER BY case when ext2!=null then 0 else 1 end,ext2 desc,id asc"))
    }

    fun findAllWidgets(): List<WidgetBean> {
        return doFindAll(SimpleSQLiteQuery("select * from $tableName where type != 8"))
    }

    /**
     * Returns the other rows of the same type, leaving out the row whose id is exceptId.
     */
    fun findAllWidgetsByTypeAndExcept(type: Int, exceptId: Int): List<WidgetBean> {
        return doFindAll(SimpleSQLiteQuery("select * from $tableName where type = ? and id != ?", arrayOf<Any>(type, exceptId)))
    }

    fun deleteByWidgetId(id: Int) {
        doDeleteAll(SimpleSQLiteQuery("delete from $tableName where widgetId = ?", arrayOf<Any>(id)))
    }

    fun deleteById(id: Long) {
        doDeleteAll(SimpleSQLiteQuery("delete from $tableName where id = ?", arrayOf<Any>(id)))
    }

    // items holds JSON text; match widgets whose entries reference the given itemId
    fun findWidgetsByItemId(id: Int): List<WidgetBean> {
        // The id goes straight into the pattern, bounded by the colon before it and the comma
        // after it; for id 5 the pattern is %"itemId":5,%, which skips "itemId":15, and
        // "itemId":50,.
        return doFindAll(SimpleSQLiteQuery("select * from $tableName where items like '%\"itemId\":$id,%'"))
    }

}
