/*
 * Tracks paging state for a list: the current page, the last loaded data and a page size, and
 * decides whether another page should be requested. Callers store each response with setData, ask
 * hasMore, and request nextPage. reset returns the state to page 0 with no data.
 */
package com.pelvivel.beauty.wallpaper.entity

import unnamed.Logger

class Pagination<T>(pageSize: Int = 10) {
    var totalPage = 0
    var page = 0
    var pageSize: Int = pageSize
    var data: List<T>? = null

    init {
        // page size is capped at 50 on construction
        if (this.pageSize >= 50) {
            this.pageSize = 50
        }
    }

    constructor(page: Int, pageSize: Int, data: List<T>?) : this(pageSize) {
        this.page = page
        this.data = data
        this.pageSize = pageSize
    }

    fun currentPage(): Int {
        return page
    }

    /**
     * Returns true if nothing is loaded yet, if the last load filled a whole page, or if page is
     * below totalPage. For example, pageSize 10, 7 items, page 2 and totalPage 3 gives true, while
     * totalPage 2 gives false.
     */
    fun hasMore(): Boolean {
        return if (data == null) {
            Logger.log("hasMore:1:true")
            true
        } else if (data!!.size >= pageSize) {
            Logger.log("hasMore:2:true")
            true
        } else if (page < totalPage) {
            Logger.log("hasMore:3:true")
            true
        } else {
            Logger.log("hasMore:false")
            false
        }
    }

    fun isFirstPage(): Boolean {
        return page == 1
    }

    /**
     * This only computes page + 1. The page value changes only through setData, reset or direct
     * assignment.
     */
    fun nextPage(): Int {
        return page + 1
    }

    fun reset() {
        page = 0
        data = null
    }

    fun setData(data: List<T>?, page: Int) {
        this.data = data
        this.page = page
    }

    companion object {
        const val KEY_PAGE = "page"
        const val KEY_PAGE_SIZE = "page_size"
        const val PAGE_SIZE_DEFAULT = 20
    }

}
