/*
 * Shows a list of chat messages in a RecyclerView, drawing each row from one of two layouts: one
 * for messages whose sender is "you" and one for all other senders. getItemViewType stores the
 * row's type in a shared field, and onCreateViewHolder and onBindViewHolder then read that field,
 * so these three calls rely on running in that order for the same position. Each holder renders
 * text, an image through Picasso, or a video through an ExoPlayer that it owns. A holder frees
 * that player and any pending video load when it is bound again or recycled, and swapData replaces
 * the whole list and redraws every row.
 */
package com.brareto.victoriaa.ui.features.chat

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brareto.victoriaa.R
import com.brareto.victoriaa.data_layer.model.chat_model.Message
import com.brareto.victoriaa.ui.features.image_details.ImageDetailsActivity
import com.google.android.exoplayer2.C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.squareup.picasso.Picasso

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.chat_item_me.view.*
import kotlinx.android.synthetic.main.chat_item_other.view.card_txt_other
import kotlinx.android.synthetic.main.chat_item_other.view.circle_iv_other
import kotlinx.android.synthetic.main.chat_item_other.view.tv_other_chat
import kotlinx.android.synthetic.main.chat_item_other.view.tv_other_date

import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.sdk27.coroutines.onClick

class ChatAdapter : RecyclerView.Adapter<ChatAdapter.ChatVH>() {
    /**
     * Starts empty, so getItemCount is 0 and no row is drawn until swapData is called.
     */
    private var data: List<Message> = arrayListOf()
    // view type last computed by getItemViewType: 0 = own message, 1 = other sender
    private var viewItemType: Int = 0


    /**
     * One holder serves every message type, switching which parts of its layout are visible, and
     * keeps the video resources it created so they can be freed later.
     */
    class ChatVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // The row's video player and its pending video load, released when the row is bound again
        // or recycled.
        private var mPlayer: SimpleExoPlayer? = null
        private var load: Disposable? = null

        /**
         * Disposing load first stops the video callback from the last bind from running, so it can
         * neither prepare that player nor build a new one afterwards. mPlayer is set to null so a
         * second call does not release the same player again, while load keeps its reference.
         */
        fun release() {
            load?.dispose()
            mPlayer?.release()
            mPlayer = null
        }

