/*
 * Bundles a title, an optional subtitle and a list of tracks into one immutable value.
 */
package com.rallazo.tv.ui.recommend

import com.rallazo.tv.data.model.Track

internal data class DetailView(
    val title: String,
    val subtitle: String?,
    val tracks: List<Track>
)
