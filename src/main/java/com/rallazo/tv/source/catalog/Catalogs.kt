/*
 * Groups four platform catalog adapters by their source ID and answers searches for one platform
 * or for all of them. A single-platform search turns failures or unknown platforms into an empty
 * list. The all-platform search runs one request per adapter concurrently, pairs each result with
 * its source and hands the map to a round-robin merge.
 */
package com.rallazo.tv.source.catalog

import com.rallazo.tv.data.model.SourceID
import com.rallazo.tv.data.model.Track
import com.rallazo.tv.source.MusicSearcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * 各平台目录检索：把 4 个 [SongCatalog] 聚合成一组，支持单平台检索（接到
 * `MusicSearcher` 契约）和多平台并行聚搜。
 */
class Catalogs(private val http: CatalogHttp) : MusicSearcher {

    /** 组内逐个平台的目录检索适配器（key = 平台 ID）。 */
    private val services: Map<SourceID, SongCatalog> = listOf<SongCatalog>(
        KuwoSearch(http),
        KugouSearch(http),
        NetEaseSearch(http),
        QQSearch(http),
    ).associateBy { it.source }

    /** 取单个平台的目录检索适配器；不支持的平台返回 null。 */
    fun serviceFor(source: SourceID): SongCatalog? = services[source]

    /** 单平台检索：[SongCatalog] 出错或未知平台时返回空列表。 */
    override suspend fun search(source: SourceID, keyword: String, page: Int): List<Track> =
        runCatching { services[source]?.search(keyword, page).orEmpty() }
            .getOrDefault(emptyList())

    /**
     * 多平台并行检索：所有平台同时发起请求，某个平台失败不影响其它平台。
     * 结果按「轮流取一首」跨平台交错，避免单一平台刷屏。
     */
    suspend fun searchAll(keyword: String, page: Int = 1): List<Track> = coroutineScope {
        val results = services.values.map { svc ->
            async {
                // Each request catches its own failure and yields an empty list, so one platform's
                // error does not fail the whole search.
                svc.source to runCatching { svc.search(keyword, page) }.getOrDefault(emptyList())
            }
        }.awaitAll().toMap()
        interleave(results)
    }

    /** 跨平台轮流交错合并，保证每个平台都有机会出现在前列。 */
    private fun interleave(results: Map<SourceID, List<Track>>): List<Track> {
        // This fixed order decides who goes first in each round; sources without results get an
        // empty iterator.
        val order = listOf(SourceID.KW, SourceID.WY, SourceID.KG, SourceID.TX, SourceID.MG)
        val iters = order.associateWith { (results[it] ?: emptyList()).iterator() }
        val merged = mutableListOf<Track>()
        var progressed = true
        // Stops after a full pass adds nothing: KW [a,b] and WY [c] merge to a, c, b.
        while (progressed) {
            progressed = false
            for (src in order) {
                val it = iters[src] ?: continue
                if (it.hasNext()) { merged.add(it.next()); progressed = true }
            }
        }
        return merged
    }
}
