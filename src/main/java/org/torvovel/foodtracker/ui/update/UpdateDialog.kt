package org.torvovel.foodtracker.ui.update

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import org.torvovel.foodtracker.data.update.UpdateInfo

/**
 * Dialog announcing an available update.
 *
 * @param info          The available update.
 * @param onDownload    Called when "Update now" is pressed.
 * @param onRemindLater Called when "Remind me later" is pressed or the dialog is dismissed.
 */
@Composable
fun UpdateDialog(
    info: UpdateInfo,
    onDownload: () -> Unit,
    onRemindLater: () -> Unit,
) {
    // Back press or tapping outside runs onRemindLater, the same as the button. Blank notes fall
    // back to a generic message.
    AlertDialog(
        onDismissRequest = onRemindLater,
        confirmButton = {
            FilledTonalButton(onClick = onDownload) {
                // Neither button hides the dialog; it stays until the caller stops composing it.
                Text("Update now")
            }
        },
        dismissButton = {
            TextButton(onClick = onRemindLater) {
                Text("Remind me later")
            }
        },
        icon = {
            Text("🎉", fontSize = 32.sp)
        },
        title = {
            Text("New update: v${info.versionName}!")
        },
        text = {
            Text(
                info.notes.ifBlank {
                    "A few bug fixes and improvements are landing in this version."
                },
            )
        },
    )
}
