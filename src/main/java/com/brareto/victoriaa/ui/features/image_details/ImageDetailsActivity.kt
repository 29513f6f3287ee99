package com.brareto.victoriaa.ui.features.image_details

import com.brareto.victoriaa.R
import com.brareto.victoriaa.base.ParentActivity
import com.brareto.victoriaa.domain.core.Util
import com.brareto.victoriaa.domain.core.toasty
import com.davemorrissey.labs.subscaleview.ImageSource
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_image_details.*

class ImageDetailsActivity: ParentActivity()
{
    override fun getLayoutResource() = R.layout.activity_image_details
    override fun init()
    {
        // The "img" extra holds the URL to load. The download runs on the io scheduler so the
        // network read stays off the main thread; only setImage runs on the main thread. A missing
        // extra or a failed download is reported.
        Observable.just(intent.getStringExtra("img").orEmpty())
            .subscribeOn(Schedulers.io())
            .map { it ->  Util.getBitmapFromURL(it)!! }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ b->
                     iv_details.setImage(ImageSource.bitmap(b))
            }, { toasty(getString(R.string.check_internet), 2) })
    }
}
