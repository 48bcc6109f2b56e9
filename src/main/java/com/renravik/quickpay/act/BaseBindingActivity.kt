/*
 * Adds view binding to BaseActivity. initView inflates the subclass's binding, makes its root the
 * content view, and copies a non-null title into a tv_title view if there is one.
 */
package com.renravik.quickpay.act

import android.os.Bundle
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.renravik.quickpay.R

abstract class BaseBindingActivity<T : ViewBinding> : BaseActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        binding = setViewBinding()
        setContentView(binding.root)
        getTitleStr()?.let { str ->
            findViewById<TextView>(R.id.tv_title)?.let { tv ->
                tv.text = str
            }
        }
    }

    open fun getTitleStr(): String? {
        return null
    }

    /**
     * Reading this before initView assigns it throws, because it is lateinit.
     */
    lateinit var binding: T

    abstract fun setViewBinding(): T
}
