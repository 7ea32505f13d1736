package org.torvovel.foodtracker

/**
 * What's new in the app's *current* version.
 */
object AppVersionInfo {
    /**
     * Holds notes for the current release only; earlier releases' notes are not kept here.
     */
    const val CURRENT_VERSION_NOTES: String =
        "A Settings page (you're looking at it), a real fix for the stale \"update available\" reminder, a smaller remove icon, and the Send button now only shows up once you've typed something."
}
