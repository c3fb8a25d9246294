/*
 * Unit tests of the wallpaper entities: Pagination's paging and page-size rules, WallpaperImage's
 * dynamic, download and lock flags, the parcel round trip of WallpaperCategory and
 * MultiPaperEntity.convertToPaper. The image helper fixes the image url, so downloadUrl can be
 * compared with either that url or the video url.
 */
package com.pelvivel.beauty.wallpaper.entity

import android.os.Parcel

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EntityTest {

    private fun image(isVideo: Int?, videoUrl: String?) = WallpaperImage().apply {
        imageUrl = "http://host/a.png"
        this.isVideo = isVideo
        this.videoUrl = videoUrl
    }

    @Test
    fun hasMoreTakesEachOfItsFourBranches() {
        // Page size 2 makes a two-item page full and a one-item page short.
        val pagination = Pagination<String>(2)
        assertTrue("nothing loaded yet", pagination.hasMore())
        pagination.setData(listOf("a", "b"), 1)
        assertTrue("a full page", pagination.hasMore())
        // A one-item page is short, yet with 3 pages in total and page 1 loaded, hasMore stays
        // true.
        pagination.setData(listOf("c"), 1)
        pagination.totalPage = 3
        assertTrue("pages remain", pagination.hasMore())
        // The same short page loaded as page 3 of 3 ends the list.
        pagination.setData(listOf("c"), 3)
        assertFalse("a short last page", pagination.hasMore())
    }

    @Test
    fun pageSizeIsCappedAtFifty() {
        // 80 is cut to 50, 49 is kept and no argument gives 10.
        assertEquals(50, Pagination<String>(80).pageSize)
        assertEquals(49, Pagination<String>(49).pageSize)
        assertEquals(10, Pagination<String>().pageSize)
    }

    @Test
    fun resetStartsAgainFromTheFirstPage() {
        // Built at page 3 with a page size of 10 and one item, so it is not the first page and
        // nextPage is 4.
        val pagination = Pagination(3, 10, listOf("a"))
        assertFalse(pagination.isFirstPage())
        assertEquals(4, pagination.nextPage())
        // reset clears the data and the page, so nextPage is 1 again and data loaded at that page
        // counts as the first page.
        pagination.reset()
        assertNull(pagination.data)
        assertEquals(1, pagination.nextPage())
        pagination.setData(listOf("b"), pagination.nextPage())
        assertTrue(pagination.isFirstPage())
    }

    @Test
    fun onlyAVideoWithItsUrlIsDynamicAndDownloadsTheVideo() {
        val video = image(1, "http://host/a.mp4")
        assertTrue(video.isDynamic)
        assertEquals("http://host/a.mp4", video.downloadUrl)
        // Flag 0 with a url, flag 1 with an empty url, and null for both are all stills that
        // download the image url.
        for (still in listOf(image(0, "http://host/a.mp4"), image(1, ""), image(null, null))) {
            assertFalse(still.isDynamic)
            assertEquals("http://host/a.png", still.downloadUrl)
        }
    }

    @Test
    fun noItemIsLocked() {
        val item = image(0, null)
        // Writing type 1 reads back as 0, and even setUnlock(false) leaves the item unlocked.
        item.type = 1
        assertEquals(0, item.type)
        assertFalse(item.isLock)
        item.setUnlock(false)
        assertTrue(item.isUnlocked())
    }

    @Test
    fun categorySurvivesAParcel() {
        val category = WallpaperCategory().apply {
            id = 7
            title = "风景"
            materialType = "wallpaper"
            sort = 2
            num = 6
            titleCode = "scenery"
        }
        val parcel = Parcel.obtain()
        category.writeToParcel(parcel, 0)
        // The parcel must be rewound to position 0 before reading, or createFromParcel reads from
        // its end.
        parcel.setDataPosition(0)
        val copy = WallpaperCategory.createFromParcel(parcel)
        parcel.recycle()
        assertEquals(listOf(7, "风景", "wallpaper", 2, 6, "scenery"),
            listOf(copy.id, copy.title, copy.materialType, copy.sort, copy.num, copy.titleCode))
    }

    @Test
    fun convertToPaperWrapsEachImageAsAPaper() {
        // Null input gives an empty list, not null.
        assertTrue(MultiPaperEntity.convertToPaper(null).isEmpty())
        val images = listOf(image(0, null), image(1, "http://host/a.mp4"))
        val entities = MultiPaperEntity.convertToPaper(images)
        assertEquals(2, entities.size)
        entities.forEachIndexed { index, entity ->
            assertEquals(MultiPaperEntity.PAPER, entity.itemType)
            // assertSame requires each entity to hold the very image instance passed in, in the
            // same order.
            assertSame(images[index], entity.paper)
        }
    }
}
