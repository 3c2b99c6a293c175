/*
 * Two-level category picker: a row of parent tags with a row of child tags beneath it, shown only
 * while the chosen parent has children. setData adds one tag per top-level category, and each tag
 * carries its Category in its view tag. Tapping a parent notifies the listener, moves the
 * highlight from the previous parent, and rebuilds the child row from that category's children.
 * Tapping a child notifies the listener and moves the child highlight. selectedParentTag and
 * selectedChildTag record the highlighted views and are the state shared by all click handlers and
 * by setParentTagSelectedByCategoryId.
 */
package com.galnolix.huawei.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.widget.RoundTextView
import com.galnolix.huawei.R
import com.galnolix.huawei.model.bean.Category

/**
 * CategorySelectedView.kt
 * 分类选择view
 */
class CategorySelectedView : LinearLayout {

    /**
     *子view
     */
    private var childContainer: LinearLayout? = null
    /**
     * 父容器
     */
    private var parentContainer: LinearLayout? = null

    /**
     * Currently highlighted parent tag, or null before the first selection. Each new selection
     * un-highlights it first.
     */
    private var selectedParentTag: RoundTextView? = null
    /**
     * Currently highlighted child tag. It is reset to null whenever the child row is cleared.
     */
    private var selectedChildTag: RoundTextView? = null

    /**
     * Can be set directly or through setSelectListener. While it is null, taps only change the
     * highlights.
     */
    var mListener: OnCategorySelectedListener? = null

    constructor(context: Context?) : super(context) {
        orientation = LinearLayout.VERTICAL

        // The parent row must be added before the child row so that, in this vertical layout, the
        // children appear beneath it.
        initParentContainer()
        initChildContainer()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        orientation = LinearLayout.VERTICAL

        initParentContainer()
        initChildContainer()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = LinearLayout.VERTICAL

        initParentContainer()
        initChildContainer()
    }

    private fun initChildContainer() {
        // Reuses the parent-row layout. The inflated root is added to this view, and tags go into
        // its inner list_container. The row starts GONE until a parent with children is tapped.
        val childContainerView = View.inflate(this.context, R.layout.category_parent_container, null)
        childContainer = childContainerView.findViewById<LinearLayout>(R.id.list_container)
        childContainer!!.setPadding(ConvertUtils.dp2px(15f), ConvertUtils.dp2px(5f), ConvertUtils.dp2px(15f), ConvertUtils.dp2px(5f))
        childContainer!!.setVisibility(View.GONE)
        childContainer!!.setBackgroundColor(resources.getColor(R.color.shallow_blue))
        addView(childContainerView)
    }

    private fun initParentContainer() {
        val parentContainerView = View.inflate(this.context, R.layout.category_parent_container, null)
        parentContainer = parentContainerView.findViewById<LinearLayout>(R.id.list_container)
        parentContainer!!.setPadding(ConvertUtils.dp2px(15f), ConvertUtils.dp2px(5f), ConvertUtils.dp2px(15f), ConvertUtils.dp2px(5f))
        addView(parentContainerView)
    }

    /**
     * Tags are appended after any already present, and none are removed first. A null list adds
     * nothing.
     */
    fun setData(categories: List<Category>?) {
        if (categories != null) {
            for (category in categories) {
                addParentTag(category)
            }
        }
    }

    private fun addParentTag(category: Category) {
        val parentTag = View.inflate(this.context, R.layout.item_category_parent_tag, null) as RoundTextView
        parentTag.setText(category.name)

        // Every tag is 26dp tall with an 8dp end margin; child tags use the same sizing.
        val param = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ConvertUtils.dp2px(26f))
        param.setMarginEnd(ConvertUtils.dp2px(8f))
        parentTag.tag = category

        parentTag.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (childContainer == null) {
                    return
                }
                // The listener receives the tapped parent category itself, whether or not it has
                // children.
                if (mListener != null) {
                    mListener!!.onCategorySelected(category)
                }
                //清除原来点亮的选项并染色
                setParentTagViewUnSelectUI(selectedParentTag)
                setParentTagSelectedUI(parentTag)

