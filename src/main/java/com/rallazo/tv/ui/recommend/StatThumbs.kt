/*
 * Holds two constant thumbnail image links, named LOVE and PLAYED.
 */
package com.rallazo.tv.ui.recommend

// 占位封面

object StatThumbs {
    const val LOVE = "https://images.unsplash.com/photo-1459749411175-04bf5292ceea?w=200&q=60"
    const val PLAYED = "https://images.unsplash.com/photo-1511671782779-c97d3d27a1d4?w=200&q=60"
}
