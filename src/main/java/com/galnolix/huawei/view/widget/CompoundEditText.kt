/*
 * Vertical container that stacks an EditText above a character counter, configured through the
 * cetLimitCount and cetHint attributes. When a limit is set, a LengthFilter caps the input and a
 * default hint naming the limit is used if none is given. On each change the counter shows
 * "n/limit字", turns red at the limit and hides when the field is empty. A caller-supplied
 * textWatcher receives every callback from the inner watcher, before the counter is updated, and
 * is dropped when the view detaches. Without a limit (-1), no filter is applied and the counter
 * stays hidden.
 */
package com.galnolix.huawei.view.widget

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.galnolix.common.util.ConvertUtils
import com.galnolix.huawei.R

class CompoundEditText : LinearLayout {

    //最大限制输入字数
    var mLimitCharCount: Int = -1
    //显示字数
    var mLimitStr: String? = null
    //显示提示
    var mHintStr: String? = null
    //显示字数控件
    val countTv: TextView = TextView(context)
    //输入框控件
    val editText: EditText = EditText(context)

    var textWatcher: TextWatcher? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(attrs)
    }

    private fun initView(attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.CompoundEditText, 0, 0)
            try {
                mLimitCharCount = typedArray.getInt(R.styleable.CompoundEditText_cetLimitCount, -1)
                // With no limit this holds "0/-1字", but the counter is never shown in that case,
                // because updates run only when a limit is set.
                mLimitStr = "0/${mLimitCharCount}字"
                mHintStr = typedArray.getString(R.styleable.CompoundEditText_cetHint)
            } finally {
                typedArray.recycle()
            }
        }

        setOrientation(LinearLayout.VERTICAL)
        setBackgroundResource(R.drawable.edit_text_bg)
        editText.maxHeight = ConvertUtils.dp2px(70f)
        editText.textSize = 14f
        editText.setPadding(0, ConvertUtils.dp2px(6f), 0, ConvertUtils.dp2px(6f))
        if (mLimitCharCount != -1) {
            // LengthFilter keeps only the part of new input that fits. For example, with a limit
            // of 200 and 190 characters present, pasting 30 more inserts just 10.
            val filters = arrayOf(InputFilter.LengthFilter(mLimitCharCount))
            editText.setFilters(filters)
            if (TextUtils.isEmpty(mHintStr)) {
                mHintStr = "请输入对话内容（最多${mLimitCharCount}字）"
            }
        }
        editText.setHint(mHintStr)
        editText.setHintTextColor(Color.parseColor("#4D263036"))
        editText.setBackgroundColor(Color.TRANSPARENT)
        editText.setLineSpacing(15f, 1f)
        editText.setFocusableInTouchMode(true)
        editText.requestFocus()
        // setLetterSpacing exists only from API 21 (Lollipop), so older devices keep the default
        // spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            editText.setLetterSpacing(0.05f)
        }
        editText.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                textWatcher?.afterTextChanged(s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                textWatcher?.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The external watcher is notified before the counter updates, for every change,
                // whether or not a limit is set.
                textWatcher?.onTextChanged(s, start, before, count)
                if (mLimitCharCount != -1) {
                    // Reads the field's full text rather than the callback's arguments. For
                    // example, with a limit of 100, a length of 100 gives "100/100字" in red, while
                    // 99 gives "99/100字" in the grey hint colour.
                    val realInputStrLength = editText.getText().length
                    // The template is already interpolated and contains no format specifiers, so
                    // the extra arguments have no effect on the result.
                    mLimitStr = String.format("${realInputStrLength}/${mLimitCharCount}字", realInputStrLength, mLimitCharCount)
                    if (realInputStrLength >= mLimitCharCount) {
                        countTv.setTextColor(Color.RED)
                    } else {
                        countTv.setTextColor(Color.parseColor("#4d263036"))
                    }
                    countTv.setText(mLimitStr)
                    if (realInputStrLength != 0) {
                        countTv.setVisibility(View.VISIBLE)
                    } else {
                        countTv.setVisibility(View.GONE)
                    }
                }

            }
        })
        val editTextLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(editText, editTextLayoutParams)

        countTv.setTextSize(12f)
        // This black colour lasts only until the first text change with a limit, which sets red or
        // grey.
        countTv.setTextColor(Color.BLACK)
        countTv.setText(mLimitStr)
        countTv.setPadding(0, 0, 0, ConvertUtils.dp2px(6f))
        countTv.setGravity(Gravity.END)
        val countTvLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(countTv, countTvLayoutParams)
        // The counter stays hidden until the field holds at least one character.
        countTv.setVisibility(View.GONE)
    }

    fun getText(): String{
        return editText.text.toString()
    }

    fun clearText() {
        // Clearing fires the text watchers, so with a limit set the counter hides again.
        editText.text.clear()
    }

    fun getRealEdittext(): EditText {
        // Returns the same instance as the public editText property.
        return editText
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the external watcher is dropped, while the inner watcher stays registered. After
        // reattaching, callbacks are forwarded again only once textWatcher is set anew.
        textWatcher = null
    }

    fun setText(it: String?) {
        // setText fires the text watchers, so the counter and the external watcher see text set
        // from code too.
        editText.setText(it)
    }

}
