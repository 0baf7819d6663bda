package com.dorrirex.proxy.ind.base

import android.content.Context
import android.os.Bundle
import androidx.viewbinding.ViewBinding
import locale.LocaleHelper
import java.util.Locale

/**
 * An activity whose content is the binding from [inflateBinding], set in onCreate, and whose
 * context carries the app's chosen locale.
 */
abstract class BaseMainActivity<B : ViewBinding> : BaseActivity<B>() {

    /** The locale this activity shows; the settings screen sets it before recreating. */
    class LocaleState(var locale: Locale)

    val localeState = LocaleState(Locale.getDefault())

    lateinit var binding: B
        private set

    abstract fun inflateBinding(): B

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflateBinding()
        setContentView(binding.root)
    }
}
