/*
 * Tests Gson parsing of MaterialItem together with the values it derives from its fields, and a
 * Parcel round trip of MoreInfo.
 */
package com.bi.basesdk.pojo

import android.os.Parcel
import com.dralavo.commonutil.util.MD5
import com.google.gson.Gson
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MaterialPojoTest {

    @Test
    fun materialItemFromJson() {
        val json = """{"id":7,"bi_id":"b9","video_source":"http://h/v.mp4?w=720",
            "bi_preview_img":"a.jpg|b.jpg","subscrip":"1","sourceFrom":23}"""
        val item = Gson().fromJson(json, MaterialItem::class.java)
        assertEquals("http://h/v.mp4", item.resourceURL())
        // The local path ends in a folder built from id and bi_id, "7_b9", and then the MD5 of the
        // query-less URL.
        assertEquals(true, item.resourcePath()!!.endsWith("/7_b9/" + MD5.md5("http://h/v.mp4")))
        // bi_preview_img "a.jpg|b.jpg" splits on the pipe into two URLs.
        assertArrayEquals(arrayOf("a.jpg", "b.jpg"), item.preViewImgUrls)
        // subscrip "1" parses to 1. A non-number such as "vip" gives 0 below.
        assertEquals(1, item.subscript())
        // sourceFrom 23 maps to "1" and 999 to "2". An item made with its plain constructor gives
        // an empty string.
        assertEquals("1", item.sourceFromStatistic)

        val bare = Gson().fromJson("""{"subscrip":"vip","sourceFrom":999}""", MaterialItem::class.java)
        assertEquals(0, bare.subscript())
        assertNull(bare.preViewImgUrls)
        assertEquals("2", bare.sourceFromStatistic)
        assertEquals("", MaterialItem().sourceFromStatistic)
    }

    @Test
    fun moreInfoParcelRoundTrip() {
        val json = """{"id":3,"type":2,"sku":"s1","price":"1.99","default_chosed":1,"discount":30,
            "show_price":0,"title":"Year","detail_desc":"d"}"""
        val info = Gson().fromJson(json, MoreInfo::class.java)
        val parcel = Parcel.obtain()
        info.writeToParcel(parcel, 0)
        // Reading must start from position 0 again after the write moved the position to the end.
        parcel.setDataPosition(0)
        val copy = MoreInfo.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        // default_chosed comes back as active and detail_desc as detailDesc.
        assertEquals(listOf(3, 2, "s1", "1.99", "d", 1, 30, "Year"),
            listOf(copy.id, copy.type, copy.sku, copy.price, copy.detailDesc, copy.active, copy.discount, copy.title))
        // show_price 0 makes showPrice false after the round trip.
        assertFalse(copy.showPrice())
    }
}
