/*
 * Lists the bookmarks of the book whose id arrives in the start intent. onCreate builds the
 * adapter and its click handlers, binds the RecyclerView, subscribes the adapter to the view
 * model's bookmark LiveData, and only then stores the book id in the view model and asks it to
 * query. A delete goes straight to the database row rather than through the view model.
 */
package com.galnolix.reader.reading;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fold.recyclyerview.BaseQuickAdapter;
import com.fold.recyclyerview.BaseViewHolder;
import com.galnolix.huawei.R;
import com.galnolix.huawei.view.base.BaseActivity;
import com.galnolix.huawei.view.dialog.DefaultHeader;
import com.galnolix.huawei.viewmodel.BookMarkViewModel;
import com.galnolix.reader.data.bean.BookMark;

import java.util.List;

/**
 * 书签: the bookmarks of one book (BookMarkViewModel). A tap sends the bookmark back to the reader
 * under ReadActivity.bookMarkExtraKey and closes this screen; "删除" deletes it, and the list
 * reloads on the change.
 */
public class BookMarkActivity extends BaseActivity {

    private static final String BOOK_ID_KEY = "book_id";

    /**
     * Puts the book id under BOOK_ID_KEY; started without that extra, getStringExtra yields null
     * and the view model gets a null id.
     */
    public static void start(Context context, String bookId) {
        context.startActivity(new Intent(context, BookMarkActivity.class).putExtra(BOOK_ID_KEY, bookId));
    }

    @Override
    protected void initialize() {
        new DefaultHeader.DefaultHeaderBuilder(this)
                .setTitle("书签")
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_mark);
        final BaseQuickAdapter<BookMark, BaseViewHolder> adapter =
                new BaseQuickAdapter<BookMark, BaseViewHolder>(R.layout.item_book_mark) {
                    @Override
                    protected void convert(BaseViewHolder helper, BookMark item) {
                        // tv_delete is registered as a child view, so taps on it go to the child
                        // click listener below instead of opening the bookmark.
                        helper.setText(R.id.tv_title, item.getTitle())
                                .setText(R.id.tv_content, item.getContent())
                                .addOnClickListener(R.id.tv_delete);
                    }
                };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                // The whole BookMark goes as a Parcelable extra, and finish closes this list once
                // the reader is started.
                startActivity(new Intent(BookMarkActivity.this, ReadActivity.class)
                        .putExtra(ReadActivity.bookMarkExtraKey, adapter.getItem(position)));
                finish();
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
                // delete removes the row through DBFlow's BaseModel; the adapter is left as it is
                // here, and the row leaves the screen only when the view model posts a new list.
                adapter.getItem(position).delete();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        BookMarkViewModel viewModel = ViewModelProviders.of(this).get(BookMarkViewModel.class);
        viewModel.getBookMarks().observe(this, new Observer<List<BookMark>>() {
            @Override
            public void onChanged(@Nullable List<BookMark> bookMarks) {
                // Each posted list replaces the adapter's data as a whole.
                adapter.setNewData(bookMarks);
            }
        });
        String bookId = getIntent().getStringExtra(BOOK_ID_KEY);
        viewModel.getBookId().setValue(bookId);
        viewModel.queryBookMarks(bookId);
    }
}
