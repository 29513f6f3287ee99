// Stand-in for Pix's picker options (only the setters the app calls).
package com.fxn.pix

import java.io.Serializable

class Options private constructor() : Serializable {
    internal var count = 1
    internal var excludeVideos = false
    internal var requestCode = 0

    fun setCount(count: Int) = apply { this.count = count }
    fun setExcludeVideos(exclude: Boolean) = apply { excludeVideos = exclude }
    fun setRequestCode(code: Int) = apply { requestCode = code }

    companion object {
        fun init() = Options()
    }
}
