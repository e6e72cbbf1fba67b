package com.evroren.framework.fragment

/**
 * Adds no behavior to BackFragmentActivity; it is a distinct activity class with the same fragment
 * hosting.
 */
class ViewCacheFragmentActivity : BackFragmentActivity()
