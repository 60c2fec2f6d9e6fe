/*
 * Round-trips a MediaItem and a ContentType through a Parcel and their CREATORs, and expects
 * values equal to the originals.
 */
package com.quavolor.statusdownloader.model

import android.os.Parcel
import android.os.Parcelable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Previews receive their statuses as parcels, so what is written must read back the same. */
@RunWith(RobolectricTestRunner::class)
class ParcellingTest {

    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        try {
            value.writeToParcel(parcel, 0)
            // Writing leaves the position after the data, so it is rewound to 0; otherwise
            // createFromParcel would start reading at the end.
            parcel.setDataPosition(0)
            return creator.createFromParcel(parcel)
        } finally {
            // Runs even if reading throws, so the obtained parcel is always recycled.
            parcel.recycle()
        }
    }

    @Test
    fun mediaItemComesBackWhole() {
        val item = MediaItem(7, "/files/Statuses/a.mp4", "a", ContentType.VIDEO, "Mon Jan 01", 42L, isMarked = true)
        assertEquals(item, roundTrip(item, MediaItem.CREATOR))
    }

    @Test
    fun contentTypeComesBack() {
        assertEquals(ContentType.VIDEO, roundTrip(ContentType.VIDEO, ContentType.CREATOR))
    }
}
