package com.evroren.framework.fragment

import androidx.appcompat.app.AppCompatActivity

/**
 * The framework's base screen: an AppCompat activity with an action bar.
 */
open class BaseActivity : AppCompatActivity()
