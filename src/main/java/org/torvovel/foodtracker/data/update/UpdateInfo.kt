package org.torvovel.foodtracker.data.update

/** A release described by the update server's JSON. */
data class UpdateInfo(
    val versionCode: Int,
    val versionName: String,
    val notes: String,
    val apkUrl: String,
)
