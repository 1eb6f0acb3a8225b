package com.rallazo.tv.ui.recommend

import com.rallazo.tv.data.model.BoardInfo

// Item key built from the source key and the board id, so equal ids from different sources stay distinct.
internal val BoardKeySelector: (BoardInfo) -> Any = { it.source.key + "_" + it.id }
