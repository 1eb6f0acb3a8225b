/*
 * Asks the download store to create a folder with the given name, then selects the new folder's
 * id.
 */
package com.rallazo.tv.ui.components

import androidx.compose.runtime.MutableState
import com.rallazo.tv.ui.appContainer

internal val createFolderAndSelect: suspend (String, MutableState<String>) -> Unit = { name,selectedFolderId ->
    val folder = appContainer.downloadStore.createFolder(name)
    selectedFolderId.value = folder.id
}
