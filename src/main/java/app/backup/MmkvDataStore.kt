package app.backup

import androidx.preference.PreferenceDataStore
import app.util.AppUtils

/**
 * Lets the backup preference screen read and write its values (davUrl, davAccount, davPsd,
 * davFolder, webdavAutoBackup ...) through AppUtils, where the rest of the app reads them.
 */
class MmkvDataStore : PreferenceDataStore() {
    override fun putString(key: String, value: String?) = AppUtils.saveString(key, value)

    override fun getString(key: String, defValue: String?): String? =
        AppUtils.getStringPref(key, defValue).ifEmpty { defValue }

    override fun putBoolean(key: String, value: Boolean) = AppUtils.saveBoolean(key, value)

    override fun getBoolean(key: String, defValue: Boolean): Boolean = AppUtils.getBooleanPref(key, defValue)

    override fun putInt(key: String, value: Int) = AppUtils.saveInt(value, key)

    override fun getInt(key: String, defValue: Int): Int = AppUtils.getIntPref(defValue, key)

    override fun putFloat(key: String, value: Float) = AppUtils.saveFloat(key, value)
}
