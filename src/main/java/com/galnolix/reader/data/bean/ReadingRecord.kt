package com.galnolix.reader.data.bean

import com.raizlabs.android.dbflow.structure.BaseModel

/**
 * 用户阅读记录
 */
class ReadingRecord : BaseModel(){

    /**书Id*/
    var bookId = ""

    /**
     * A new record starts with both element bounds at 0.
     */
    var startElement: Int = 0

    var endElement: Int = 0

    /**最后阅读的章节*/
    var chapterPos: Int = 0

    /**最后阅读的章节*/
    var chapterId = ""
}
