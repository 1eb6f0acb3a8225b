/*
 * Keys a songlist as sourceKey_id, so source key a and id 7 give "a_7", which keeps equal ids from
 * different sources apart.
 */
package com.rallazo.tv.ui.recommend

import com.rallazo.tv.data.model.SonglistInfo

/** 歌单 key：source 前缀 + id */
object SonglistKey : (SonglistInfo) -> Any {
    override fun invoke(songlist: SonglistInfo): Any = "${songlist.source.key}_${songlist.id}"
}
