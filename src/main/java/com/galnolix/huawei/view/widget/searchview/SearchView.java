package com.galnolix.huawei.view.widget.searchview;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnolix.huawei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The search bar of the search screens: a back icon, the search box and a search button. A
 * search (the button or the keyboard's search key) goes to the OnClickSearchListener with the
 * box's text and is then kept in the search history, a small SQLite table shared by every
 * SearchView of the app. commitSearch keeps the box's current text there too.
 */
public class SearchView extends LinearLayout {

    /** Called when the back icon is tapped. */
    public interface OnClickBackListener {
        void onClickBack();
    }

    private final EditText et_search;
    private final ImageView ivBack;
    private final TextView tvSearch;
    private final HistoryHelper historyHelper;

    private OnClickBackListener onClickBack;
    private OnClickSearchListener onClickSearch;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        int padding = dp(8);
        setPadding(padding, padding, padding, padding);

        ivBack = new ImageView(context);
        ivBack.setImageResource(R.drawable.ic_back);
        ivBack.setPadding(dp(4), dp(4), dp(8), dp(4));
        ivBack.setContentDescription("返回");
        addView(ivBack, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        et_search = new EditText(context);
        et_search.setSingleLine(true);
        et_search.setInputType(InputType.TYPE_CLASS_TEXT);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setBackgroundResource(R.drawable.edit_text_bg);
        et_search.setPadding(dp(10), dp(6), dp(10), dp(6));
        et_search.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        et_search.setTextColor(ContextCompat.getColor(context, R.color.textColor));
        et_search.setHintTextColor(ContextCompat.getColor(context, R.color.textColor4));
        addView(et_search, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        tvSearch = new TextView(context);
        tvSearch.setText("搜索");
        tvSearch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvSearch.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        tvSearch.setPadding(dp(12), dp(6), dp(4), dp(6));
        addView(tvSearch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        historyHelper = new HistoryHelper(context.getApplicationContext());

        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBack != null) {
                    onClickBack.onClickBack();
                }
            }
        });
        tvSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enterKey = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || enterKey) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Hands the box's text to the listener, then keeps whatever the box holds afterwards (the
     * listener may have put the hint into it) in the history.
     */
    private void search() {
        if (onClickSearch != null) {
            onClickSearch.onClickSearch(getText());
        }
        commitSearch();
    }

    public void setOnClickBack(OnClickBackListener listener) {
        this.onClickBack = listener;
    }

    public void setOnClickSearch(OnClickSearchListener listener) {
        this.onClickSearch = listener;
    }

    public EditText getEt_search() {
        return et_search;
    }

    /** The box's text, never null. */
    public String getText() {
        return et_search.getText() == null ? "" : et_search.getText().toString();
    }

    /** Puts text into the box (null empties it) with the cursor at its end. */
    public void setText(String text) {
        et_search.setText(text == null ? "" : text);
        et_search.setSelection(et_search.getText().length());
    }

    /** The box's hint, never null. */
    public String getTextHint() {
        CharSequence hint = et_search.getHint();
        return hint == null ? "" : hint.toString();
    }

    public void setTextHint(String hint) {
        et_search.setHint(hint);
    }

    /**
     * Keeps the box's trimmed text in the history as its newest entry (an older entry of the same
     * text is dropped). An empty box keeps nothing.
     */
    public void commitSearch() {
        String key = getText().trim();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SQLiteDatabase db = historyHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(HistoryHelper.TABLE, "name = ?", new String[]{key});
            ContentValues values = new ContentValues();
            values.put("name", key);
            db.insert(HistoryHelper.TABLE, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Every history entry, oldest first. */
    public List<String> getHistoryList() {
        List<String> list = new ArrayList<>();
        Cursor cursor = historyHelper.getReadableDatabase().query(HistoryHelper.TABLE, new String[]{"name"},
                null, null, null, null, "_id ASC");
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The history entries that contain key ("" gives all of them), newest first, as a cursor with
     * the columns _id and name. The caller closes it.
     */
    public Cursor searchHistory(String key) {
        return historyHelper.getReadableDatabase().query(HistoryHelper.TABLE, new String[]{"_id", "name"},
                "name LIKE ?", new String[]{"%" + (key == null ? "" : key) + "%"}, null, null, "_id DESC");
    }

    /** Drops the whole history. */
    public void clearHistory() {
        historyHelper.getWritableDatabase().delete(HistoryHelper.TABLE, null, null);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The search history's database: one table of the searched words. */
    private static class HistoryHelper extends SQLiteOpenHelper {
        static final String TABLE = "records";

        HistoryHelper(Context context) {
            super(context, "search_history.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
