/*
 * Binds a book-store home feed in a list, drawing each BookStore entry with one of seven layouts
 * picked by its item type, and convert sends the entry to a binder for that type. Each binder
 * returns early when the entry has no data or no module. Most binders then fill the shared module
 * header and bind a fixed number of slots from the entry's DataBean list, loading posters with
 * Glide. Each slot gets a BookClickListener, which opens the item's URL and reports an analytics
 * event, often with a 1-based position. The stored activity supplies the inflater, the Glide
 * context, the context for URLs and events, and the lifecycle that starts and stops the banner.
 */
package com.galnolix.huawei.view.adapter;

import android.app.Activity;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.fold.recyclyerview.BaseMultiItemQuickAdapter;
import com.fold.recyclyerview.BaseViewHolder;
import com.galnolix.common.util.CollectionUtils;
import com.galnolix.common.util.ConvertUtils;
import com.galnolix.common.util.ScreenUtils;
import com.galnolix.common.util.StringUtils;
import com.galnolix.huawei.R;
import com.galnolix.huawei.comment.AppHelper;
import com.galnolix.huawei.model.bean.BookStore;
import com.galnolix.huawei.model.glide.GlideApp;
import com.galnolix.huawei.model.glide.GlideUtils;
import com.galnolix.huawei.view.common.CommonActions;
import com.galnolix.huawei.view.widget.BannerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookStoreAdapter extends BaseMultiItemQuickAdapter<BookStore, BaseViewHolder> {
    /**
     * Host activity, used for inflating icons, Glide requests, opening URLs, reporting events and
     * observing the lifecycle for the banner.
     */
    private FragmentActivity activity;
    /**
     * Decoded once here and shown in every banner page until that page's poster arrives.
     */
    private Bitmap placeholderBitmap;

    public BookStoreAdapter(List<BookStore> data, FragmentActivity activity) {
        super(data);
        this.activity = activity;
        this.placeholderBitmap = BitmapFactory.decodeResource(activity.getResources(), com.galnolix.huawei.R.drawable.default_bg_banner);
        // Type ids 1 to 7 map to layouts here and must match the cases in convert.
        addItemType(1, com.galnolix.huawei.R.layout.item_template_banner);
        addItemType(2, com.galnolix.huawei.R.layout.item_template_column);
        addItemType(3, com.galnolix.huawei.R.layout.item_template_grid);
        addItemType(4, com.galnolix.huawei.R.layout.item_template_header_grid);
        addItemType(5, com.galnolix.huawei.R.layout.item_template_left_header_grid);
        addItemType(6, com.galnolix.huawei.R.layout.item_template_limit_free);
        addItemType(7, com.galnolix.huawei.R.layout.item_template_hot_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, final BookStore item) {
        // The view type comes from the entry's item type; a type outside 1 to 7 binds nothing.
        switch (helper.getItemViewType()) {
            case 1:
                bindBanner(helper, item);
                break;
            case 2:
                bindIconColumn(helper, item);
                break;
            case 3:
                bindGrid(helper, item);
                break;
            case 4:
                bindHeaderGrid(helper, item);
                break;
            case 5:
                bindLeftHeaderGrid(helper, item);
                break;
            case 6:
                bindLimitFree(helper, item);
                break;
            case 7:
                bindHotList(helper, item);
                break;
        }
    }

    /**
     * Gives the banner one page per data item and shows the placeholder on each page at once. Each
     * poster replaces its page's placeholder when Glide delivers it. A click reports the 1-based
     * page number and opens that item's URL.
     */
    private final void bindBanner(BaseViewHolder helper, final BookStore item) {
        if (item == null ||
                CollectionUtils.isEmpty(item.getData()) ||
                item.getModule() == null) {
            return;
        }
        final BannerView banner = (BannerView) helper.getView(com.galnolix.huawei.R.id.bookstore_banner);
        final List<BookStore.DataBean> data = item.getData();
        List<String> posters = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            posters.add(data.get(i).getPoster());
        }
        // One map is shared by every click on this banner, and each click overwrites "pos" before
        // reporting. The value is a string, so page 0 reports "1".
        final Map params = new HashMap();
        banner.setCount(posters.size());
        banner.setOnBannerClickListener(new BannerView.OnBannerClickListener() {
            @Override
            public void onBannerClick(int pos) {
                params.put("pos", pos + 1 + "");
                CommonActions.reportEventWithParams(activity, "BOOKSTORE_BANNER", params);
                AppHelper.openUrl(activity, data.get(pos).getUrl());
            }
        });
        for (int i = 0; i < posters.size(); i++) {

            // Set before the load starts, so the page shows the placeholder while the image
            // downloads or if the load fails.
            banner.setBitmap(i, placeholderBitmap);

            // Copied into a final local so the anonymous target writes into the page it was
            // created for.
            final int finalI = i;
            com.bumptech.glide.request.target.BaseTarget<BitmapDrawable> simpleTarget = new com.bumptech.glide.request.target.BaseTarget<BitmapDrawable>() {

                @Override
                public void onResourceReady(BitmapDrawable resource, Transition<? super BitmapDrawable> transition) {
                    banner.setBitmap(finalI, resource.getBitmap());
                }

                @Override
                public void getSize(SizeReadyCallback cb) {
                    // Gives Glide a fixed decode size instead of measuring a view: screen width
                    // minus 30dp by 200dp. For example, a 1080px screen at density 3 gives 990 by
                    // 600 pixels.
                    cb.onSizeReady(ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30), ConvertUtils.dp2px(200));
                }

                @Override
                public void removeCallback(SizeReadyCallback cb) {

                }
            };
            // Uses the application context, so these loads are not tied to the activity's
            // lifecycle.
            GlideApp.with(activity.getApplicationContext())
                    .load(posters.get(i))
                    .fitCenter()
                    .into((Target) simpleTarget);

        }

        // Calls setStop(true) on ON_STOP and setStop(false) on ON_START, comparing events by name
        // and ignoring all other events. An observer is added on every bind of this row.
        activity.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event.name().equals(Lifecycle.Event.ON_START.name())) {
                    banner.setStop(false);
                } else if (event.name().equals(Lifecycle.Event.ON_STOP.name())) {
                    banner.setStop(true);
                }
            }
        });

    }

    /**
     * Inflates one icon per data item into a horizontal row, each with weight 1, so the icons
     * share the row's width equally.
     */
    private void bindIconColumn(BaseViewHolder helper, final BookStore item) {
        if (item == null ||
                CollectionUtils.isEmpty(item.getData()) ||
                item.getModule() == null) {
            return;
        }
        LinearLayout llContainer = (LinearLayout) helper.getView(com.galnolix.huawei.R.id.ll_container);
        // Holder views are reused, so icons from an earlier bind are cleared first; without this,
        // icons would pile up on each rebind.
        llContainer.removeAllViews();

        final List<BookStore.DataBean> data = item.getData();
        for (int i = 0; i < data.size(); i++) {
            // Inflated with no parent, so the layout params are set by hand below.
            View icon = activity.getLayoutInflater().inflate(com.galnolix.huawei.R.layout.item_bookstore_icon, null, false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
            );
            layoutParams.weight = 1;
            icon.setLayoutParams(layoutParams);
            llContainer.addView(icon);
            ImageView imgIcon = icon.findViewById(com.galnolix.huawei.R.id.column_icon);
            String imgUrl = data.get(i).getPoster();
            // A null poster leaves the image view as inflated.
            if (imgUrl != null) {
                GlideUtils.loadImage(GlideApp.with(activity), imgUrl, imgIcon);
            }
            TextView tvName = icon.findViewById(com.galnolix.huawei.R.id.icon_name);
            tvName.setText(data.get(i).getTitle());
            // Here the position is stored as an Integer (index + 1), while the banner stores a
            // string. The URL is opened before the event is reported.
            final Map eventParams = new HashMap();
            final int index = i;
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppHelper.openUrl(activity, data.get(index).getUrl());
                    eventParams.put("pos", index + 1);
                    CommonActions.reportEventWithParams(activity, "BOOKSTORE_ENTRANCE", eventParams);
                }
            });
        }
    }


    /**
     * Binds a six-slot grid laid out in two rows of three after filling the module header. Slots
     * past the end of the list are skipped.
     */
    private void bindGrid(BaseViewHolder helper, BookStore item) {
        if (item == null ||
                CollectionUtils.isEmpty(item.getData()) ||
                item.getModule() == null) {
            return;
        }
        bindModuleHeader(helper, item);
        final List<BookStore.DataBean> data = item.getData();
        Group group_1 = helper.getView(R.id.row_1);
        Group group_2 = helper.getView(R.id.row_2);
        // For example, three items hide row 2, while five items show it, bind slots 1 to 5 and
        // skip slot 6.
        if (data != null && data.size() <= 3) {
            group_2.setVisibility(View.GONE);
        } else {
            group_2.setVisibility(View.VISIBLE);
        }
        // Index i maps to bookItem1 through bookItem6 in order; the view is looked up before the
        // bounds check.
        for (int i = 0; i < 6; i++) {
            View bookItem = null;
            switch (i) {
                case 0:
                    bookItem = helper.getView(R.id.bookItem1);
                    break;
                case 1:
                    bookItem = helper.getView(R.id.bookItem2);
                    break;
                case 2:
                    bookItem = helper.getView(R.id.bookItem3);
                    break;
                case 3:
                    bookItem = helper.getView(R.id.bookItem4);
                    break;
                case 4:
                    bookItem = helper.getView(R.id.bookItem5);
                    break;
                case 5:
                    bookItem = helper.getView(R.id.bookItem6);
                    break;
            }
            if (data == null || i >= data.size()) {
                continue;
            }
            // A fresh map for each slot, so each listener keeps its own position.
            Map pos = new HashMap();
            pos.put("pos", i + 1);
            bindBookItem(bookItem, data.get(i), pos);
        }
    }

    /**
     * Fills one grid slot with the title, the content shown in the author field, and the cover.
     * Its click reports BOOKSTORE_MODULE_SIX with the given position map.
     */
    private void bindBookItem(View view, BookStore.DataBean data, Map pos) {
        if (view == null) {
            return;
        }
        TextView bookName = view.findViewById(R.id.tv_bookName);
        bookName.setText(data.getTitle());
        TextView bookDes = view.findViewById(R.id.tv_book_author);
        bookDes.setText(data.getContent());
        ImageView bookCover = view.findViewById(R.id.iv_book_cover);
        // The cover view is optional; a slot layout without it still gets its text and its click.
        if (bookCover != null) {
            GlideUtils.loadImage(GlideApp.with(bookCover), data.getPoster(), bookCover);
        }
        view.setOnClickListener(new BookClickListener(data, activity, "BOOKSTORE_MODULE_SIX", pos));
    }

    /**
     * Click handler that opens the bean's URL and then reports one analytics event. It is static
     * and holds only the bean, activity, event name and optional params passed in.
     */
    static class BookClickListener implements View.OnClickListener {
        private BookStore.DataBean bean;
        private Activity activity;
        private String eventName;
        private Map params;

        /**
         * Leaves params null, so clicks report the event with no parameters.
         */
        public BookClickListener(BookStore.DataBean bean, Activity activity, String eventName) {
            this.bean = bean;
            this.activity = activity;
            this.eventName = eventName;
        }

        public BookClickListener(BookStore.DataBean bean, Activity activity, String eventName, Map params) {
            this.bean = bean;
            this.activity = activity;
            this.eventName = eventName;
            this.params = params;
        }

        @Override
        public void onClick(View v) {
            // A null bean makes the click do nothing.
            if (bean != null) {
                AppHelper.openUrl(v.getContext(), bean.getUrl());
                // A null or empty map falls back to reportEvent, so callers may pass either form.
                if (params == null || params.size() == 0) {
                    CommonActions.reportEvent(activity, eventName);
                } else {
                    CommonActions.reportEventWithParams(activity, eventName, params);
                }
            }
        }
    }

    /**
     * Item 0 fills the large header image, whose click reports BOOKSTORE_MODULE_FOUR_BIG. Items 1
     * to 3 fill sub_book_1 to sub_book_3 through bindSingleBook. Items past index 3 have no view
     * and are skipped.
     */
    private void bindHeaderGrid(BaseViewHolder helper, BookStore item) {
        if (item == null ||
                CollectionUtils.isEmpty(item.getData()) ||
                item.getModule() == null) {
            return;
        }
        bindModuleHeader(helper, item);
        ImageView headerImage = helper.getView(R.id.iv_header);
        // Index 0 exists because the guard above rejects an empty list.
        String poster = item.getData().get(0).getPoster();
        if (poster != null) {
            GlideUtils.loadImage(GlideApp.with(activity), poster, headerImage, R.drawable.default_bg_subject);
        }
        headerImage.setOnClickListener(new BookClickListener(item.getData().get(0), activity, "BOOKSTORE_MODULE_FOUR_BIG"));
        for (int i = 1; i < item.getData().size(); i++) {
            View bookItem = null;
            switch (i) {
                case 1:
                    bookItem = helper.getView(R.id.sub_book_1);
                    break;
                case 2:
                    bookItem = helper.getView(R.id.sub_book_2);
                    break;
                case 3:
                    bookItem = helper.getView(R.id.sub_book_3);
                    break;
            }

            Map eventParam = new HashMap();
            // Positions count the header as 1, so the first sub-book reports 2.
            eventParam.put("pos", i + 1);
            if (bookItem != null) {
                bindSingleBook(bookItem, item.getData().get(i), eventParam);
            }
        }
    }

    /**
     * Needs at least three items: item 0 fills the left block, and items 1 and 2 fill the two
     * right blocks, each with its own event name. With fewer than three items only the module
     * header is bound.
     */
    private void bindLeftHeaderGrid(BaseViewHolder helper, BookStore item) {
        if (item == null ||
                CollectionUtils.isEmpty(item.getData()) ||
                item.getModule() == null) {
            return;
        }
        bindModuleHeader(helper, item);
        List<BookStore.DataBean> data = item.getData();
        if (item.getData().size() < 3) {
            return;
        }
        ImageView headerCover = helper.getView(R.id.iv_header_cover);
        String poster = data.get(0).getPoster();
        if (poster != null) {
            GlideUtils.loadImage(GlideApp.with(activity), poster, headerCover);
        }
        helper.setText(R.id.tv_right_block_title, data.get(0).getTitle());
        helper.setText(R.id.tv_right_block_content, data.get(0).getContent());
        View leftBlock = helper.getView(R.id.ll_left);
        leftBlock.setOnClickListener(new BookClickListener(data.get(0), activity, "BOOKSTORE_MODULE_RECOMMEND_LEFT"));

        ImageView rightBookBg1 = helper.getView(R.id.iv_right_block1);
        String poster1 = data.get(1).getPoster();
        if (poster1 != null) {
            // Loads the poster into the view and also sets the loaded drawable as its background.
            // Both callbacks return false, so Glide goes on with its normal handling of the
            // result.
            GlideApp.with(rightBookBg1).load(poster1).
                    centerCrop().apply(new RequestOptions().placeholder(R.drawable.default_bg).error(R.drawable.default_bg)).
                    listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            rightBookBg1.setBackground(resource);
                            return false;
                        }
                    }).into(rightBookBg1);
        }
        // Title and content of the first right block come from item 1.
        helper.setText(R.id.tv_right_block1_title, data.get(1).getTitle());
        helper.setText(R.id.tv_right_block1_content, data.get(1).getContent());
        View rightBlock1 = helper.getView(R.id.root_right_block1);
        rightBlock1.setOnClickListener(new BookClickListener(data.get(1), activity, "BOOKSTORE_MODULE_RECOMMEND_RIGHT1"));

        ImageView rightBookBg2 = helper.getView(R.id.iv_right_block2);
        String poster2 = data.get(2).getPoster();
        if (poster2 != null) {
            GlideApp.with(rightBookBg1).load(poster2).
                    centerCrop().apply(new RequestOptions().placeholder(R.drawable.default_bg).error(R.drawable.default_bg)).
                    listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            rightBookBg2.setBackground(resource);
                            return false;
                        }
                    }).into(rightBookBg2);
        }
        // Title and content of the second right block come from item 2.
        helper.setText(R.id.tv_right_block2_title, data.get(2).getTitle());
        helper.setText(R.id.tv_right_block2_content, data.get(2).getContent());
        View rightBlock2 = helper.getView(R.id.root_right_block2);
        rightBlock2.setOnClickListener(new BookClickListener(data.get(2), activity, "BOOKSTORE_MODULE_RECOMMEND_RIGHT2"));
    }

    /**
     * Binds up to three limited-free slots (item_1 to item_3), each showing cover, title, content
     * and the item's extra text. Each click reports BOOKSTORE_MODULE_PRICE with its 1-based
     * position.
     */
    private void bindLimitFree(BaseViewHolder helper, BookStore item) {
        if (item == null ||
                CollectionUtils.isEmpty(item.getData()) ||
                item.getModule() == null) {
            return;
        }
        bindModuleHeader(helper, item);
        List<BookStore.DataBean> data = item.getData();
        // Math.min caps the loop at three: five items bind all three slots, and two items bind
        // only item_1 and item_2.
        for (int i = 0; i < Math.min(data.size(), 3); i++) {
            View item_book = null;
            switch (i) {
                case 0:
                    item_book = helper.getView(R.id.item_1);
                    break;
                case 1:
                    item_book = helper.getView(R.id.item_2);
                    break;
                case 2:
                    item_book = helper.getView(R.id.item_3);
                    break;
            }
            if (item_book == null) {
                continue;
            }
            ImageView coverView = item_book.findViewById(R.id.iv_book_cover);
            String poster = data.get(i).getPoster();
            if (poster != null) {
                GlideUtils.loadImage(GlideApp.with(activity), poster, coverView);
            }
            TextView bookName = item_book.findViewById(R.id.tv_bookName);
            bookName.setText(data.get(i).getTitle());
            TextView bookAuthor = item_book.findViewById(R.id.tv_authorName);
            bookAuthor.setText(data.get(i).getContent());
            TextView freeTime = item_book.findViewById(R.id.tv_free);
            // The extra string fills the free-time field.
            freeTime.setText(data.get(i).getExtra());

            Map param = new HashMap();
            param.put("pos", i + 1);

            item_book.setOnClickListener(new BookClickListener(data.get(i), activity, "BOOKSTORE_MODULE_PRICE", param));
        }
    }

    /**
     * Binds a ranking in two columns. Left child i shows item i, with rank colors for ranks 1 to
     * 3. Right child i shows item i + 3, ranked from 4 in one color. The left column is filled
     * only when there are at least three items, the right only when there are at least six.
     */
    private void bindHotList(BaseViewHolder helper, BookStore item) {
        if (item == null ||
                CollectionUtils.isEmpty(item.getData()) ||
                item.getModule() == null) {
            return;
        }
        bindModuleHeader(helper, item);
        List<BookStore.DataBean> data = item.getData();
        LinearLayout llRight = (LinearLayout) helper.getView(R.id.hotList_right);
        LinearLayout llLeft = (LinearLayout) helper.getView(R.id.hotList_left);
        if (data.size() >= 3) {
            for (int i = 0; i < llLeft.getChildCount(); i++) {
                View leftItem = llLeft.getChildAt(i);
                ImageView bookCover = leftItem.findViewById(R.id.iv_book_cover);
                // Child i reads item i; the size check above ensures items 0 to 2 exist.
                String url = data.get(i).getPoster();
                if (bookCover != null) {
                    GlideUtils.loadImage(GlideApp.with(activity), url, bookCover);
                }
                TextView tvPosition = leftItem.findViewById(R.id.tv_position);
                // Title, author and click are set only when the rank view exists in the child.
                if (tvPosition != null) {
                    // Each of the first three ranks gets its own color, textColor2 to textColor4.
                    switch (i) {
                        case 0:
                            tvPosition.setTextColor(ContextCompat.getColor(mContext, R.color.textColor2));
                            break;
                        case 1:
                            tvPosition.setTextColor(ContextCompat.getColor(mContext, R.color.textColor3));
                            break;
                        case 2:
                            tvPosition.setTextColor(ContextCompat.getColor(mContext, R.color.textColor4));
                            break;
                    }
                    tvPosition.setText("" + (i + 1));

                    TextView bookName = leftItem.findViewById(R.id.tv_bookName);
                    bookName.setText(data.get(i).getTitle());
                    TextView bookAuthor = leftItem.findViewById(R.id.tv_authorName);
                    bookAuthor.setText(data.get(i).getContent());
                    Map param = new HashMap();
                    param.put("pos", i + 1);
                    leftItem.setOnClickListener(new BookClickListener(data.get(i), activity, "BOOKSTORE_MODULE_RANK", param));
                }

            }

        }
        if (data.size() >= 6) {
            for (int i = 0; i < llRight.getChildCount(); i++) {
                View rightItem = llRight.getChildAt(i);
                ImageView bookCover = rightItem.findViewById(R.id.iv_book_cover);
                // Right child i shows item i + 3, so with six items child 0 shows item 3.
                BookStore.DataBean bookInfo = data.get(i + 3);
                String url = bookInfo.getPoster();
                if (bookCover != null) {
                    GlideUtils.loadImage(GlideApp.with(activity), url, bookCover);
                }
                TextView tvPosition = rightItem.findViewById(R.id.tv_position);
                if (tvPosition != null) {
                    tvPosition.setTextColor(ContextCompat.getColor(mContext, R.color.ranking_after4));
                    // Rank shown is i + 4; for example, i = 2 gives "6", and the same number is
                    // reported as "pos".
                    tvPosition.setText("" + (i + 3 + 1));
                    TextView bookName = rightItem.findViewById(R.id.tv_bookName);
                    bookName.setText(bookInfo.getTitle());
                    TextView bookAuthor = rightItem.findViewById(R.id.tv_authorName);
                    bookAuthor.setText(bookInfo.getContent());
                    Map param = new HashMap();
                    param.put("pos", i + 3 + 1);
                    rightItem.setOnClickListener(new BookClickListener(bookInfo, activity, "BOOKSTORE_MODULE_RANK", param));
                }
            }
        }
    }

    /**
     * Sets the module name, and shows the tv_setNum label with the unfold tip when it has text,
     * hiding the label otherwise. A click on the label opens the module's URL.
     */
    private void bindModuleHeader(BaseViewHolder helper, BookStore item) {
        BookStore.ModuleBean module = item.getModule();
        TextView tvCount = helper.getView(R.id.tv_setNum);
        if (module != null) {
            helper.setText(R.id.tv_module_name, module.getName());
            String unfoldTip = module.getUnfoldTip();
            // isTrimEmpty treats a whitespace-only tip as empty, so that tip hides the label.
            if (!StringUtils.isTrimEmpty(unfoldTip)) {
                tvCount.setVisibility(View.VISIBLE);
                tvCount.setText(unfoldTip);
            } else {
                tvCount.setVisibility(View.GONE);
            }

        }
        // Set on every bind, so a reused holder opens the current module's URL.
        tvCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.openUrl(activity, module.getUrl());
            }
        });
    }

    /**
     * Binds the same fields as bindBookItem, but its click reports BOOKSTORE_MODULE_FRMALE_SINGLE
     * with the given params.
     */
    private void bindSingleBook(View view, BookStore.DataBean data, Map params) {
        if (view == null) {
            return;
        }
        TextView bookName = view.findViewById(R.id.tv_bookName);
        bookName.setText(data.getTitle());
        TextView bookDes = view.findViewById(R.id.tv_book_author);
        bookDes.setText(data.getContent());
        ImageView bookCover = view.findViewById(R.id.iv_book_cover);
        if (bookCover != null) {
            GlideUtils.loadImage(GlideApp.with(bookCover), data.getPoster(), bookCover);
        }
        view.setOnClickListener(new BookClickListener(data, activity, "BOOKSTORE_MODULE_FRMALE_SINGLE", params));
    }
}
