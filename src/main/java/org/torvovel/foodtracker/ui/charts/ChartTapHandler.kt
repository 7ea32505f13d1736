/*
 * Turns taps on a chart into a point selection held in shared state, matching each tap to the
 * nearest meal point by horizontal position only, so the tap's y is ignored.
 */
package org.torvovel.foodtracker.ui.charts

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.abs

internal class ChartTapHandler(
    private val allPoints: List<Pair<SeriesPoint, Offset>>,
    private val selectedPoint: MutableState<SeriesPoint?>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures { offset ->
            val pointsWithMeals = allPoints.filter { it.first.hasMeals }
            // With no meal points, a tap leaves the current selection unchanged.
            if (pointsWithMeals.isEmpty()) return@detectTapGestures

            // Nearest point by horizontal distance; tapping the selected point again clears the selection.
            val nearest = pointsWithMeals.minByOrNull { (_, px) ->
                abs(px.x - offset.x)
            }?.first
            // Data-class equality decides the toggle, so any point with equal date, kcal and flag
            // counts as selected.
            selectedPoint.value = if (selectedPoint.value == nearest) null else nearest
        }
    }
}
