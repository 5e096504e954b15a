/*
 * Shows, as a single text view, the title of the item at EXTRA_POSITION in the EXTRA_ITEMS list
 * from the intent.
 */
package com.obvizo.v2.core.maps.detail

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

import com.obvizo.v2.core.data.models.content.GBItem

/** Shows the chosen item of the list it is handed. */
class MapDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If EXTRA_ITEMS is missing, the cast of null to the list type throws. The deprecated
        // overload is used on every API level.
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val items = intent.getSerializableExtra(EXTRA_ITEMS) as ArrayList<GBItem>
        // The position defaults to 0; a position outside the list throws
        // IndexOutOfBoundsException.
        val item = items[intent.getIntExtra(EXTRA_POSITION, 0)]
        setContentView(TextView(this).apply {
            textSize = 22f
            setPadding(48, 48, 48, 48)
            text = item.title
        })
    }

    companion object {
        const val EXTRA_SECTION_ID = "sectionId"
        const val EXTRA_ITEMS = "items"
        const val EXTRA_POSITION = "position"
    }
}
