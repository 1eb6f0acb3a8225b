package com.rallazo.tv.ui

import android.content.Context
import com.rallazo.tv.R
import com.rallazo.tv.data.model.Track
import com.rallazo.tv.data.store.DownloadStore
import com.rallazo.tv.data.store.LibraryStore
import com.rallazo.tv.data.store.ScriptStore
import com.rallazo.tv.data.store.SearchHistoryStore
import com.rallazo.tv.data.store.SettingsStore
import com.rallazo.tv.playback.AppEvents
import com.rallazo.tv.playback.PhoneInput
import com.rallazo.tv.playback.PlaybackController
import com.rallazo.tv.playback.download.DownloadCoordinator
import com.rallazo.tv.source.ScriptResolver
import com.rallazo.tv.source.catalog.CatalogHttp
import com.rallazo.tv.source.catalog.Catalogs
import com.rallazo.tv.source.catalog.DetailFetcher
import com.rallazo.tv.source.catalog.MvResolver
import com.rallazo.tv.source.catalog.Songlists
import kotlinx.coroutines.MainScope

lateinit var appContainer: AppContainer

/** The app's stores, catalogs, script, player and downloads, created once by App. */
class AppContainer(val context: Context) {
    val settingsStore = SettingsStore(context)
    val libraryStore = LibraryStore(context)
    val downloadStore = DownloadStore(context)
    val searchHistoryStore = SearchHistoryStore(context)
    val scriptStore = ScriptStore(context)
    val http = CatalogHttp(context.getString(R.string.catalog_base_url))
    val catalogs = Catalogs(http)
    val songlists = Songlists(http)
    val mvResolver = MvResolver(http)
    val resolver = ScriptResolver(scriptStore)
    val playbackController = PlaybackController(context, resolver, downloadStore, libraryStore::addHistory)
    val downloadCoordinator = DownloadCoordinator(downloadStore, resolver, http, DetailFetcher(http), MainScope(), context, settingsStore)
    val events = AppEvents()
    val phoneInput = PhoneInput().apply { runCatching { start() } }
}

/** Queues [tracks] and plays the one at [index]; played tracks go to history. */
fun playList(tracks: List<Track>, index: Int) = appContainer.playbackController.playList(tracks, index)

enum class NavSection(val label: String) {
    Recommend("推荐"), Search("搜索"), Songlist("歌单"), Leaderboard("排行榜"), Library("我的"), Settings("设置")
}
