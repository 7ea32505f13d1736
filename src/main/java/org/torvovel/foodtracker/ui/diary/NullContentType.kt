/*
 * Content type function that gives every item the same null content type.
 */
package org.torvovel.foodtracker.ui.diary

internal val NullContentType: (Any?) -> Nothing? = { _ -> null }