                //移除孩子容器的所有孩子标签，如果有选中项，重置
                if (category.hasChildren()) {
                    childContainer!!.setVisibility(View.VISIBLE)
                    if (hasSelectedChild()) {
                        setChildViewUnselectUI(selectedChildTag)
                        selectedChildTag = null
                        parentTag.setBackgroundColor(resources.getColor(R.color.shallow_blue))
                    }
                    // Both branches end with the row holding exactly this category's children.
                    // Clearing first removes the tags of the previous parent and forgets any child
                    // selection.
                    if (childContainer!!.getChildCount() > 0) {
                        clearChildViews()//清除跟之前点亮父ID无关的所有子标签,并将选中项重置为空
                        addChildTags(category.children)
                    } else {
                        addChildTags(category.children)
                    }
                } else {
                    // A parent without children empties and hides the child row, so no stale child
                    // tags stay visible.
                    clearChildViews()
                    childContainer?.setVisibility(View.GONE)
                }
                // Recorded last, so the next tap on any parent un-highlights this one.
                selectedParentTag = parentTag
            }
        })
        parentContainer?.addView(parentTag, param)
    }

    private fun setParentTagSelectedUI(parentTagView: RoundTextView?) {
        parentTagView?.setBackgroundColor(resources.getColor(R.color.shallow_blue))
        parentTagView?.setTextColor(resources.getColor(R.color.colorAccent))
    }

    private fun hasSelectedChild(): Boolean {
        return selectedChildTag != null
    }

    private fun clearChildViews() {
        childContainer?.removeAllViews()
        selectedChildTag = null
    }

    private fun setChildViewUnselectUI(view: RoundTextView?) {
        view?.setTextColor(resources.getColor(R.color.textColorPrimary))
    }

    private fun setParentTagViewUnSelectUI(view: RoundTextView?) {
        view?.setBackgroundColor(resources.getColor(R.color.white))
        view?.setTextColor(resources.getColor(R.color.textColorPrimary))
    }

    /**
     * Child tags reuse the parent tag layout. Selection changes only their text colour, never
     * their background.
     */
    private fun addChildTags(children: List<Category>) {

        if (childContainer != null) {
            for (category in children) {
                val childView = View.inflate(context, R.layout.item_category_parent_tag, null) as RoundTextView
                childView.setText(category.name)
                childView.setTextColor(resources.getColor(R.color.textColorPrimary))
                val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ConvertUtils.dp2px(26f))
                params.setMarginEnd(ConvertUtils.dp2px(8f))
                childView.tag = category
                childView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The previous child's text colour is reset before the new one is
                        // highlighted, so tapping the same child twice leaves it highlighted.
                        mListener?.onCategorySelected(category)
                        setChildViewUnselectUI(selectedChildTag)
                        selectedChildTag = childView
                        childView.setTextColor(resources.getColor(R.color.colorAccent))
                    }
                })
                childContainer?.addView(childView, params)
            }
        }
    }

    /**
     * Scans the parent tags in order, and the first one whose Category id matches becomes
     * highlighted. It does not call the listener or change the child row. When no tag matches, the
     * current selection stays as it is.
     */
    fun setParentTagSelectedByCategoryId(categoryId: Int) {
        if (parentContainer == null) {
            return
        }
        if (parentContainer!!.getChildCount() > 0) {
            for (index in 0 until parentContainer!!.getChildCount()) {
                val view = parentContainer?.getChildAt(index)
                if (view != null && view.tag is Category) {
                    val category = view.tag
                    if ((category as Category).id == categoryId) {
                        setParentTagViewUnSelectUI(selectedParentTag)
                        setParentTagSelectedUI(view as RoundTextView)
                        selectedParentTag = view
                        break
                    }
                }
            }
        }
    }

    fun setSelectListener(selectListener: OnCategorySelectedListener?) {
        mListener = selectListener
    }

    interface OnCategorySelectedListener {
        fun onCategorySelected(category: Category)
    }
}
