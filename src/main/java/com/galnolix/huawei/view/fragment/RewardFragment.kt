/*
 * Shows tip props for one bid in a horizontally paged grid of two rows by four columns, with a
 * page indicator and the account balance. The data comes from a MonthTicketViewModel scoped to the
 * host activity, so it is shared with the activity's other fragments. onViewCreated shows a
 * loading animation, builds the grid and adapter, observes the ticket and balance LiveData, and
 * only then asks the ViewModel to load tickets. Tapping an item records the selection and passes
 * the item to the ViewModel once a balance is known.
 */
package com.galnolix.huawei.view.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fold.recyclyerview.BaseQuickAdapter
import com.fold.recyclyerview.BaseViewHolder
import com.galnolix.common.util.CollectionUtils
import com.galnolix.common.util.ScreenUtils
import com.galnolix.common.util.ViewUtils
import com.galnolix.huawei.R
import com.galnolix.huawei.comment.TextColorHelper
import com.galnolix.huawei.model.bean.RewardMonthTicket
import com.galnolix.huawei.view.adapter.RewardRecyclerViewAdapter
import com.galnolix.huawei.view.base.BaseFragment
import com.galnolix.huawei.viewmodel.MonthTicketViewModel
import com.hhl.gridpagersnaphelper.GridPagerSnapHelper
import com.hhl.gridpagersnaphelper.GridPagerUtils
import com.hhl.gridpagersnaphelper.transform.TwoRowDataTransform
import com.hhl.recyclerviewindicator.CirclePageIndicator
import com.hhl.recyclerviewindicator.OnPageChangeListener

class RewardFragment : BaseFragment() {
    companion object {
        private const val KEY_BID = "bid"

        /**
         * The bid goes into the fragment's arguments, which the framework restores when it
         * recreates the fragment; onViewCreated reads it back under the same key.
         */
        fun newInstance(bid: String): RewardFragment {
            val rewardFragment = RewardFragment();
            val bundle = Bundle();
            bundle.putString(KEY_BID, bid);
            rewardFragment.arguments = bundle;

            return rewardFragment;
        }

        fun getKeyBid(): String {
            return KEY_BID;
        }

    }

