package com.rallazo.tv.ui.recommend

/** items 默认 contentType：恒为 null */
object NoContentType : (Any?) -> Nothing? {
    /**
     * Null puts every item in one shared reuse pool.
     */
    override fun invoke(item: Any?): Nothing? = null
}
