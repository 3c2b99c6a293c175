package com.galnolix.reader.data.bean

/**
 * 行信息
 */
data class LineInfo (
    var content: String,
    // 所属段落Id
    var paragraphId: Int,
    // 开始索引
    var startIndex: Int,
    // 结束索引
    var endIndex: Int
)
