/*
 * Pairs one songlist with the source ID it belongs to.
 */
package com.rallazo.tv.ui.recommend

import com.rallazo.tv.data.model.SonglistInfo
import com.rallazo.tv.data.model.SourceID

data class HeroItem(val songlist: SonglistInfo, val source: SourceID)
