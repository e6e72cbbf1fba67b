/*
 * Serves a caller-supplied list of Fragment instances as ViewPager2 pages, reading the count, each
 * page and its id from the current list by position. setFragments only swaps the reference and
 * calls no notify method.
 */
package com.evroren.framework.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 *
 * 使用Fragment列表数据创建adapter
 *
 *
 */
class FragmentListStateAdapter : FragmentStateAdapter {
    private var fragments: List<Fragment>

    constructor(fragmentActivity: FragmentActivity, fragmentList: List<Fragment>) : super(fragmentActivity) {
        this.fragments = fragmentList
    }

    constructor(fragment: Fragment, fragmentList: List<Fragment>) : super(fragment) {
        this.fragments = fragmentList
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemCount(): Int {
        return fragments.size
    }

    /**
     * Each page is keyed by its fragment instance, so a list of new instances replaces the pages
     * already made at the same positions.
     */
    override fun getItemId(position: Int): Long {
        return fragments[position].hashCode().toLong()
    }

    /**
     * Scans the current list, so an id from a fragment no longer in it returns false and the base
     * adapter can drop that page.
     */
    override fun containsItem(itemId: Long): Boolean {
        return fragments.any { it.hashCode().toLong() == itemId }
    }

    fun getFragments(): List<Fragment> {
        return fragments
    }

    fun setFragments(list: List<Fragment>) {
        this.fragments = list
    }

}
