/*
 * Supplies a source's display name as the active-source label text.
 */
package com.rallazo.tv.ui.recommend

import com.rallazo.tv.data.model.SourceID

/** 拼接当前来源标签时取来源显示名 */
object ActiveLabel : (SourceID) -> CharSequence {
    override fun invoke(source: SourceID): CharSequence = source.displayName
}
