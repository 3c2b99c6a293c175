/*
 * Persists one reading position per book as a DBFlow row in AppDatabase, keyed by bookId.
 */
package com.galnolix.reader.data.bean

import com.galnolix.huawei.model.AppDatabase
import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel

/**
 * 用户阅读记录
 */
@Table(database = AppDatabase::class)
class ReadingRecord : BaseModel(){

    /**书Id*/
    @PrimaryKey
    var bookId = ""

    /**
     * Like the other Int columns, defaults to 0 until set.
     */
    @Column
    var startElement: Int = 0

    @Column
    var endElement: Int = 0

    /**最后阅读的章节*/
    @Column
    var chapterPos: Int = 0

    /**最后阅读的章节*/
    @Column
    var chapterId = ""
}
