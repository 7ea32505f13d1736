package org.torvovel.foodtracker

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import org.torvovel.foodtracker.data.update.UpdateDownloader
import org.torvovel.foodtracker.data.update.UpdateInfo
import org.torvovel.foodtracker.data.update.UpdatePrefs
import org.torvovel.foodtracker.ui.FoodTrackerApp
import org.torvovel.foodtracker.ui.theme.FoodTrackerTheme
import org.torvovel.foodtracker.ui.update.UpdateDialog

class MainActivity : ComponentActivity() {

    /** Mutable so onNewIntent can trigger the update dialog after launch. */
    private val forceShowUpdate = mutableStateOf(false)

    /** Bumped by each show-update intent that arrives later, so the pending update is read again. */
    private val showUpdateRequests = mutableIntStateOf(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        requestNotificationPermissionIfNeeded()

        // If launched with the show-update extra, show the dialog immediately.
        if (intent?.getBooleanExtra(EXTRA_SHOW_UPDATE, false) == true) {
            // This is set before setContent so the first composition already sees it.
            forceShowUpdate.value = true
        }

        val app = application as FoodTrackerApplication
        setContent {
            FoodTrackerTheme {
                Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {

                    val userId by app.userId.collectAsState()

                    if (userId == null) {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center,
                        ) {
                            CircularProgressIndicator()
                        }
                    } else {
                        // The !! cannot fail, because this branch runs only when userId is
                        // non-null. A delegated local cannot be smart-cast.
                        FoodTrackerApp(userId!!, app.foodRepository, app.diaryRepository)

                        // ── Update dialog ─────────────────────────────────
                        // Load the pending update stored in prefs on launch.
                        val pendingUpdate = remember { mutableStateOf<UpdateInfo?>(null) }
                        // Prefs are read when this branch enters composition and again for each
                        // later show-update intent, not on every recomposition.
                        LaunchedEffect(showUpdateRequests.intValue) {
                            val pending = UpdatePrefs.getPending(this@MainActivity)
                            // 本机 versionCode >= pending 说明已安装，清 pending 避免启动提示误报
                            pendingUpdate.value = if (pending != null && pending.versionCode <= BuildConfig.VERSION_CODE) {
                                // An entry no newer than the installed versionCode is removed from
                                // prefs as well as hidden, so it stays gone on later launches.
                                UpdatePrefs.clearPending(this@MainActivity)
                                null
                            } else {
                                pending
                            }
                        }

                        pendingUpdate.value?.let { update ->
                            // If forceShowUpdate is set, show it even if
                            // this version was already dismissed.
                            val shouldShow = forceShowUpdate.value ||
                                update.versionCode != UpdatePrefs.dismissedVersionCode(this@MainActivity)

                            // A forced show wins over a dismissal. Otherwise only the exact
                            // dismissed versionCode is hidden, and any other code, higher or
                            // lower, is shown again.
                            if (shouldShow) {
                                // Both callbacks clear pendingUpdate and the force flag to close
                                // the dialog. Only onDismiss records a dismissal.
                                UpdateDialog(
                                    update = update,
                                    onDownload = {
                                        UpdateDownloader.enqueueDownload(this@MainActivity, update)
                                        forceShowUpdate.value = false
                                        pendingUpdate.value = null
                                    },
                                    onDismiss = {
                                        // Mark this version as dismissed; won't show again
                                        UpdatePrefs.dismiss(this@MainActivity, update.versionCode)
                                        forceShowUpdate.value = false
                                        pendingUpdate.value = null
                                    },
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /** Handle intent when app is already running in foreground. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Later reads of intent now see this intent's extras instead of the launch intent's.
        setIntent(intent)
        // This only ever sets the flag. An intent without the extra leaves an earlier true in
        // place.
        if (intent.getBooleanExtra(EXTRA_SHOW_UPDATE, false)) {
            forceShowUpdate.value = true
            showUpdateRequests.intValue++
        }
    }

    private fun requestNotificationPermissionIfNeeded() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) return
        // This is asked again on each onCreate while the permission is not granted.
        requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_NOTIFICATIONS)
    }

    companion object {
        /** Extra key that forces the update dialog to show. */
        const val EXTRA_SHOW_UPDATE = "show_update"
        private const val REQUEST_NOTIFICATIONS = 1001
    }
}
