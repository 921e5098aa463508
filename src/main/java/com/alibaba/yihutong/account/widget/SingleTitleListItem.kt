/*
 * A list row built on RelativeLayout: it inflates a layout holding a left text view and a right
 * image view, and adds one-pixel divider views along its top and bottom edges. Construction first
 * reads the styled attributes into fields, then initView applies them to the inflated views and
 * picks dividers by the type code. Divider views are created only when first needed and are
 * afterwards just shown or hidden. The right image acts as a check mark, drawn only when check
 * display is enabled and setItemChecked(true) has been called.
 */
package com.alibaba.yihutong.account.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.yihutong.account.R

class SingleTitleListItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): RelativeLayout(context, attrs, defStyleAttr) {
    // ---------- property -------------
    private var leftTextColor: Int = 0
    /**
     * Size in pixels; 0 means keep the size from the inflated layout.
     */
    private var leftTextSize: Float = 0f
    private var leftText: String? = null
    private var arrowImage: Drawable? = null
    private var isShowCheck: Boolean = false
    private var listItemDividerColor: Int = 0
    /**
     * Divider code: 16 both, 17 top only, 18 bottom only, 19 none.
     */
    private var type: Int = 0
    private var leftDividerMargin: Int = 0
    private var rightDividerMargin: Int = 0

    // ---------- view ------------
    private lateinit var mLeftTextView: TextView
    private lateinit var mArrowView: ImageView
    /**
     * Null until the matching divider is first shown, so margin and hide calls skip it until then.
     */
    private var topDivider: View? = null
    private var bottomDivider: View? = null

    // ---------- state --------------
    private var isChecked = false

    /**
     * Fills the fields that initView reads, so it must run first; the TypedArray is recycled once
     * all values are copied out.
     */
    private fun initStyle(context: Context, attrs: AttributeSet?) {
        val ta: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.singleTitleListItem)
        leftText = ta.getString(R.styleable.singleTitleListItem_govListLeftText)
        leftTextColor = ta.getColor(R.styleable.singleTitleListItem_govListLeftTextColor, 0)
        leftTextSize = ta.getDimension(R.styleable.singleTitleListItem_govListLeftTextSize, 0f)
        arrowImage = ta.getDrawable(R.styleable.singleTitleListItem_govListArrowImage)
        isShowCheck = ta.getBoolean(R.styleable.singleTitleListItem_govListShowCheck, false)
        listItemDividerColor = ta.getColor(R.styleable.singleTitleListItem_govListItemDividerColor, 0)
        // With no attribute given, 16 makes the row show both dividers.
        type = ta.getInt(R.styleable.singleTitleListItem_govListItemType, 16)

