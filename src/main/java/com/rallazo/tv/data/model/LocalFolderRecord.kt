/*
 * Serializable folder record holding an editable name, a URI string, and a random UUID id by
 * default.
 */
package com.rallazo.tv.data.model

import java.util.UUID
import kotlinx.serialization.Serializable

@Serializable
data class LocalFolderRecord(
    val id: String = UUID.randomUUID().toString(),
    var name: String,
    val persistedUriString: String
)
