/*
 * Typed column handles for DBFlow queries over ReadingRecord, one per column, each naming the
 * ReadingRecord field of the same name.
 */
package com.galnolix.reader.data.bean;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * The columns of {@link ReadingRecord}, as DBFlow's processor writes them.
 */
public final class ReadingRecord_Table {

    /**
     * bookId is what ReadingRecordSource's loadRecord and deleteRecord are given to find a record.
     */
    public static final Property<String> bookId = new Property<String>(ReadingRecord.class, "bookId");

    public static final Property<Integer> startElement = new Property<Integer>(ReadingRecord.class, "startElement");

    public static final Property<Integer> endElement = new Property<Integer>(ReadingRecord.class, "endElement");

    public static final Property<Integer> chapterPos = new Property<Integer>(ReadingRecord.class, "chapterPos");

    public static final Property<String> chapterId = new Property<String>(ReadingRecord.class, "chapterId");
}
