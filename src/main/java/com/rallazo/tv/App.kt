/*
 * Creates the app-wide container once, when the process starts and before any screen can read it.
 */
package com.rallazo.tv

import android.app.Application
import com.rallazo.tv.ui.AppContainer
import com.rallazo.tv.ui.appContainer

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        appContainer = AppContainer(this)
    }
}