        leftDividerMargin = ta.getDimensionPixelOffset(R.styleable.singleTitleListItem_govLeftDividerMargin, 0)
        rightDividerMargin = ta.getDimensionPixelOffset(R.styleable.singleTitleListItem_govRightDividerMargin, 0)
        ta.recycle()
    }

    /**
     * Kotlin runs initializers in textual order, so this block must stay below the field
     * declarations; moved above them, the "= 0" and "= false" initializers would reset what
     * initStyle read.
     */
    init {
        initStyle(context, attrs)
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // 加载布局
        val root = LayoutInflater.from(context).inflate(R.layout.single_title_list_item, this, false)
        val rootParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        rootParams.addRule(CENTER_VERTICAL)
        addView(root, rootParams)

        // If the layout lacks these ids, findViewById returns null and the cast throws.
        mLeftTextView = findViewById<View>(R.id.tvLeftText) as TextView
        mArrowView = findViewById<View>(R.id.ivArrowView) as ImageView
        // Dividers are created here, so margins can only be applied after this call.
        setItemPositionStyle(type)
        setDividerMargin(leftDividerMargin, rightDividerMargin)
        // Zero counts as unset, so a fully transparent color from attributes is ignored.
        if (leftTextColor != 0) {
            mLeftTextView.setTextColor(leftTextColor)
        }
        if (leftTextSize != 0f) {
            // getDimension already returned pixels, hence the pixel unit.
            mLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize)
        }

        // The cast selects the CharSequence overload, which updates only the view and leaves the
        // field as read.
        leftText?.let { setLeftText(it as CharSequence) }

        // At first the image is visible whenever check display is on, whatever the checked state.
        setArrowVisibility(isShowCheck)
    }

    /**
     * Codes other than 16 to 19 change nothing, so no dividers are created.
     */
    private fun setItemPositionStyle(positionStyle: Int) {
        when (positionStyle) {
            // 双分割线
            16 -> {
                addTopDivider()
                addBottomDivider()
            }
            // 单分割线
            17 -> {
                addTopDivider()
                cleanBottomDivider()
            }
            18 -> {
                cleanTopDivider()
                addBottomDivider()
            }
            19 -> {
                cleanTopDivider()
                cleanBottomDivider()
            }
        }
    }

    /**
     * Reused once created; its color is fixed from listItemDividerColor at creation.
     */
    private fun addTopDivider() {
        if (null == topDivider) {
            topDivider = View(context).apply {
                setBackgroundColor(listItemDividerColor)
            }
            addView(topDivider, getTopParams())
        }
        topDivider?.visibility = VISIBLE
    }

    private fun cleanTopDivider() {
        topDivider?.visibility = GONE
    }

    /**
     * Unlike the top one, it gets fresh params on every call, so margins set earlier on it drop
     * back to zero.
     */
    private fun addBottomDivider() {
        if (null == bottomDivider) {
            bottomDivider = View(context).apply {
                setBackgroundColor(listItemDividerColor)
            }
            addView(bottomDivider)
        }
        bottomDivider?.visibility = VISIBLE

        val layoutParams: LayoutParams? = getBottomParams()
        bottomDivider?.layoutParams = layoutParams
    }

    /**
     * Full width, one pixel high, pinned to the bottom edge.
     */
    private fun getBottomParams(): LayoutParams {
        val dividerWidth = LayoutParams.MATCH_PARENT
        return LayoutParams(
            dividerWidth,
            1
        ).apply {
            addRule(ALIGN_PARENT_BOTTOM)
        }
    }

    private fun getTopParams(): LayoutParams {
        val dividerWidth = LayoutParams.MATCH_PARENT
        return LayoutParams(
            dividerWidth,
            1
        ).apply {
            addRule(ALIGN_PARENT_TOP)
        }
    }

    fun cleanBottomDivider() {
        bottomDivider?.visibility = GONE
    }

    // 设置分割线与左右边距
    fun setDividerMargin(leftMargin: Int, rightMargin: Int) {
        // A divider created after this call starts with zero margins.
        topDivider?.let {
            setMargin(it, leftMargin, null, rightMargin)
        }

        bottomDivider?.let {
            setMargin(it, leftMargin, null, rightMargin)
        }
    }

    /**
     * A null side keeps its current margin; params that are not MarginLayoutParams are left
     * untouched.
     */
    private fun setMargin(view: View, left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
        val layoutParams = view.layoutParams
        if (layoutParams is MarginLayoutParams) {
            left?.let {
                layoutParams.leftMargin = it
            }

            top?.let {
                layoutParams.topMargin = it
            }

            right?.let {
                layoutParams.rightMargin = it
            }

            bottom?.let {
                layoutParams.bottomMargin = it
            }
            view.layoutParams = layoutParams
        }
    }

    /**
     * INVISIBLE keeps the image's space so the text does not shift; the checked state is stored
     * even when check display is off.
     */
    fun setItemChecked(checked: Boolean) {
        if (isShowCheck && checked) {
            mArrowView.visibility = VISIBLE
            mArrowView.setImageDrawable(arrowImage)
        } else {
            mArrowView.visibility = INVISIBLE
        }
        isChecked = checked
    }

    /**
     * Stores the string, then casts so the CharSequence overload runs instead of this one calling
     * itself.
     */
    fun setLeftText(leftText: String?) {
        this.leftText = leftText
        setLeftText(leftText as CharSequence?)
    }


    private fun setArrowVisibility(visible: Boolean) {
        mArrowView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Forces the text view visible on every call.
     */
    fun setLeftText(text: CharSequence?) {
        if (mLeftTextView.visibility != VISIBLE) {
            mLeftTextView.visibility = VISIBLE
        }
        mLeftTextView.text = text
    }

    /**
     * Text set through the CharSequence overload is not reflected here.
     */
    fun getLeftText(): String? = leftText

    fun isCheck() = isChecked

}
