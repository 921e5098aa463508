/*
 * Builds a composite input field for account screens. It reads the hint, error text, icon and the
 * password, help and toggle flags from XML attributes, then inflates a child layout. It wires that
 * layout's EditText to a clear button, an error label, a help row and a show/hide-password
 * checkbox. Focus state is kept in mIsFocus by the focus listener and read by the text watcher, so
 * the clear button shows only while the field is focused and non-empty. After each edit, the error
 * label and the registered listener get the same blank-or-not validity result.
 */
package com.alibaba.yihutong.account.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.yihutong.account.R

/**
 *
 * 页面布局中Input的大布局
 */
class AccountInputView(private val mContext: Context, attrs: AttributeSet?) :
    RelativeLayout(mContext, attrs) {
    private var mInputHint: String? = null
    private var mErrorHint: String? = null
    private var mLeftIcon: Drawable? =null
    private var mInputPassword = false
    private var mHelpVisible = false
    private var mToggleVisible = false
    /**
     * Set only by the focus listener; the text watcher reads it to keep the clear button hidden
     * while the field is unfocused.
     */
    private var mIsFocus = false
    private lateinit var mTvErrorInputHint: TextView
    private lateinit var mLeftImageIcon: ImageView
    private lateinit var mEtInputContent: EditText
    private lateinit var mFlClearInput: FrameLayout
    private lateinit var mLlNeedHelp: LinearLayout
    private lateinit var mPassToggle: CheckBox
    private var mInputChangeListener: OnInputChangedListener? = null

    /**
     * The order matters: initStyle fills the flag and text fields that initView then applies to
     * the inflated views.
     */
    init {
        initStyle(context, attrs)
        initView(context, attrs)
    }

    private fun initStyle(context: Context, attrs: AttributeSet?) {
        // Attributes missing from XML come back as null for the strings and drawable and false for
        // the booleans; recycle is called once every value has been read.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AccountInputView)
        mInputHint = typedArray.getString(R.styleable.AccountInputView_accountInputHint)
        mErrorHint = typedArray.getString(R.styleable.AccountInputView_accountErrorHint)
        mLeftIcon = typedArray.getDrawable(R.styleable.AccountInputView_accountLeftIcon)
        mInputPassword = typedArray.getBoolean(R.styleable.AccountInputView_accountInputPassword, false)
        mHelpVisible = typedArray.getBoolean(R.styleable.AccountInputView_accountHelpVisible, false)
        mToggleVisible =
            typedArray.getBoolean(R.styleable.AccountInputView_accountToggleVisible, false)
        typedArray.recycle()
    }

    private fun initView(context: Context, attrs: AttributeSet?) { //加载子布局文件
        val mLayoutInflater =
            mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without attaching, so the view is added to this layout at the end of initView,
        // after all listeners are in place.
        val view = mLayoutInflater.inflate(R.layout.include_input_layout, this, false)
        mLeftImageIcon = view.findViewById<ImageView>(R.id.iv_input_icon)!!
        mEtInputContent = view.findViewById<EditText>(R.id.et_input_content)!!
        // Masking is applied only when the password attribute is true; otherwise the EditText
        // keeps the input settings from the layout.
        if (mInputPassword) {
            mEtInputContent.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD
            mEtInputContent.transformationMethod = PasswordTransformationMethod()
        }
        mTvErrorInputHint = view.findViewById<TextView>(R.id.tv_error_hint_text)!!
        mLlNeedHelp = view.findViewById<LinearLayout>(R.id.ll_need_help)!!
        mPassToggle = view.findViewById<CheckBox>(R.id.input_paas_toggle)!!
        if (mHelpVisible) {
            mLlNeedHelp.visibility = VISIBLE
        } else {
            mLlNeedHelp.visibility = GONE
        }
        if (mToggleVisible) {
            mPassToggle.visibility = VISIBLE
        } else {
            mPassToggle.visibility = GONE
        }
        mFlClearInput = view.findViewById<FrameLayout>(R.id.fl_clear_input)!!
        mLeftImageIcon.setImageDrawable(mLeftIcon)
        mTvErrorInputHint.text = mErrorHint
        mEtInputContent.hint = mInputHint
        // Clearing the text runs afterTextChanged, which then hides this button because the text
        // is empty and shows the error label.
        mFlClearInput.setOnClickListener { mEtInputContent.setText("") }
        // 设置EditText的焦点改变监听器
        mEtInputContent.onFocusChangeListener =
            OnFocusChangeListener { v, hasFocus -> //记录当前是否获取焦点
                mIsFocus = hasFocus
                //若失去焦点，则清除按钮隐藏
                if (hasFocus) {
                    // On gaining focus the button shows even if the field is empty, until the next
                    // text change recalculates it.
                    mFlClearInput.visibility = VISIBLE
                } else {
                    mFlClearInput.visibility = GONE
                }
            }
        // 设置EditText的内容监听器
        mEtInputContent.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // For example, focused with "ab" gives VISIBLE, while empty text or lost focus
                // gives GONE.
                mFlClearInput.visibility =
                    if (TextUtils.isEmpty(s.toString()) || !mIsFocus) GONE else VISIBLE
                if (isInputValid(s.toString())) {
                    // INVISIBLE rather than GONE keeps the label's space reserved, so surrounding
                    // views do not shift as validity changes.
                    mTvErrorInputHint.visibility = INVISIBLE
                } else {
                    mTvErrorInputHint.visibility = VISIBLE
                }
                // Called after every edit, including the clear button's setText, with the same
                // result that set the error label.
                mInputChangeListener?.inputValid(isInputValid(s.toString()))
            }
        })
        // Both callback arguments are ignored; togglePass reads the checked state itself.
        mPassToggle.setOnCheckedChangeListener { _, _ ->
            togglePass()
        }
        addView(view)
    }

    /**
     * Checked shows plain text and labels the toggle with the hide action; unchecked masks the
     * text and labels it with the show action.
     */
    fun togglePass() {
        val isChecked = mPassToggle.isChecked
        // change the visibility
        mEtInputContent.transformationMethod = PasswordTransformationMethod.getInstance()
        if (isChecked) {
            mPassToggle.contentDescription =
                getResources().getString(R.string.account_hide_input_content)
            mEtInputContent.transformationMethod =
                HideReturnsTransformationMethod.getInstance()
        } else {
            mPassToggle.contentDescription =
                getResources().getString(R.string.account_show_input_content)
            mEtInputContent.transformationMethod =
                PasswordTransformationMethod.getInstance()
        }
        // make sure to keep the cursor at the end.

        if (!mEtInputContent.text.toString().trim().equals("")) {
            // The position is the trimmed length, so "ab  " places the cursor at 2; text that is
            // all whitespace skips this step.
            mEtInputContent.setSelection(
                mEtInputContent.text.toString().trim()
                    .length
            )
        }
    }


    fun getInputContent(): String {
        return mEtInputContent.text.toString()
    }

    fun getInputEditText() : EditText {
        return mEtInputContent
    }

    fun getMInputChangeListener() : OnInputChangedListener? {
        return mInputChangeListener
    }

    /**
     * Valid means non-null with at least one non-whitespace character: "  " is invalid and " a" is
     * valid.
     */
    fun isInputValid(content: String?) : Boolean {
        return content != null && !content.isBlank()
    }

    fun setMInputChangeListener(mInputChangeListener: OnInputChangedListener?) {
        this.mInputChangeListener = mInputChangeListener
    }

    /**
     * The listener is attached to the help row even when the help attribute has hidden it.
     */
    fun setOnHelpClickListener(clickListener: OnClickListener?) {
        mLlNeedHelp.setOnClickListener(clickListener)
    }

    /**
     * Receives the blank-or-not result after every text change in the field.
     */
    interface OnInputChangedListener {
        /**
         * 输入框的输入是否有效
         * @param valid true，有效
         */
        fun inputValid(valid: Boolean)
    }
}
