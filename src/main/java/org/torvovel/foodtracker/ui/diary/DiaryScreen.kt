package org.torvovel.foodtracker.ui.diary

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch
import org.torvovel.foodtracker.data.entity.Meal
import org.torvovel.foodtracker.data.entity.MealEntry
import org.torvovel.foodtracker.data.repo.DiaryRepository
import org.torvovel.foodtracker.data.repo.FoodRepository
import org.torvovel.foodtracker.data.repo.MealEditSnapshot
import org.torvovel.foodtracker.domain.CatalogFood
import org.torvovel.foodtracker.domain.currentOpenMeal
import org.torvovel.foodtracker.domain.dayTotals
import org.torvovel.foodtracker.domain.isFuture
import org.torvovel.foodtracker.domain.mealsForDate
import org.torvovel.foodtracker.domain.parseComposerInput
import org.torvovel.foodtracker.domain.searchFoods
import org.torvovel.foodtracker.domain.startOfToday
import org.torvovel.foodtracker.ui.common.AutocompleteList
import org.torvovel.foodtracker.ui.common.MacroDraft

/**
 * The diary tab: a day switcher with the day's totals, the day's meals, and a composer bar that
 * logs foods into the open (or edited) meal.
 */
@Composable
fun DiaryScreen(
    userId: String,
    catalog: List<CatalogFood>,
    meals: List<Meal>,
    entries: List<MealEntry>,
    diaryRepository: DiaryRepository,
    foodRepository: FoodRepository,
) {
    val currentDateState = remember { mutableStateOf(startOfToday()) }
    val expandedEntryIds = remember { mutableStateOf(emptySet<String>()) }
    val pendingEdits = remember { mutableStateOf(emptyMap<String, MacroDraft>()) }
    val mealEditSnapshots = remember { mutableStateOf(emptyMap<String, MealEditSnapshot>()) }
    val editingMealId = remember { mutableStateOf<String?>(null) }
    val toastMessage = remember { mutableStateOf<String?>(null) }
    val pendingDeleteMeal = remember { mutableStateOf<Meal?>(null) }
    var text by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    val context = LocalContext.current
    val catalogById = remember(catalog) { catalog.associateBy { it.id } }

    val currentDate = currentDateState.value
    val dayMeals = mealsForDate(meals, currentDate)
    val input = parseComposerInput(text)
    val results = if (input.fragment.isBlank()) emptyList() else searchFoods(input.fragment, catalog, 5)

    // Logs into the meal being edited, else the day's open meal, else a new meal. A null food
    // means nothing matched: a new food flagged incomplete is created from the fragment.
    fun logFood(food: CatalogFood?) {
        val target = dayMeals.firstOrNull { it.id == editingMealId.value } ?: currentOpenMeal(dayMeals)
        val quantity = input.multiplier ?: 1.0
        val fragment = input.fragment
        scope.launch {
            val logged = food ?: foodRepository.createIncomplete(userId, fragment)
            diaryRepository.commitEntry(userId, currentDate, target, logged, quantity)
            if (food != null) foodRepository.recordUse(food.id)
        }
        text = ""
    }

    LaunchedEffect(toastMessage.value) {
        toastMessage.value?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            toastMessage.value = null
        }
    }

    val diaryMealItem = DiaryMealItem(
        items = dayMeals,
        entries = entries,
        catalogById = catalogById,
        coroutineScope = scope,
        diaryRepository = diaryRepository,
        foodRepository = foodRepository,
        focusManager = focusManager,
        dayMeals = dayMeals,
        currentDateState = currentDateState,
        expandedEntryIdsState = expandedEntryIds,
        pendingEditsState = pendingEdits,
        mealEditSnapshotsState = mealEditSnapshots,
        editingMealIdState = editingMealId,
        toastMessageState = toastMessage,
        pendingDeleteMealState = pendingDeleteMeal,
    )

    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { currentDateState.value = currentDate.minusDays(1) }) {
                Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = "Previous day")
            }
            Text(
                if (currentDate == startOfToday()) "Today" else currentDate.format(DateTimeFormatter.ofPattern("EEE, MMM d")),
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
            )
            IconButton(
                onClick = { currentDateState.value = currentDate.plusDays(1) },
                enabled = !isFuture(currentDate.plusDays(1)),
            ) {
                Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = "Next day")
            }
        }
        val totals = dayTotals(dayMeals, entries, catalogById)
        Text(
            "${Math.round(totals.kcal)} kcal · ${Math.round(totals.protein)}g protein · " +
                "${Math.round(totals.carbs)}g carbs · ${Math.round(totals.fat)}g fat",
            modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
            textAlign = TextAlign.Center,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )

        if (dayMeals.isEmpty()) {
            Text(
                "Nothing logged yet.",
                modifier = Modifier.fillMaxWidth().weight(1f).padding(24.dp),
                textAlign = TextAlign.Center,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        } else {
            LazyColumn(Modifier.weight(1f)) {
                items(
                    count = dayMeals.size,
                    key = ItemKeyFunction({ (it as Meal).id }, dayMeals),
                    contentType = ItemContentTypeFunction(NullContentType, dayMeals),
                ) { index -> diaryMealItem(this, index) }
            }
        }

        if (input.fragment.isNotBlank()) {
            AutocompleteList(input.fragment, results, catalogById, { food: CatalogFood -> logFood(food) })
        }
        Row(
            Modifier.fillMaxWidth().padding(8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            OutlinedTextField(
                value = text,
                onValueChange = { text = it },
                placeholder = { Text("Add food, e.g. Apple 2") },
                modifier = Modifier.weight(1f),
                singleLine = true,
            )
            if (text.isNotBlank()) {
                // A quantity alone (blank fragment) logs nothing.
                IconButton(onClick = { if (input.fragment.isNotBlank()) logFood(results.firstOrNull()?.food) }) {
                    Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Send")
                }
            }
        }
    }

    pendingDeleteMeal.value?.let { meal ->
        AlertDialog(
            onDismissRequest = { pendingDeleteMeal.value = null },
            title = { Text("Delete meal?") },
            confirmButton = {
                TextButton(
                    onClick = {
                        scope.launch { DeleteMealAction(diaryRepository, meal)(this) }
                        pendingDeleteMeal.value = null
                    },
                ) { Text("Delete") }
            },
            dismissButton = { TextButton(onClick = { pendingDeleteMeal.value = null }) { Text("Cancel") } },
        )
    }
}
