/*
 * Declares the queries Room generates for the splash_ad_image table: read all rows, insert or
 * replace, clear, delete and update.
 */
package com.selrelor.baselib.db

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

import com.selrelor.baselib.entity.LaunchImage

@Dao
interface LaunchImageDao {
    @Query("SELECT * FROM splash_ad_image")
    fun getAll(): List<LaunchImage>

    /**
     * Rows whose primary key already exists are overwritten rather than causing a conflict error.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(imageEntities: List<LaunchImage>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg imageEntities: LaunchImage)

    @Query("DELETE FROM splash_ad_image")
    fun deleteAll()

    /**
     * Delete and update match rows by primary key; entities with no matching row change nothing.
     */
    @Delete
    fun delete(vararg launchImages: LaunchImage)

    @Update
    fun update(vararg launchImages: LaunchImage)
}
