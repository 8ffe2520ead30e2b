/*
 * Defines the Room database file holding LaunchImage rows. getInstance builds a single
 * process-wide instance. Callers can use the generated launchImageDao directly or safeDao, which
 * wraps it so calls report errors instead of throwing.
 */
package com.selrelor.baselib.db

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase

import com.selrelor.baselib.entity.LaunchImage
import com.selrelor.baselib.tools.SingleContainer

@Database(entities = [LaunchImage::class], version = 1, exportSchema = false)
abstract class JdDatabase : RoomDatabase() {

    abstract val launchImageDao: LaunchImageDao

    /**
     * The lazy is created once per database, so every safeDao read returns the same wrapper.
     */
    private val daoLazy = lazy { SafeLaunchImageDao(launchImageDao) }

    val safeDao: LaunchImageDao
        get() = daoLazy.value

    companion object {
        /**
         * Volatile makes an instance written by one thread visible to others reading outside the
         * lock.
         */
        @Volatile
        private var instance: JdDatabase? = null

        @JvmStatic
        fun getInstance(): JdDatabase {
            return instance
                    ?: synchronized(this) {
                        // This second check inside the lock stops two threads that both saw null
                        // from each building a database.
                        instance
                                ?: Room
                                        .databaseBuilder(SingleContainer.getApplicationContext(), JdDatabase::class.java, "jd.db")
                                        .build()
                                        .also {
                                            instance = it
                                        }
                    }
        }
    }
}
