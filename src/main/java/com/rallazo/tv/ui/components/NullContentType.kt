/*
 * Gives null for any item, so all rows share one content type.
 */
package com.rallazo.tv.ui.components

internal val NullContentType: (Any?) -> Any? = { null }
