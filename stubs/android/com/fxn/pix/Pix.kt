// Stand-in for the Pix image/video picker: lists the files in the app's external Pictures dir
// (getExternalFilesDir(DIRECTORY_PICTURES)) and returns the tapped file's absolute path.
package com.fxn.pix

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class Pix : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val options = intent.getSerializableExtra(OPTIONS) as Options
        val files = getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.listFiles().orEmpty()
            .filter { it.extension.lowercase() in IMAGES || (!options.excludeVideos && it.extension.lowercase() in VIDEOS) }
            .sortedByDescending { it.lastModified() }
        setContentView(ListView(this).apply {
            adapter = ArrayAdapter(this@Pix, android.R.layout.simple_list_item_1, files.map { it.name })
            // Only one path is ever returned, whatever Options.count allows, while the real Pix
            // lets the user pick up to count items.
            setOnItemClickListener { _, _, position, _ ->
                setResult(RESULT_OK, Intent().putStringArrayListExtra(IMAGE_RESULTS, arrayListOf(files[position].absolutePath)))
                finish()
            }
        })
    }

    companion object {
        const val IMAGE_RESULTS = "image_results"
        private const val OPTIONS = "options"
        private val IMAGES = setOf("jpg", "jpeg", "png", "gif", "webp", "bmp")
        private val VIDEOS = setOf("mp4", "3gp", "webm", "mkv")

        fun start(fragment: Fragment, options: Options) =
            fragment.startActivityForResult(intent(fragment.requireContext(), options), options.requestCode)

        fun start(activity: FragmentActivity, options: Options) =
            activity.startActivityForResult(intent(activity, options), options.requestCode)

        private fun intent(context: Context, options: Options) =
            Intent(context, Pix::class.java).putExtra(OPTIONS, options)
    }
}
