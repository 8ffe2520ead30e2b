/*
 * Delegates each call to the wrapped dao inside its own try/catch. Any Exception is printed and
 * swallowed, so writes that fail return normally. Callers cannot tell a failed write from a
 * successful one, and a failed getAll looks like an empty table.
 */
package com.selrelor.baselib.db

import com.selrelor.baselib.entity.LaunchImage

// Wraps a dao so that database errors are logged instead of thrown
class SafeLaunchImageDao(
        private val dao: LaunchImageDao
) : LaunchImageDao {
    override fun getAll(): List<LaunchImage> =
            try {
                dao.getAll()
            } catch (e: Exception) {
                e.printStackTrace()
                // A fresh empty list is returned so callers can iterate without a null check.
                arrayListOf()
            }

    override fun insertAll(launchImages: List<LaunchImage>) {
        try {
            dao.insertAll(launchImages)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun insert(vararg launchImages: LaunchImage) {
        try {
            // The spread operator passes the received vararg array on as separate arguments.
            dao.insert(*launchImages)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun deleteAll() {
        try {
            dao.deleteAll()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun delete(vararg launchImages: LaunchImage) {
        try {
            dao.delete(*launchImages)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun update(vararg launchImages: LaunchImage) {
        try {
            dao.update(*launchImages)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
