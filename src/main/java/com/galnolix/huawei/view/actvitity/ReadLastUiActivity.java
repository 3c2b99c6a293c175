/*
 * Shows a book's serial state, either still being written or completed, as an image plus text,
 * with three popular-book columns below it loaded from the hot-books API for that book. start()
 * launches it with the book as a parcelable "book_info" extra, and initialize reads that extra
 * back and builds a header titled with the book. onCreate inflates the layout, sets the state
 * view, finds the child views of each column and then starts the request. The success callback
 * writes into the column views, so initSubColumns must run before the request is sent. A button at
 * the bottom opens MainActivity.
 */
package com.galnolix.huawei.view.actvitity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galnolix.common.util.ActivityUtils;
import com.galnolix.common.util.CollectionUtils;
import com.galnolix.common.widget.RoundTextView;
import com.galnolix.common.widget.RoundedImageView;
import com.galnolix.huawei.R;
import com.galnolix.huawei.model.api.APIManager;
import com.galnolix.huawei.model.api.ResponseResultCallback;
import com.galnolix.huawei.model.bean.BookInfo;
import com.galnolix.huawei.model.glide.GlideApp;
import com.galnolix.huawei.model.glide.GlideUtils;
import com.galnolix.huawei.view.base.BaseActivity;
import com.galnolix.huawei.view.dialog.DefaultHeader;

import java.util.List;

import retrofit2.Call;

/**
 * 展示书籍连载状态与热门书籍的页面
 */
public class ReadLastUiActivity extends BaseActivity {


    /**
     * Per-column views found inside subCol1..3 by initSubColumns rather than bound, because every
     * column reuses the same child ids (iv_cover, tv_title, tv_book_author).
     */
    RoundedImageView coverImage1;
    TextView titleTextView1;
    TextView authorTextView1;
    RoundedImageView coverImage2;
    TextView titleTextView2;
    TextView authorTextView2;
    RoundedImageView coverImage3;
    TextView titleTextView3;
    TextView authorTextView3;

    @BindView(R.id.iv_img)
    ImageView ivImg;

    @BindView(R.id.tv_state)
    TextView tvState;


    @BindView(R.id.v_col_1)
    View subCol1;

    @BindView(R.id.v_col_2)
    View subCol2;


    /**
     * The book from the "book_info" extra; its status drives the state view and its bid keys the
     * hot-books request.
     */
    private BookInfo bookInfo;


    @BindView(R.id.v_col_3)
    View subCol3;

    @BindView(R.id.tv_header)
    TextView tvHeader;

    @BindView(R.id.tv_functionBlock)
    TextView tvFunctionBlock;

    @BindView(R.id.btn_go_bookStoe)
    RoundTextView btnGoBookStoe;


    /**
     * Returns quietly for a null context or book. The context is cast to Activity for the
     * transition animation, so it must be an Activity.
     */
    public static void start(Context context, BookInfo bookInfo) {
        if (context == null || bookInfo == null)
            return;
        context.startActivity(new Intent(context, ReadLastUiActivity.class).putExtra("book_info", bookInfo));
        ((Activity) context).overridePendingTransition(R.anim.activity_forward_enter, R.anim.activity_forward_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before updateStatusView and initSubColumns, which both use
        // views from it.
        setContentView(R.layout.activity_read_last_ui);
        this.updateStatusView();
        this.initSubColumns();
        loadRecommendBooks();
    }

    /**
     * Lookups are scoped to each column view because all three contain children with the same ids.
     * The header text reads "hot books", and the function block is hidden.
     */
    private void initSubColumns() {
        tvHeader.setText("热门书籍");
        tvFunctionBlock.setVisibility(View.GONE);
        coverImage1 = subCol1.findViewById(R.id.iv_cover);
        titleTextView1 = subCol1.findViewById(R.id.tv_title);
        authorTextView1 = subCol1.findViewById(R.id.tv_book_author);

        coverImage2 = subCol2.findViewById(R.id.iv_cover);
        titleTextView2 = subCol2.findViewById(R.id.tv_title);
        authorTextView2 = subCol2.findViewById(R.id.tv_book_author);

        coverImage3 = subCol3.findViewById(R.id.iv_cover);
        titleTextView3 = subCol3.findViewById(R.id.tv_title);
        authorTextView3 = subCol3.findViewById(R.id.tv_book_author);
    }

    @Override
    protected void initialize() {
        bookInfo = getIntent().getParcelableExtra("book_info");
        new DefaultHeader.DefaultHeaderBuilder(this)
                .setTitle(bookInfo.getTitle())
                .build();
    }

    /**
     * Only the serial and completed statuses change the image and text. Any other status, or no
     * book, leaves the layout's defaults in place.
     */
    private void updateStatusView() {
        if (bookInfo == null)
            return;
        int status = bookInfo.getStatus();
        if (status == BookInfo.STATUS_SERIAL) {
            ivImg.setImageResource(R.drawable.default_status_writing);
            tvState.setText("作者努力码字中...");
        } else if (status == BookInfo.STATUS_SERIAL_COMPLETED) {
            ivImg.setImageResource(R.drawable.default_status_end);
            tvState.setText("已完结");
        }
    }

    /**
     * Requests hot books for this book's bid asynchronously. The reply fills the three columns by
     * fixed index in onSuccess.
     */
    private void loadRecommendBooks() {
        APIManager.get().getApi().getHotBooks(bookInfo.getBid())
                .enqueue(new ResponseResultCallback<List<BookInfo>>() {

                    @Override
                    protected void onSuccess(Call<List<BookInfo>> call, List<BookInfo> books) {
                        // A null or empty list, or one of fewer than three books, leaves the
                        // columns as they are laid out.
                        if (CollectionUtils.isEmpty(books) || books.size() < 3)
                            return;
                        // The reply can arrive after the activity has started closing, when its
                        // views should no longer be touched.
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        // Each column reads a fixed index, books 0, 1 and 2.
                        GlideUtils.loadImage(GlideApp.with(coverImage1), books.get(0).getPoster(), coverImage1);
                        GlideUtils.loadImage(GlideApp.with(coverImage2), books.get(1).getPoster(), coverImage2);
                        GlideUtils.loadImage(GlideApp.with(coverImage3), books.get(2).getPoster(), coverImage3);

                        titleTextView1.setText(books.get(0).getTitle());
                        titleTextView2.setText(books.get(1).getTitle());
                        titleTextView3.setText(books.get(2).getTitle());

                        authorTextView1.setText(books.get(0).getAuthorNameStr());
                        authorTextView2.setText(books.get(1).getAuthorNameStr());
                        authorTextView3.setText(books.get(2).getAuthorNameStr());

                        // Each listener captures the books list and opens the detail page for the
                        // book at that column's index, so column 2 opens books.get(1).
                        subCol1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                BookDetailActivity.Companion.launch(ReadLastUiActivity.this, books.get(0).getBid());
                            }
                        });

                        subCol2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                BookDetailActivity.Companion.launch(ReadLastUiActivity.this, books.get(1).getBid());
                            }
                        });

                        subCol3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                BookDetailActivity.Companion.launch(ReadLastUiActivity.this, books.get(2).getBid());
                            }
                        });

                    }
                });

    }

    /**
     * Wired to the bookstore button by the generated binding; it opens MainActivity through
     * ActivityUtils.
     */
    @OnClick(R.id.btn_go_bookStoe)
    public void onViewClicked(View view) {
        // START ATY.
        ActivityUtils.startActivity(ReadLastUiActivity.this, MainActivity.class);
    }
}
