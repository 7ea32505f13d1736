/*
 * Describes one change to an entity for syncing, with its payload as JSON text and a Lamport
 * sequence number.
 */
package org.torvovel.foodtracker.data.entity

import java.util.UUID

/**
 * It has createdAt but no updatedAt field.
 */
data class SyncEvent(
    val id: String = UUID.randomUUID().toString(),
    val eventType: String,
    val entityType: String,
    val entityId: String,
    val payloadJson: String,
    val clientId: String,
    val lamportSeq: Long,
    val createdAt: Long = System.currentTimeMillis()
)