    var mViewModel: MonthTicketViewModel? = null
    /**
     * Starts empty and only seeds the adapter; loaded props later replace the adapter's data
     * through setNewData.
     */
    var listData: List<RewardMonthTicket.TipPropBean> = ArrayList<RewardMonthTicket.TipPropBean>()
    var mBid: String? = null
    var mListAdapter: RewardRecyclerViewAdapter? = null
    var mAnimFrameLoading: ImageView? = null
    var mProgressAnim: AnimationDrawable? = null
    override fun inflate(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_reward_layout, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBid = arguments?.getString(KEY_BID);
        // The view gets loading_anim as its background, and the background is kept as an
        // AnimationDrawable so startLoadingView and stopLoadingView can run and stop it.
        mAnimFrameLoading = view.findViewById<View>(R.id.list_progress) as AppCompatImageView
        if (mAnimFrameLoading != null) {
            mAnimFrameLoading!!.setBackgroundResource(R.drawable.loading_anim)
            mProgressAnim = mAnimFrameLoading!!.background as AnimationDrawable
        }
        startLoadingView()
        // Must come before the click listener is set, because mListAdapter is created here; if it
        // came later, the safe call below would skip the listener without any error.
        configRecyclerView(2, 4);
        // Scoped to the activity, not this fragment, so every fragment in the same activity gets
        // this ViewModel instance.
        mViewModel = ViewModelProviders.of(attachActivity).get(MonthTicketViewModel::class.java)
        // Observing with the view's lifecycle drops these observers when the view is destroyed, so
        // no update reaches a dead view.
        mViewModel?.ticket?.observe(viewLifecycleOwner, Observer<RewardMonthTicket> { onTicketChanged(it) });
        mViewModel?.balance?.observe(viewLifecycleOwner, Observer<Int> { onBalanceChanged(it) });
        mListAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(baseAdapter: BaseQuickAdapter<Any?, BaseViewHolder?>?, view: View?, position: Int) {
                val adapter = baseAdapter as RewardRecyclerViewAdapter;
                adapter.selectedPosition = position;
                val data = adapter.getItem(position) as RewardMonthTicket.TipPropBean?
                val viewModel = this@RewardFragment.mViewModel
                if (data != null && viewModel != null) {
                    // The item is passed on only once a balance has loaded; before that, a tap
                    // just moves the highlight.
                    if (viewModel.balance.value != null) {
                        viewModel.setTipProp(data)
                    }
                }

            }

        })

        mViewModel?.loadTickets(mBid);


    }

    private fun onTicketChanged(ticket: RewardMonthTicket?) {
        // A null or empty prop list only stops the animation and leaves the grid as it was.
        if (CollectionUtils.isEmpty(ticket?.tipProp)) {
            stopLoadingView()
        } else {
            // A horizontal GridLayoutManager with two spans fills each column top first, then
            // bottom, so the props are run through TwoRowDataTransform with four columns before
            // they reach the adapter.
            mListAdapter?.setNewData(GridPagerUtils.transformAndFillEmptyData(TwoRowDataTransform<RewardMonthTicket.TipPropBean>(4), ticket?.tipProp))
            // Selects the first item only when nothing is selected yet, so a reload keeps the
            // user's earlier choice.
            if ((mListAdapter as RewardRecyclerViewAdapter).selectedPosition == -1) {
                (mListAdapter as RewardRecyclerViewAdapter).selectedPosition = 0;
            }

            if (ticket != null) {
                // One page holds 2 × 4 = 8 props; 9 props make two pages and show the indicator,
                // while 8 leave it INVISIBLE, which still keeps its space in the layout.
                if (ticket.tipProp.size >  8) {
                    requireView().findViewById<CirclePageIndicator>(R.id.page_indicator).visibility = View.VISIBLE;
                    (requireView().findViewById<View>(R.id.page_indicator) as CirclePageIndicator?)!!.invalidate()
                } else {
                    requireView().findViewById<CirclePageIndicator>(R.id.page_indicator).visibility =
                            View.INVISIBLE;
                }
            };

            stopLoadingView();
        }
    }

    private fun onBalanceChanged(balance: Int?) {
        // Shows the balance highlighted in colorAccent between the prefix and suffix; for example,
        // 50 becomes 余额：50 充值币.
        TextColorHelper.setHighlightText(context, requireView().findViewById<TextView>(R.id.tv_account_blance), "余额：", balance.toString(), " 充值币", R.color.colorAccent);
    }

    /**
     * pageRow becomes the span count of the horizontal grid, and the snap helper pages by pageRow
     * × pageColumn items. The indicator is bound to the same RecyclerView and told the column
     * count.
     */
    private fun configRecyclerView(pageRow: Int, pageColumn: Int) {
        requireView().findViewById<RecyclerView>(R.id.recycler_view_reward).setHasFixedSize(true);
        val gridLayoutManager = GridLayoutManager(context, pageRow, GridLayoutManager.HORIZONTAL, false);
        requireView().findViewById<RecyclerView>(R.id.recycler_view_reward).layoutManager = gridLayoutManager;
        val snapHelper = GridPagerSnapHelper();
        snapHelper.setRow(pageRow).setColumn(pageColumn);
        snapHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recycler_view_reward));

        // Each item is a quarter of the screen, so four columns fill one page; for example, 1080 /
        // 4 gives 270 px, and integer division drops any remainder.
        val itemWidth = ScreenUtils.getScreenWidth() / pageColumn
        mListAdapter = RewardRecyclerViewAdapter(listData,  itemWidth)

        requireView().findViewById<RecyclerView>(R.id.recycler_view_reward).adapter = mListAdapter;
        requireView().findViewById<CirclePageIndicator>(R.id.page_indicator).setRecyclerView(requireView().findViewById(R.id.recycler_view_reward) as RecyclerView);
        requireView().findViewById<CirclePageIndicator>(R.id.page_indicator).setPageColumn(pageColumn);
        requireView().findViewById<CirclePageIndicator>(R.id.page_indicator).setOnPageChangeListener(PageChangeListener());
    }

    /**
     * Paired with startLoadingView; it runs once the first ticket result arrives, whether that
     * result is empty or not.
     */
    private fun stopLoadingView() {
        mProgressAnim?.stop();
        ViewUtils.setGone(mAnimFrameLoading, true);
    }

    private fun startLoadingView() {
        mProgressAnim?.start();
        ViewUtils.setGone(mAnimFrameLoading, false);
    }

    /**
     * Both handlers are empty, so a page change causes no action in this fragment.
     */
    class PageChangeListener : OnPageChangeListener {
        override fun onPageSelected(position: Int) {

        }

        override fun onPageScrollStateChanged(position: Int) {
        }

    }






}
