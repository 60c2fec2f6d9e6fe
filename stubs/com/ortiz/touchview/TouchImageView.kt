// Stand-in for com.ortiz.touchview.TouchImageView (the zoomable image view library), which is not
// served here: a plain image view, without zoom or pan.
package com.ortiz.touchview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class TouchImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs)
