/*
 * Reads BaseItem rows through raw SQL built against the table name from BaseDao and passed to its
 * doFindAll or doFind, plus one update that Room generates. List queries put items with a nonzero
 * sort first in ascending order, then the unsorted ones with the newest id first. Tile and group
 * lists order by their own columns. The queries that exclude one id let a caller look for other
 * rows sharing an icon URL, tile icon or path.
 */
package com.renravik.quickpay.room

import androidx.room.Dao
import androidx.room.Query
import androidx.sqlite.db.SimpleSQLiteQuery

@Dao
abstract class ItemDao : BaseDao<BaseItem>() {
    /**
     * Sorted rows come first because the CASE gives key 0 when sort!=0 and key 1 when sort is 0.
     * For example, rows (id 1, sort 2), (id 2, sort 0), (id 3, sort 1) and (id 4, sort 0) come
     * back as ids 3, 1, 4, 2.
     */
    override fun findAll() = doFindAll(SimpleSQLiteQuery("select * from $tableName ORDER BY case when sort!=0 then 0 else 1 end,sort asc,id desc", null))
    fun findBySort() = doFindAll(SimpleSQLiteQuery("select * from $tableName where sort != 0 ORDER BY sort", null))
    fun findNoSort() = doFindAll(SimpleSQLiteQuery("select * from $tableName where sort == 0 ORDER BY id desc", null))
    fun findByCustomType() = doFindAll(SimpleSQLiteQuery("select * from $tableName where type != 0", null))
    fun findByUrlExceptId(exceptId: Int, url: String) = doFindAll(SimpleSQLiteQuery("select * from $tableName where id !=? and iconPath =?", arrayOf<Any>(exceptId, url)))
    fun findByTileIconExceptId(exceptId: Int, tileIcon: String) = doFindAll(SimpleSQLiteQuery("select * from $tableName where id !=? and tileIcon =?", arrayOf<Any>(exceptId, tileIcon)))
    fun findByPathExceptId(exceptId: Int, path: String) = doFindAll(SimpleSQLiteQuery("select * from $tableName where id !=? and path =?", arrayOf<Any>(exceptId, path)))
    fun findAllExceptId(exceptId: Int) = doFindAll(SimpleSQLiteQuery("select * from $tableName where id != $exceptId  ORDER BY case when sort!=0 then 0 else 1 end,sort asc,id desc", null))
    fun findByTileSort() = doFindAll(SimpleSQLiteQuery("select * from $tableName where tileSort != 0 ORDER BY tileSort", null))
    /**
     * This is an exact match on tileSort, so passing 0 returns the rows that findByTileSort()
     * without an argument leaves out.
     */
    fun findByTileSort(tileSort: Int) = doFindAll(SimpleSQLiteQuery("select * from $tableName where tileSort == $tileSort", null))
    /**
     * Every row, ungrouped ones too (screens split them by group themselves), in group order.
     */
    fun findByGroup() = doFindAll(SimpleSQLiteQuery("select * from $tableName ORDER BY groupSort", null))
    /**
     * The group column was added as TEXT by the 7 to 8 migration, so the id is bound as a string
     * to match the stored values. The column name is quoted because group is an SQL keyword.
     */
    fun findByGroupId(groupId: Int) = doFindAll(SimpleSQLiteQuery("select * from $tableName where `group` = ? ORDER BY groupSort", arrayOf<Any>(groupId.toString())))
    /** The row with the highest groupSort in the group, or null for an empty group. */
    fun fundGroupMaxSort(groupId: Int) = doFind(SimpleSQLiteQuery("select * from $tableName where `group` = ? ORDER BY groupSort desc limit 1", arrayOf<Any>(groupId.toString())))
    /** Clears the group of every item in group [group]; the items stay. */
    @Query("UPDATE BaseItem SET `group`= null where `group`= ?")
    abstract fun removeGroup(group: Int)
}
