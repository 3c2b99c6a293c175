/*
 * Typed column handles for DBFlow queries over BookMark, such as selecting the rows of one bookId;
 * each Property pairs the model class with one column name.
 */
package com.galnolix.reader.data.bean;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * The columns of {@link BookMark}, as DBFlow's processor writes them.
 */
public final class BookMark_Table {

    /**
     * Each name string must equal the BookMark field it stands for, since the columns take their
     * names from those fields.
     */
    public static final Property<Long> id = new Property<Long>(BookMark.class, "id");

    public static final Property<String> bookId = new Property<String>(BookMark.class, "bookId");

    public static final Property<String> chapterId = new Property<String>(BookMark.class, "chapterId");

    public static final Property<Integer> chapterPos = new Property<Integer>(BookMark.class, "chapterPos");

    public static final Property<String> title = new Property<String>(BookMark.class, "title");

    public static final Property<String> content = new Property<String>(BookMark.class, "content");

    public static final Property<Integer> startElement = new Property<Integer>(BookMark.class, "startElement");

    public static final Property<Integer> endElement = new Property<Integer>(BookMark.class, "endElement");

    public static final Property<Long> time = new Property<Long>(BookMark.class, "time");
}
