/*
 * Hosts an embedded Flutter screen: onCreate creates a Flutter fragment for the "buy_page" route
 * and passes it to addFragment. addFragment hides whichever fragment it showed last, so only one
 * fragment is visible in the container at a time.
 */
package com.evroren.quickmake.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.evroren.quickmake.R
import io.flutter.facade.Flutter

class FlutterTestActivity : AppCompatActivity() {
    /**
     * 显示的Fragment
     */
    private var currentFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_flutter_test)

        val flutterFragment = Flutter.createFragment("buy_page")

        addFragment(R.id.fl, flutterFragment)


    }

    /**
     * 添加或者显示 fragment
     */
    protected fun addFragment(frameLayoutId: Int, fragment: Fragment?) {
        if (fragment == null) return

        // 开启事务
        val ft = supportFragmentManager.beginTransaction()


        // An already-added fragment is only shown, because adding the same instance again makes
        // the fragment manager throw.
        if (fragment.isAdded) {
            // 如果要显示的fragment已经添加成功，那么就直接show

            // 判断当前是否有fragment正在显示
            if (currentFragment != null) { // 如果当前有fragment正在显示，那么隐藏当前的fragment
                ft.hide(currentFragment!!).show(fragment)
            } else {
                ft.show(fragment)
            }


        } else { // 如果要显示的fragment还没有被添加，那么就添加显示
            if (currentFragment != null) {
                ft.hide(currentFragment!!).add(frameLayoutId, fragment)
            } else { // 首例
                ft.add(frameLayoutId, fragment)
            }
        }
        // This is recorded before commit, which runs asynchronously, so the next call hides this
        // fragment even if the transaction has not executed yet.
        currentFragment = fragment

        ft.commit()

    }

}
