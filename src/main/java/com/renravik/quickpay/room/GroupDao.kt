package com.renravik.quickpay.room

import androidx.room.Dao
import androidx.sqlite.db.SimpleSQLiteQuery

@Dao
abstract class GroupDao : BaseDao<Group>() {
    /** Every group in its sort order; the default group (sort Int.MAX_VALUE) comes last. */
    override fun findAll() = doFindAll(SimpleSQLiteQuery("select * from $tableName ORDER BY sort", null))

    /** The groups shown on the main screen (hidden == 0), in sort order. */
    fun findMain() = doFindAll(SimpleSQLiteQuery("select * from $tableName where hidden = 0 ORDER BY sort", null))

    /** The first group in sort order, or null when there is none. */
    val firstGroup: Group?
        get() = doFind(SimpleSQLiteQuery("select * from $tableName ORDER BY sort limit 1", null))
}
