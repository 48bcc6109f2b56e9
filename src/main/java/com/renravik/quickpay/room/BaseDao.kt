package com.renravik.quickpay.room

import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import java.lang.reflect.ParameterizedType

/**
 * Shared DAO base: the *_Impl classes write the entity adapters and the raw-query runners, and the
 * DAOs build their queries on tableName (the entity's simple name, back-quoted because Group is
 * an SQL keyword).
 */
abstract class BaseDao<T> {

    val tableName: String by lazy {
        var cls: Class<*>? = javaClass
        var type = cls?.genericSuperclass
        // Climb from the *_Impl class to the BaseDao<Entity> supertype to read the entity class.
        while (cls != null && !(type is ParameterizedType && type.rawType == BaseDao::class.java)) {
            cls = cls.superclass
            type = cls?.genericSuperclass
        }
        val entity = (type as ParameterizedType).actualTypeArguments[0] as Class<*>
        "`${entity.simpleName}`"
    }

    abstract fun insert(item: T): Long

    abstract fun insert(vararg item: T): LongArray

    abstract fun insert(item: List<T>): List<Long>

    abstract fun delete(item: T)

    abstract fun update(vararg item: T): Int

    abstract fun doFind(query: SupportSQLiteQuery): T?

    abstract fun doFindAll(query: SupportSQLiteQuery): List<T>

    abstract fun doQueryByOrder(query: SupportSQLiteQuery): List<T>

    abstract fun doQueryByLimit(query: SupportSQLiteQuery): List<T>

    abstract fun doDeleteAll(query: SupportSQLiteQuery): Int

    abstract fun doDeleteByParams(query: SupportSQLiteQuery): Int

    open fun findAll(): List<T> = doFindAll(SimpleSQLiteQuery("select * from $tableName"))

    fun find(id: Int): T? = doFind(SimpleSQLiteQuery("select * from $tableName where id = ?", arrayOf<Any>(id)))

    fun find(id: Long): T? = doFind(SimpleSQLiteQuery("select * from $tableName where id = ?", arrayOf<Any>(id)))

    fun deleteAll(): Int = doDeleteAll(SimpleSQLiteQuery("delete from $tableName"))
}
