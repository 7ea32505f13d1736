/*
 * Shows a line chart of daily calorie totals over a chosen range of days, with an average and a
 * tooltip for one tapped day. The chosen range becomes a list of dates, each date becomes a
 * SeriesPoint through mealsForDate and dayTotals, and once the canvas reports its size each point
 * gets a pixel position in allPoints. drawChart, the tap handler and the tooltip all read that one
 * allPoints list, so they agree on where each day sits. The selected point is shared state: the
 * chart tap handler sets it, while taps outside the chart and range changes clear it. The From/To
 * date pickers write customStart and customEnd, which feed back into the date list.
 */
package org.torvovel.foodtracker.ui.charts

import android.graphics.Paint
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt
import org.torvovel.foodtracker.data.entity.Meal
import org.torvovel.foodtracker.data.entity.MealEntry
import org.torvovel.foodtracker.domain.CatalogFood
import org.torvovel.foodtracker.domain.dayTotals
import org.torvovel.foodtracker.domain.isFuture
import org.torvovel.foodtracker.domain.mealsForDate

// Range value for which the user picks the From/To dates.
private const val CUSTOM_RANGE = 0

@Composable
fun ChartsScreen(meals: List<Meal>, entries: List<MealEntry>, catalog: List<CatalogFood>) {
    // Lookup map from catalog id to food, rebuilt only when the catalog list changes; with
    // duplicate ids, associateBy keeps the last one.
    val catalogById = remember(catalog) { catalog.associateBy { it.id } }
    var rangeDays by rememberSaveable { mutableStateOf(7) }
    var customStart by rememberSaveable { mutableStateOf<LocalDate?>(null) }
    var customEnd by rememberSaveable { mutableStateOf<LocalDate?>(null) }
    var showStartPicker by remember { mutableStateOf(false) }
    var showEndPicker by remember { mutableStateOf(false) }
    // The state object itself is kept so it can be handed to ChartTapHandler, while the delegated
    // var below is used for plain reads and writes here.
    val selectedPointState = remember { mutableStateOf<SeriesPoint?>(null) }
    var selectedPoint by selectedPointState
    val today = LocalDate.now()

    val days = remember(rangeDays, customStart, customEnd) {
        // In custom mode, missing dates fall back to the last seven days ending today. minOf/maxOf
        // let the user pick From after To: the dates are swapped rather than giving an empty
        // range.
        if (rangeDays == CUSTOM_RANGE) {
            val start = customStart ?: today.minusDays(6)
            val end = customEnd ?: today
            val rangeStart = minOf(start, end)
            // An end date for which isFuture holds is cut back to today.
            val rangeEnd = maxOf(start, end).let { if (isFuture(it)) today else it }
            // Walks one day at a time from start to end inclusive, capped at 366 dates.
            generateSequence(rangeStart) { it.plusDays(1) }
                .takeWhile { !it.isAfter(rangeEnd) }
                .take(366)
                .toList()
        } else {
            (rangeDays - 1 downTo 0).map { today.minusDays(it.toLong()) }
        }
    }

    // One point per date, in date order, holding the day's kcal and whether any meal exists that
    // day; the line and dots use hasMeals, not kcal.
    val series = remember(days, meals, entries, catalogById) {
        days.map { date ->
            val dayMeals = mealsForDate(meals, date)
            val totals = dayTotals(dayMeals, entries, catalogById)
            SeriesPoint(date, totals.kcal, dayMeals.isNotEmpty())
        }
    }

    Column(Modifier.fillMaxSize()) {
        Surface(color = MaterialTheme.colorScheme.primary) {}
        Column(
            Modifier
                .padding(14.dp)
                .pointerInput(Unit) { detectTapGestures(onTap = { selectedPoint = null }) },
        ) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                listOf(7 to "7d", 14 to "14d", 30 to "30d", CUSTOM_RANGE to "Custom").forEach { (n, label) ->
                    val on = rangeDays == n
                    Text(
                        label,
                        modifier = Modifier
                            .weight(1f)
                            .background(
                                if (on) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface,
                                RoundedCornerShape(20.dp),
                            )
                            .clickable {
                                // Changing range clears the selection, since the selected day may
                                // no longer be on the chart.
                                rangeDays = n
                                selectedPoint = null
                                // Only the first switch to Custom seeds default dates; dates
                                // picked earlier are kept when returning to Custom.
                                if (n == CUSTOM_RANGE && customStart == null) {
                                    customStart = today.minusDays(6)
                                    customEnd = today
                                }
                            }
                            .padding(vertical = 8.dp),
                        color = if (on) Color.White else MaterialTheme.colorScheme.onSurfaceVariant,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }

            if (rangeDays == CUSTOM_RANGE) {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(top = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    DateField(
                        label = "From",
                        date = customStart,
                        modifier = Modifier.weight(1f),
                        onClick = { showStartPicker = true },
                    )
                    DateField(
                        label = "To",
                        date = customEnd,
                        modifier = Modifier.weight(1f),
                        onClick = { showEndPicker = true },
                    )
                }
            }

            Card(Modifier.fillMaxWidth().padding(top = 14.dp)) {
                Column(Modifier.padding(14.dp)) {
                    // The average leaves out zero-kcal days and today, e.g. 1800, 0 and 2200 plus
                    // 500 today gives (1800+2200)/2 = 2000. With none left it shows 0.
                    val loggedSeries = series.filter { it.kcal > 0 && it.date != today }
                    val average = if (loggedSeries.isEmpty()) 0.0 else loggedSeries.sumOf { it.kcal } / loggedSeries.size
                    val rangeLabel = if (series.size == 1) {
                        formatShortDate(series.first().date)
                    } else if (series.isNotEmpty()) {
                        "${formatShortDate(series.first().date)} – ${formatShortDate(series.last().date)}"
                    } else {
                        ""
                    }
                    Text(
                        "${Math.round(average)} avg kcal/day · $rangeLabel",
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 8.dp),
                    )

                    val primary = MaterialTheme.colorScheme.primary
                    val outline = MaterialTheme.colorScheme.outline
                    val onSurfaceVariant = MaterialTheme.colorScheme.onSurfaceVariant
                    val surface = MaterialTheme.colorScheme.surface
                    val density = LocalDensity.current
                    var size by remember { mutableStateOf(Size.Zero) }
                    // Stays empty until onSizeChanged reports a width, so the first frame draws
                    // nothing and taps find no points.
                    val allPoints = remember(series, size) {
                        if (size.width <= 0f || series.isEmpty()) {
                            emptyList()
                        } else {
                            // These paddings must match the ones in drawChart, or dots would sit
                            // off the grid lines.
                            val padLeft = 38f
                            val padTop = 14f
                            val padRight = 10f
                            val padBottom = 26f
                            val chartWidth = size.width - padLeft - padRight
                            val chartHeight = size.height - padTop - padBottom
                            // Uses the same niceMax of the series maximum as drawChart, so points
                            // and grid share one vertical scale.
                            val maxValue = niceMax(series.maxOf { it.kcal })
                            series.mapIndexed { i, point ->
                                val x = padLeft + if (series.size <= 1) {
                                    chartWidth / 2f
                                } else {
                                    i * chartWidth / (series.size - 1)
                                }
                                // Same mapping as yFor: with padTop 14, chartHeight 200 and max
                                // 2500, 1250 kcal lands at 14 + 200*0.5 = 114.
                                val y = padTop + chartHeight * (1f - (point.kcal.coerceAtMost(maxValue) / maxValue)).toFloat()
                                point to Offset(x, y)
                            }
                        }
                    }

                    Box(Modifier.fillMaxWidth().aspectRatio(1.882353f)) {
                        Canvas(
                            modifier = Modifier
                                .fillMaxSize()
                                .onSizeChanged { size = Size(it.width.toFloat(), it.height.toFloat()) }
                                // Only horizontal distance is used, so a tap anywhere in a day's
                                // column selects the nearest day with meals. The key is allPoints,
                                // so the handler is rebuilt whenever the positions change.
                                .pointerInput(allPoints, remember(allPoints) { ChartTapHandler(allPoints, selectedPointState) }),
                        ) {
                            // Colors are read from the theme outside the draw lambda because
                            // MaterialTheme is only readable in composition.
                            drawChart(allPoints, primary, outline, onSurfaceVariant, surface, selectedPoint)
                        }

                        val selected = selectedPoint
                        // Finds the selected point's position by == among the current points; if
                        // it is no longer present, no tooltip is shown.
                        val selectedPosition = selected?.let { point -> allPoints.firstOrNull { it.first == point }?.second }
                        if (selected != null && selectedPosition != null) {
                            val tooltipWidth = with(density) { 168.dp.toPx() }
                            val tooltipHeight = with(density) { 34.dp.toPx() }
                            // Centres the tooltip over the dot, then clamps it inside the box;
                            // coerceAtLeast(0f) keeps the upper bound valid when the box is
                            // narrower than the tooltip.
                            val tooltipX = (selectedPosition.x - tooltipWidth / 2f)
                                .coerceIn(0f, (size.width - tooltipWidth).coerceAtLeast(0f))
                            // Sits 12px above the dot, pushed down to the top edge if that would
                            // go above the box.
                            val tooltipY = (selectedPosition.y - tooltipHeight - 12f).coerceAtLeast(0f)
                            Surface(
                                modifier = Modifier
                                    .offset { IntOffset(tooltipX.roundToInt(), tooltipY.roundToInt()) }
                                    .width(with(density) { tooltipWidth.toDp() }),
                                shape = RoundedCornerShape(10.dp),
                                color = MaterialTheme.colorScheme.onSurface,
                                contentColor = MaterialTheme.colorScheme.surface,
                                shadowElevation = 4.dp,
                            ) {
                                Text(
                                    "${selected.date.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.getDefault())}, " +
                                        "${formatShortDate(selected.date)}: ${Math.round(selected.kcal)} kcal",
                                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.labelSmall,
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    // Opens on the current From date, or the default start if none. OK writes only when a date is
    // selected; Cancel or dismiss leaves the date as it was.
    if (showStartPicker) {
        val initial = customStart ?: today.minusDays(6)
        val state = rememberDatePickerState(initialSelectedDateMillis = initial.toEpochMillis())
        DatePickerDialog(
            onDismissRequest = { showStartPicker = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        state.selectedDateMillis?.let { customStart = it.toLocalDate() }
                        showStartPicker = false
                    },
                ) { Text("OK") }
            },
            dismissButton = {
                TextButton(onClick = { showStartPicker = false }) { Text("Cancel") }
            },
        ) {
            DatePicker(state = state)
        }
    }

    // Same flow as the From picker, defaulting to today.
    if (showEndPicker) {
        val initial = customEnd ?: today
        val state = rememberDatePickerState(initialSelectedDateMillis = initial.toEpochMillis())
        DatePickerDialog(
            onDismissRequest = { showEndPicker = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        state.selectedDateMillis?.let { customEnd = it.toLocalDate() }
                        showEndPicker = false
                    },
                ) { Text("OK") }
            },
            dismissButton = {
                TextButton(onClick = { showEndPicker = false }) { Text("Cancel") }
            },
        ) {
            DatePicker(state = state)
        }
    }
}

/**
 * Shows a date as a labelled field that opens a picker when clicked.
 */
@Composable
private fun DateField(
    label: String,
    date: LocalDate?,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    Column(modifier) {
        Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
        // The field is disabled and read-only so it takes no typing or focus; the clickable
        // modifier opens the picker instead. A null date shows as empty text.
        OutlinedTextField(
            value = date?.let(::formatShortDate).orEmpty(),
            onValueChange = {},
            enabled = false,
            readOnly = true,
            singleLine = true,
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick),
        )
    }
}

/**
 * Month abbreviation and day in the default locale, e.g. "Mar 5"; a new formatter is built on each
 * call.
 */
private fun formatShortDate(date: LocalDate): String = date.format(DateTimeFormatter.ofPattern("MMM d"))

/**
 * DatePicker state works in UTC midnight millis, so both conversions use UTC; the round trip gives
 * back the same date whatever the device time zone.
 */
private fun LocalDate.toEpochMillis(): Long = atStartOfDay(ZoneId.of("UTC")).toInstant().toEpochMilli()

private fun Long.toLocalDate(): LocalDate = Instant.ofEpochMilli(this).atZone(ZoneId.of("UTC")).toLocalDate()

// Pads the maximum by 15% and rounds it up to a readable axis step.
private fun niceMax(rawMax: Double): Double {
    if (rawMax <= 0) return 500.0
    val padded = rawMax * 1.15
    val step = if (padded > 2000) 500.0 else if (padded > 800) 250.0 else 100.0
    return ceil(padded / step) * step
}

/**
 * Draws grid lines with kcal labels, a line through days with meals, a ring per such day, and
 * thinned date labels along the bottom, all from the positions worked out in ChartsScreen.
 */
private fun DrawScope.drawChart(
    allPoints: List<Pair<SeriesPoint, Offset>>,
    lineColor: Color,
    gridColor: Color,
    labelColor: Color,
    dotFill: Color,
    selectedPoint: SeriesPoint?,
) {
    // No points means the size is not known yet or the range is empty; nothing is drawn, not even
    // the grid.
    if (allPoints.isEmpty()) return
    val padLeft = 38f
    val padTop = 14f
    val padRight = 10f
    val padBottom = 26f
    val chartHeight = size.height - padTop - padBottom
    // Recomputed from the same kcal values as allPoints, so it equals the maximum used to place
    // the points.
    val maxValue = niceMax(allPoints.maxOf { it.first.kcal })

    // Five lines at quarters of the maximum, e.g. 0, 625, 1250, 1875 and 2500 for a maximum of
    // 2500.
    for (i in 0..4) {
        val value = maxValue / 4 * i
        val y = yFor(padTop, chartHeight, maxValue, value)
        drawLine(
            color = gridColor,
            start = Offset(padLeft, y),
            end = Offset(size.width - padRight, y),
            strokeWidth = 1f,
        )
        // The label's right edge sits at x 32, just left of the 38px plot padding; 3px down
        // roughly centres the text on the line.
        drawContext.canvas.nativeCanvas.drawText(
            Math.round(value).toString(),
            32f,
            y + 3f,
            Paint().apply {
                color = labelColor.toArgb()
                // Text size is scaled by the screen density so labels keep their size across
                // screens.
                textSize = 8.5f * density
                textAlign = Paint.Align.RIGHT
            },
        )
    }

    // Days without meals get no dot, and the line runs straight from one logged day to the next
    // across them.
    val loggedPoints = allPoints.filter { it.first.hasMeals }
    val line = Path()
    loggedPoints.forEachIndexed { index, (_, point) ->
        if (index == 0) {
            line.moveTo(point.x, point.y)
        } else {
            line.lineTo(point.x, point.y)
        }
    }
    drawPath(line, lineColor, style = Stroke(width = 2.5f * density))

    // Every ring is drawn as a stroke; only the selected day's ring uses the line color, the rest
    // use the surface color.
    loggedPoints.forEach { (point, position) ->
        drawCircle(
            color = if (point == selectedPoint) lineColor else dotFill,
            radius = 3.5f * density,
            center = position,
            style = Stroke(width = 2.5f * density),
        )
    }

    // Labels about six dates: 30 days gives step 5, so indices 0, 5, ... 25 and 29; 14 days gives
    // step 3, so 0, 3, 6, 9, 12 and 13.
    val step = max(1, ceil(allPoints.size / 6.0).toInt())
    allPoints.forEachIndexed { index, (point, position) ->
        if (index % step != 0 && index != allPoints.lastIndex) return@forEachIndexed
        // First and last labels are aligned inward so they stay on the canvas; with a single point
        // index 0 matches first, so it is left-aligned.
        val align = when (index) {
            0 -> Paint.Align.LEFT
            allPoints.lastIndex -> Paint.Align.RIGHT
            else -> Paint.Align.CENTER
        }
        drawContext.canvas.nativeCanvas.drawText(
            formatShortDate(point.date),
            position.x,
            size.height - 6f,
            Paint().apply {
                color = labelColor.toArgb()
                textSize = 8.5f * density
                textAlign = align
            },
        )
    }
}

/**
 * Maps a kcal value to a pixel row: 0 lands on the bottom of the plot at padTop + chartHeight,
 * maxValue on padTop, and larger values are clamped to the top.
 */
private fun yFor(padTop: Float, chartHeight: Float, maxValue: Double, value: Double): Float =
    padTop + chartHeight * (1f - (value.coerceAtMost(maxValue) / maxValue)).toFloat()
