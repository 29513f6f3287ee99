/*
 * Declares three no-argument hooks for paged loading; none returns a value.
 */
package com.brareto.victoriaa.ui

interface PagingListener {
    fun setUpLoadMoreListener()
    fun sendRequest()
    fun initRec()

}
