/*
 * Checks both directions of ContentTypeConverter. fromInteger maps 0 to IMAGE and 1 to VIDEO, and
 * maps an unknown 7 or a null to IMAGE. toInteger writes 0 and 1 and passes null through.
 */
package com.quavolor.statusdownloader.database

import com.quavolor.statusdownloader.model.ContentType.IMAGE
import com.quavolor.statusdownloader.model.ContentType.VIDEO
import org.junit.Assert.assertEquals
import org.junit.Test

/** Room stores a status's content type through this converter. */
class ContentTypeConverterTest {

    private val converter = ContentTypeConverter()

    @Test
    fun readsStoredValuesAndFallsBackToImage() {
        assertEquals(listOf(IMAGE, VIDEO, IMAGE, IMAGE), listOf(0, 1, 7, null).map(converter::fromInteger))
    }

    @Test
    fun writesOrdinals() {
        assertEquals(listOf(0, 1, null), listOf(IMAGE, VIDEO, null).map(converter::toInteger))
    }
}
