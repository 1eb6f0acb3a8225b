package com.rallazo.tv.data.model

/**
 * 音乐视频信息
 */
data class MusicVideoInfo(
    val id: String? = null,
    val name: String? = null,
    val url: String? = null,
    val pageUrl: String? = null,
    val qualities: List<MvQuality> = emptyList()
) {
    /**
     * 获取最佳可用的 MV 播放 URL
     */
    fun bestUrl(): String? = url?.takeIf { it.isNotEmpty() } ?: qualities.firstNotNullOfOrNull { quality ->
        if (!quality.url.isNullOrEmpty()) quality.url else null
    }
}