        fun bind(item: Message, viewItemType: Int) {
            // RecyclerView reuses holders for other positions, so the previous message's player
            // and load are cleared before anything is drawn.
            release()
            // The player is built only when a video row first uses it.
            val player by lazy { SimpleExoPlayer.Builder(itemView.context).build().also { mPlayer = it } }

            if (viewItemType == 0) {
                Log.e("me", "1")

                // Types "text" and "link" use the text card and "image" uses the image frame. Any
                // other type, null included, falls through to the video branch.
                if (item.type == "text" || item.type == "link") {
                    itemView.media_item.visibility = View.GONE
                    itemView.card_txt_item.visibility = View.VISIBLE
                    // The else covers only the visibility line, so the text below is assigned for
                    // both text and link items. For a link it sits in a hidden view.
                    if (item.type == "text")
                        itemView.tv_me_chat.visibility =View.VISIBLE
                    else
                        itemView.tv_me_chat.visibility = View.GONE
                        itemView.tv_me_chat.text = item.content
                }else if(item.type == "image"){
                    itemView.media_item.visibility = View.VISIBLE
                    itemView.iv_lay.visibility =View.VISIBLE
                    itemView.vid_lay.visibility =View.GONE
                    itemView.card_txt_item.visibility =View.GONE
                    itemView.context.runOnUiThread {
                        // resize(600,600) scales the decoded image to exactly 600 by 600 pixels
                        // before it is placed in iv_holder.
                        Picasso.get().load(item.content).resize(600,600)
                            .into(itemView.iv_holder)
                    }



                }else{
                    itemView.media_item.visibility = View.VISIBLE
                    itemView.iv_lay.visibility =View.GONE
                    itemView.vid_lay.visibility =View.VISIBLE
                    itemView.card_txt_item.visibility =View.GONE


                    // The media source is built on an IO thread inside map, and observeOn hands
                    // the result to the main thread. The lazy player is first touched there, so
                    // that is where it gets built. The Disposable is kept in load so that release
                    // can cancel it.
                    load = Observable.just(item.content)
                        .subscribeOn(Schedulers.io())
                        .map {
                            val videoSource = Uri.parse(item.content)
                            val dataSourceFactory = DefaultDataSourceFactory(itemView.context, Util.getUserAgent(itemView.context, "victoria"))
                            ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(videoSource)

                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            player.prepare(it)
                            player.videoScalingMode = VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                            itemView.video_view.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
                            itemView.video_view.player = player


                        }


                }

                itemView.tv_me_date.text = item.date
                // The listener is attached whatever the message type, and it passes item.content
                // to ImageDetailsActivity under the "img" key.
                itemView.iv_holder.onClick {
                        itemView.context.startActivity(
                            Intent(itemView.context, ImageDetailsActivity::class.java).apply {
                                putExtra("img", item.content)
                            }
                        )
                }
            } else {


                if (item.type == "text" || item.type == "link") {
                    itemView.media_item.visibility = View.GONE
                    itemView.card_txt_other.visibility = View.VISIBLE
                    if (item.type == "text")
                    itemView.tv_other_chat.visibility =View.VISIBLE
                    else
                    itemView.tv_other_chat.visibility = View.GONE
                        itemView.tv_other_chat.text = item.content
                }else if(item.type == "image"){
                    itemView.media_item.visibility = View.VISIBLE
                    itemView.iv_lay.visibility =View.VISIBLE
                    itemView.vid_lay.visibility =View.GONE
                    itemView.card_txt_other.visibility =View.GONE
                    itemView.context.runOnUiThread {
                        Picasso.get().load(item.content).resize(600,600)
                            .into(itemView.iv_holder)
                    }



                }else{
                    itemView.media_item.visibility = View.VISIBLE
                    itemView.iv_lay.visibility =View.GONE
                    itemView.vid_lay.visibility =View.VISIBLE
                    itemView.card_txt_other.visibility =View.GONE


                    // Unlike the own-message branch, this source is built on the calling thread
                    // and nothing is stored in load, so for this row release only has the player
                    // to free.
                    itemView.context.runOnUiThread {
                        val dataSourceFactory = DefaultDataSourceFactory(itemView.context, Util.getUserAgent(itemView.context, "victoria"))

                        val videoSource = Uri.parse(item.content)
                        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(videoSource)
                        player.prepare(mediaSource)
                        player.videoScalingMode = VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                        itemView.video_view.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
                        itemView.video_view.player = player

                    }

                }
                itemView.tv_other_date.text = item.date
                itemView.context.runOnUiThread {
                    // Only rows from other senders show an avatar, which is loaded from
                    // item.avatar into circle_iv_other.
                    Picasso.get().load(item.avatar).into(itemView.circle_iv_other)
                }

                itemView.iv_holder.onClick {
                        itemView.context.startActivity(
                            Intent(itemView.context, ImageDetailsActivity::class.java).apply {
                                putExtra("img", item.content)
                            }
                        )
                }


            }

            itemView.setOnClickListener {

            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatVH {
        // The layout comes from viewItemType, the field last written by getItemViewType, not
        // from the viewType argument. RecyclerView calls getItemViewType for a position just
        // before it creates that position's holder, so the field holds that item's type at this
        // point.
        if (viewItemType == 0) {
            return ChatVH(LayoutInflater.from(parent.context).inflate(R.layout.chat_item_me, parent, false))
        } else {
            return ChatVH(LayoutInflater.from(parent.context).inflate(R.layout.chat_item_other, parent, false))

        }

    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ChatVH, position: Int) {
        // The holder gets viewItemType, which getItemViewType set, instead of reading the
        // holder's own view type.
        holder.bind(data[position], viewItemType)

    }

    /**
     * Frees the row's player and its pending load once RecyclerView recycles the holder, so a row
     * that has gone off screen holds no player.
     */
    override fun onViewRecycled(holder: ChatVH) = holder.release()

    override fun getItemViewType(position: Int): Int {
        // Only the exact string "you" gives 0, and any other sender, null included, gives 1.
        // Example: senders ["you", "bob"] give types 0 and 1, so position 1 is inflated from
        // chat_item_other.
        if (data[position].sender == "you") {
            viewItemType = 0
        } else {
            viewItemType = 1
        }
        return viewItemType
    }

    /**
     * The list is replaced, not copied. notifyDataSetChanged rebinds every row, so every video row
     * builds a new player again.
     */
    fun swapData(data: List<Message>) {
        // An empty list leaves zero rows, so no holder is created or bound.
        this.data = data
        this.notifyDataSetChanged()
    }

}
