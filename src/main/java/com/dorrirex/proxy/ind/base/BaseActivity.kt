package com.dorrirex.proxy.ind.base

import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

/** The app's activities, typed by the view binding of their layout. */
abstract class BaseActivity<B : ViewBinding> : AppCompatActivity()
