/*
 * Holds a category record that moves between Android components as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them: id, title,
 * materialType, sort, num, titleCode.
 */
package com.pelvivel.beauty.wallpaper.entity

import android.os.Parcel
import android.os.Parcelable

class WallpaperCategory() : Parcelable {
    var id = 0
    var title: String? = null
    var materialType: String? = null
    var sort = 0
    /**
     * num starts at 10 when a category is built without a Parcel.
     */
    var num = 10
    var titleCode : String? = null //分类搜索关键词

    /**
     * The read order must match writeToParcel. Changing the order on one side only shifts every
     * later read.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        title = parcel.readString()
        materialType = parcel.readString()
        sort = parcel.readInt()
        num = parcel.readInt()
        titleCode = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(materialType)
        parcel.writeInt(sort)
        parcel.writeInt(num)
        parcel.writeString(titleCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The object is named CREATOR so the Android framework finds it when unparcelling. newArray
     * only allocates null slots.
     */
    companion object CREATOR : Parcelable.Creator<WallpaperCategory> {
        override fun createFromParcel(parcel: Parcel): WallpaperCategory {
            return WallpaperCategory(parcel)
        }

        override fun newArray(size: Int): Array<WallpaperCategory?> {
            return arrayOfNulls(size)
        }
    }
}
