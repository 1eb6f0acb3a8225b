package com.rallazo.tv.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.rallazo.tv.ui.components.TvPill
import com.rallazo.tv.ui.library.LibraryScreen
import com.rallazo.tv.ui.player.PlayerScreen
import com.rallazo.tv.ui.recommend.LeaderboardScreen
import com.rallazo.tv.ui.recommend.RecommendScreen
import com.rallazo.tv.ui.search.SearchScreen
import com.rallazo.tv.ui.settings.SettingsScreen
import com.rallazo.tv.ui.songlist.SonglistScreen
import com.rallazo.tv.ui.theme.AppColors

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { RootScreen() }
    }
}

/** The rail of sections, the chosen section's screen, and the player over them. */
@Composable
fun RootScreen() {
    var section by rememberSaveable { mutableStateOf(NavSection.Recommend) }
    var showPlayer by rememberSaveable { mutableStateOf(false) }
    val openPlayer = { showPlayer = true }
    MaterialTheme(darkColorScheme(primary = AppColors.accentGreen)) {
        CompositionLocalProvider(LocalContentColor provides AppColors.textPrimary) {
            Box(Modifier.fillMaxSize().background(AppColors.bgDeep)) {
                Row(Modifier.fillMaxSize()) {
                    Column(Modifier.width(120.dp).fillMaxHeight().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        NavSection.entries.forEach {
                            TvPill(section == it, { section = it }) { Text(it.label, fontSize = 14.sp) }
                        }
                    }
                    Box(Modifier.weight(1f).fillMaxHeight().padding(12.dp)) {
                        when (section) {
                            NavSection.Recommend -> RecommendScreen(openPlayer) { section = it }
                            NavSection.Search -> SearchScreen(openPlayer)
                            NavSection.Songlist -> SonglistScreen(openPlayer)
                            NavSection.Leaderboard -> LeaderboardScreen(openPlayer)
                            NavSection.Library -> LibraryScreen(openPlayer)
                            NavSection.Settings -> SettingsScreen()
                        }
                    }
                }
                if (showPlayer) PlayerScreen(onClose = {
                    showPlayer = false
                    appContainer.events.playerClosed.tryEmit(Unit)
                })
            }
        }
    }
}
