package org.torvovel.foodtracker.data.update

import android.content.Context
import android.content.SharedPreferences

/** The pending update and the dismissed version, kept in SharedPreferences. */
object UpdatePrefs {
    private const val FILE = "update_prefs"
    private const val KEY_VERSION_CODE = "pending_version_code"
    private const val KEY_VERSION_NAME = "pending_version_name"
    private const val KEY_NOTES = "pending_notes"
    private const val KEY_APK_URL = "pending_apk_url"
    private const val KEY_DISMISSED = "dismissed_version_code"

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    fun getPending(context: Context): UpdateInfo? {
        val prefs = prefs(context)
        if (!prefs.contains(KEY_VERSION_CODE)) return null
        return UpdateInfo(
            versionCode = prefs.getInt(KEY_VERSION_CODE, -1),
            versionName = prefs.getString(KEY_VERSION_NAME, null) ?: return null,
            notes = prefs.getString(KEY_NOTES, "") ?: "",
            apkUrl = prefs.getString(KEY_APK_URL, null) ?: return null,
        )
    }

    fun savePending(context: Context, info: UpdateInfo) {
        prefs(context).edit()
            .putInt(KEY_VERSION_CODE, info.versionCode)
            .putString(KEY_VERSION_NAME, info.versionName)
            .putString(KEY_NOTES, info.notes)
            .putString(KEY_APK_URL, info.apkUrl)
            .apply()
    }

    fun clearPending(context: Context) {
        prefs(context).edit()
            .remove(KEY_VERSION_CODE)
            .remove(KEY_VERSION_NAME)
            .remove(KEY_NOTES)
            .remove(KEY_APK_URL)
            .apply()
    }

    /** The versionCode the user dismissed, or -1 when none. */
    fun dismissedVersionCode(context: Context): Int = prefs(context).getInt(KEY_DISMISSED, -1)

    fun dismiss(context: Context, versionCode: Int) {
        prefs(context).edit().putInt(KEY_DISMISSED, versionCode).apply()
    }
}
