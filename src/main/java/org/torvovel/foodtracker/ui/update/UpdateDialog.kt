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
 * @param update        The available update.
 * @param onDownload    Called when "Update now" is pressed.
 * @param onDismiss     Called when "Remind me later" is pressed or the dialog is dismissed.
 */
@Composable
fun UpdateDialog(
    update: UpdateInfo,
    onDownload: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Back press or tapping outside runs onDismiss, the same as the button. Blank notes fall
    // back to a generic message.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            FilledTonalButton(onClick = onDownload) {
                // Neither button hides the dialog; it stays until the caller stops composing it.
                Text("Update now")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Remind me later")
            }
        },
        icon = {
            Text("🎉", fontSize = 32.sp)
        },
        title = {
            Text("New update: v${update.versionName}!")
        },
        text = {
            Text(
                update.notes.ifBlank {
                    "A few bug fixes and improvements are landing in this version."
                },
            )
        },
    )
}
