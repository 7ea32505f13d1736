/*
 * Holds a user's display name, with a generated id and creation time.
 */
package org.torvovel.foodtracker.data.entity

import java.util.UUID

data class User(
    val id: String = UUID.randomUUID().toString(),
    val displayName: String,
    val createdAt: Long = System.currentTimeMillis()
)
