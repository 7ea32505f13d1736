package org.torvovel.foodtracker.ui.diary

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * A [PointerInputEventHandler] for meal headers that calls [onLongPressHeader]
 * when the header is long-pressed.
 */
internal class MealHeaderPointerHandler(
    private val onLongPressHeader: () -> Unit,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Only onLongPress is given, so taps and double taps run nothing here; the call suspends
        // while pointer input is active.
        detectTapGestures(onLongPress = { onLongPressHeader() })
    }
}
