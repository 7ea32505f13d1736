package org.torvovel.foodtracker

import android.app.DownloadManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.platform.app.InstrumentationRegistry
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.torvovel.foodtracker.data.update.UpdateDownloader
import org.torvovel.foodtracker.data.update.UpdateInfo
import org.torvovel.foodtracker.data.update.UpdatePrefs
import org.torvovel.foodtracker.data.update.UpdateWorker

/**
 * The update check against the stand-in server (stubs/UpdateServer.java, run as its own process),
 * the dialog it leads to, and the download that "Update now" starts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class UpdateTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val servers = mutableListOf<Process>()

    @After
    fun tearDown() {
        servers.forEach { it.destroy() }
        servers.forEach { it.waitFor() }
        forgetDatabase()
    }

    /** Starts the stand-in serving release [versionCode] and returns its base URL. */
    private fun serve(versionCode: Int): String {
        val process = ProcessBuilder("java", "stubs/UpdateServer.java", "0", "$versionCode", "$versionCode", "Notes for $versionCode")
            .redirectError(ProcessBuilder.Redirect.INHERIT)
            .start()
        servers += process
        val line = BufferedReader(InputStreamReader(process.inputStream)).readLine()
        check(line != null && line.startsWith("listening on ")) { "stand-in did not start: $line" }
        return line.removePrefix("listening on ")
    }

    /** Points the app's check at [url] and runs it once, as WorkManager would. */
    private fun runCheck(url: String): ListenableWorker.Result {
        // The manifest's meta-data as the package manager keeps it; it hands out copies.
        shadowOf(compose.app.packageManager).getInternalMutablePackageInfo(compose.app.packageName)
            .applicationInfo!!.metaData.putString("org.torvovel.foodtracker.UPDATE_URL", url)
        val worker = TestListenableWorkerBuilder<UpdateWorker>(compose.app).build()
        return runBlocking { worker.doWork() }
    }

    private val notifications get() =
        shadowOf(compose.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    private fun dialogShown() = compose.shows("New update: v", substring = true)

    /** A new launch of the app: the activity is created again and the start screen comes up. */
    private fun relaunch() {
        compose.activityRule.scenario.recreate()
        compose.awaitStart()
        compose.waitForIdle()
    }

    /**
     * Delivers [intent]'s extras to the running activity, as Android does for a singleTop activity
     * on top. They go on a copy of the activity's own intent: ActivityScenario knows its activity by
     * that intent, and onNewIntent makes the delivered one the activity's intent.
     */
    private fun deliver(intent: Intent) {
        compose.activityRule.scenario.onActivity {
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, Intent(it.intent).putExtras(intent))
        }
        compose.waitForIdle()
    }

    // ── The jobs ───────────────────────────────────────────────────────────────────────────────

    @Test
    fun checkKeepsANewerReleaseAndPostsANotificationThatOpensIt() {
        compose.awaitStart()
        val base = serve(7)

        assertEquals(ListenableWorker.Result.success(), runCheck("$base/latest.json"))

        assertEquals(UpdateInfo(7, "7", "Notes for 7", "$base/foodtracker-7.apk"), UpdatePrefs.getPending(compose.app))
        val notification = notifications.single()
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opens.component!!.className)
        assertTrue(opens.getBooleanExtra(MainActivity.EXTRA_SHOW_UPDATE, false))
    }

    @Test
    fun launchShowsTheKeptUpdateAndUpdateNowDownloadsItsApk() {
        compose.awaitStart()
        val base = serve(7)
        runCheck("$base/latest.json")

        relaunch()
        compose.onNodeWithText("New update: v7!").assertExists()
        compose.onNodeWithText("Notes for 7").assertExists()
        compose.onNodeWithText("Update now").performClick()
        compose.waitForIdle()

        assertTrue(!dialogShown())
        val downloads = shadowOf(compose.app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, downloads.requestCount)
        val request = (0L..9L).firstNotNullOf { downloads.getRequest(it) }
        val apkUrl = shadowOf(request).uri.toString()
        assertEquals("$base/foodtracker-7.apk", apkUrl)
        // The URI is one the stand-in really serves: the placeholder release, a zip.
        val connection = URL(apkUrl).openConnection() as HttpURLConnection
        assertEquals(200, connection.responseCode)
        assertArrayEquals("PK".toByteArray(), connection.inputStream.use { it.readNBytes(2) })
    }

    @Test
    fun remindMeLaterHidesItOnTheNextLaunchButTheNotificationShowsItAgain() {
        compose.awaitStart()
        runCheck("${serve(7)}/latest.json")
        relaunch()
        compose.onNodeWithText("Remind me later").performClick()
        compose.waitForIdle()
        assertTrue(!dialogShown())

        relaunch()
        assertTrue(!dialogShown())

        deliver(shadowOf(notifications.single().contentIntent).savedIntent)
        compose.onNodeWithText("New update: v7!").assertExists()
    }

    @Test
    fun releaseOfThisVersionOrOlderIsNeitherKeptNorShownAndAKeptOneIsClearedOnLaunch() {
        compose.awaitStart()
        runCheck("${serve(6)}/latest.json")
        assertNull(UpdatePrefs.getPending(compose.app))
        assertTrue(notifications.isEmpty())

        // A release 6 kept from before (this version is 6) is dropped by the next launch.
        UpdatePrefs.savePending(compose.app, UpdateInfo(6, "6", "Notes for 6", "http://127.0.0.1:1/foodtracker-6.apk"))
        relaunch()
        assertTrue(!dialogShown())
        assertNull(UpdatePrefs.getPending(compose.app))
    }

    // ── The rules behind them ──────────────────────────────────────────────────────────────────

    @Test
    fun aDismissalHidesOnlyThatReleaseSoANewerOneIsShown() {
        compose.awaitStart()
        UpdatePrefs.dismiss(compose.app, 7)
        runCheck("${serve(8)}/latest.json")
        relaunch()
        compose.onNodeWithText("New update: v8!").assertExists()
    }

    @Test
    fun aCheckThatGetsNoReleaseKeepsNothingAndIsRetried() {
        compose.awaitStart()
        // The stand-in answers 404 for any other path.
        assertEquals(ListenableWorker.Result.retry(), runCheck("${serve(7)}/missing.json"))
        assertNull(UpdatePrefs.getPending(compose.app))
        assertTrue(notifications.isEmpty())
    }

    @Test
    fun theFinishedDownloadOpensTheInstallerOnTheDownloadedFile() {
        compose.awaitStart()
        UpdateDownloader.enqueueDownload(compose.app, UpdateInfo(7, "7", "", "http://127.0.0.1:1/foodtracker-7.apk"))
        val downloads = shadowOf(compose.app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        val request = (0L..9L).firstNotNullOf { downloads.getRequest(it) }
        val started = shadowOf(compose.app)
        started.clearNextStartedActivities()

        // Another download finishing is not this one.
        compose.app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadowOf(request).id + 1))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(started.nextStartedActivity)

        compose.app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadowOf(request).id))
        shadowOf(Looper.getMainLooper()).idle()
        val install = started.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("content://org.torvovel.foodtracker.fileprovider/downloads/foodtracker-7.apk", install.data.toString())
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The installer gets the very file the download was saved to.
        val file = File(compose.app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "foodtracker-7.apk")
        assertEquals(Uri.fromFile(file), shadowOf(request).destination)
    }

    @Test
    fun theNotificationTappedWhileTheAppIsOpenShowsTheUpdate() {
        compose.awaitStart()
        compose.waitForIdle()
        // The check finds release 7 after the launch has read (no) pending update.
        runCheck("${serve(7)}/latest.json")

        deliver(shadowOf(notifications.single().contentIntent).savedIntent)
        compose.await { dialogShown() }
    }
}
