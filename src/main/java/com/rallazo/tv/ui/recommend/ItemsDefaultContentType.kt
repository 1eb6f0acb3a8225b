/*
 * Default content-type function that returns null for every item.
 */
package com.rallazo.tv.ui.recommend

internal val ItemsDefaultContentType: (Any) -> Any? = { null }
