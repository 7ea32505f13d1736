/*
 * Shows the Settings tab: a title and one card with the build's version name and the notes for the
 * current version, both compile-time constants, with no state or actions.
 */
package org.torvovel.foodtracker.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.torvovel.foodtracker.AppVersionInfo
import org.torvovel.foodtracker.BuildConfig

/** The app's version and what is new in it. */
@Composable
fun SettingsScreen() {
    Column(
        Modifier
            .fillMaxSize()
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("Settings", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        Card(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // Tests look for the exact text "Version " followed by the version name, so
                // changing this wording breaks them.
                Text("Version ${BuildConfig.VERSION_NAME}", style = MaterialTheme.typography.titleMedium)
                Text(
                    "What's new",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // Shown as one Text; a test finds it by the whole constant, so splitting the notes
                // across nodes breaks that lookup.
                Text(AppVersionInfo.CURRENT_VERSION_NOTES, style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}
