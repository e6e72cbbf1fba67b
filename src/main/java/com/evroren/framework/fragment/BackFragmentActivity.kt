/*
 * Hosts one fragment that is chosen at runtime. The intent names a Fragment class, which is
 * created by reflection, given the intent's extras as arguments and shown in the activity's frame
 * layout. onCreate and onNewIntent both run setupViews before loadFragmentFromIntent, because
 * loading uses the error layout that setupViews looks up. Intent extras also set the action bar
 * title, hide the action bar, or turn on an immersive status bar.
 */
package com.evroren.framework.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.evroren.framework.EmptyLayout
import com.evroren.framework.R
import com.evroren.framework.constants.IntentExtras
import com.evroren.framework.utils.Logger
import com.gyf.immersionbar.ImmersionBar

open class BackFragmentActivity : BaseActivity() {

    private val tag = BackFragmentActivity::class.java.simpleName
    /**
     * Lateinit and assigned only in setupViews, so loadFragmentFromIntent throws
     * UninitializedPropertyAccessException if it runs before setupViews.
     */
    private lateinit var errorLayout: EmptyLayout
    /**
     * The last fragment passed to replaceFragment, which is hidden rather than removed when the
     * next fragment is shown.
     */
    private var previousFragment: Fragment? = null
    private var titleHidden: Boolean = false
    private var fragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setupViews()
        loadFragmentFromIntent()
    }


    override fun onNewIntent(intent: Intent?) {
        Logger.d(tag, "onNewIntent")
        super.onNewIntent(getIntent()) // 必须调用这句代码
        // A new intent without a fragment class name is ignored, so the current intent and
        // fragment stay as they are.
        if (intent == null || intent.extras == null || intent.extras!!.getString(IntentExtras.EXTRA_FRAGMENT_CLASS_NAME) == null) {
            return
        }
        setIntent(intent) // 必须添加这句代码，这句代码是让我们后面可以调用getIntent()方法能获取最新的intent
        setupViews()
        loadFragmentFromIntent()
    }


    /**
     * Never removes anything: a fragment that is already added is shown again, a new one is added,
     * and the previous one is hidden. Example: showing A, then B, then A again adds A, then hides
     * A and adds B, then hides B and shows A. commitAllowingStateLoss lets this run after state is
     * saved, but the change can be lost if the activity is later restored.
     */
    protected fun replaceFragment(containerViewId: Int, fragment: Fragment?) {
        if (fragment == null) {
            return
        }
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        if (fragment.isAdded) {
            if (previousFragment == null) {
                transaction.show(fragment)
            } else {
                transaction.hide(previousFragment!!).show(fragment)
            }
        } else {
            if (previousFragment == null) {
                transaction.add(containerViewId, fragment)
            } else {
                transaction.hide(previousFragment!!).add(containerViewId, fragment)
            }
        }
        previousFragment = fragment
        transaction.commitAllowingStateLoss()
    }


    /**
     * Finishes the activity when the intent has no class name or the class cannot be instantiated.
     * On success it shows the fragment and hides the error layout.
     */
    protected fun loadFragmentFromIntent() {
        val className: String? = intent?.extras?.getString(IntentExtras.EXTRA_FRAGMENT_CLASS_NAME)
        if (className == null) {
            Logger.e(tag, "createInstance fail")
            finish()
            return
        }
        // Failures are only printed. fragment is cleared first, so a class that cannot be made
        // finishes the activity even after an earlier successful load.
        fragment = null
        try {
            val fragmentClass = Class.forName(className)
            // The class needs a public no-argument constructor; otherwise the exceptions caught
            // below leave fragment null.
            fragment = fragmentClass.newInstance() as Fragment
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        if (fragment == null) {
            Logger.e(tag, "createInstance fail")
            finish()
            return
        }
        // The whole extras bundle becomes the fragment's arguments, including the class name,
        // title and mode keys.
        fragment?.arguments = intent.extras
        replaceFragment(R.id.activity_framelayout, fragment)
        errorLayout.visibility = View.INVISIBLE
    }


    /**
     * Uses replace, which removes every fragment in the container, and commit, which throws
     * IllegalStateException after state is saved. It does not update previousFragment.
     */
    protected fun addFragment(containerViewId: Int, fragment: Fragment?) {
        if (fragment != null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(containerViewId, fragment)
            transaction.commit()
        }
    }


    /**
     * Without extras nothing changes. A missing hide-title flag reads as false and shows the
     * title, and a missing title string sets the title to null. Immersive mode is only turned on
     * here, never turned off.
     */
    protected fun setupViews() {
        errorLayout = findViewById(R.id.error_layout)

        intent?.extras?.let {
            titleHidden = it.getBoolean(IntentExtras.EXTRA_HIDE_TITLE)
            if (titleHidden) {
                supportActionBar?.hide()
            } else {
                val title: String? = it.getString(IntentExtras.EXTRA_TITLE)
                supportActionBar?.setTitle(title)
            }
            if (it.getBoolean(IntentExtras.EXTRA_IMMERSIVE_MODE)) {
                ImmersionBar.with(this)
                        .statusBarDarkFont(false)
                        .init()
            }
        }
    }

    companion object {

        /**
         * Returns null when creating the instance throws any exception, for example when the class
         * has no public no-argument constructor.
         */
        fun <T> instantiate(cls: Class<T>): T? {
            var instance: T? = null
            try {
                instance = cls.newInstance()
            } catch (e: Exception) {
                // do nothing
            }

            return instance
        }
    }
}
