/*
 * Maps each SourceID to its SourceCapability; an absent sources field decodes as an empty map.
 */
package com.rallazo.tv.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ScriptCapabilities(
    val sources: Map<SourceID, SourceCapability> = emptyMap()
)
