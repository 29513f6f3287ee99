/*
 * Runs one conversation end to end. It logs in, joins conversation 3 as the shop through a
 * socket.io client at the victoriaa.socket.url address, and opens ChatActivity for that
 * conversation. Messages the app sends arrive at the shop socket's message handler and are queued,
 * then polled with a ten-second limit. Replies emitted by the shop must appear as new rows. The
 * test then sends an image through the Pix picker result and opens it full screen. Finally it
 * checks that a chat whose history failed to load still sends and receives after being left and
 * resumed.
 */
package com.brareto.victoriaa

import android.app.Activity
import android.content.Intent
import android.os.Environment
import com.brareto.victoriaa.Robo.app
import com.brareto.victoriaa.Robo.nextStarted
import com.brareto.victoriaa.Robo.rows
import com.brareto.victoriaa.Robo.start
import com.brareto.victoriaa.Robo.waitUntil
import com.brareto.victoriaa.ui.features.chat.ChatActivity
import com.brareto.victoriaa.ui.features.image_details.ImageDetailsActivity
import com.fxn.pix.Pix
import com.github.nkzawa.socketio.client.IO
import kotlinx.android.synthetic.main.activity_chat.*
import kotlinx.android.synthetic.main.activity_image_details.*
import kotlinx.android.synthetic.main.chat_item_me.view.*
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class ChatJobTest {
    @Test
    fun chatAboutAnOrder() {
        Robo.login()
        val url = System.getProperty("victoriaa.socket.url")
        val got = LinkedBlockingQueue<JSONObject>()
        // forceNew gives the shop its own connection instead of reusing a manager for the same
        // address.
        val shop = IO.socket(url, IO.Options().apply { forceNew = true })
        shop.on("message") { got.add(it[0] as JSONObject) }
        shop.connect()
        shop.emit("adduser", JSONObject().put("conversation", "3"))
        waitUntil(what = "shop socket") { shop.connected() }
        // Counts live threads named ExoPlayer:Playback, to show that text rows start no video
        // player.
        val players = { Thread.getAllStackTraces().keys.count { it.name == "ExoPlayer:Playback" } }
        val before = players()
        val conv = Intent(app, ChatActivity::class.java).putExtra(ChatActivity.Key.CONV_ID.name, 3)
        val chat = start(ChatActivity::class.java, conv)
        val count = { chat.recycler_msg.adapter!!.itemCount }
        waitUntil(what = "messages") { count() > 0 }
        val n = count()
        assertEquals("Your dress is being prepared.", rows(chat.recycler_msg)[0].tv_other_chat.text)
        // A message of spaces only is not sent and adds no row.
        chat.editTextMessage.setText("  ")
        chat.iv_send.performClick()
        assertEquals(n, count())
        chat.editTextMessage.setText("Is it ready?")
        chat.iv_send.performClick()
        assertEquals("Is it ready?", got.poll(10, SECONDS)!!.getString("content"))
        shop.emit("sendmessage", JSONObject().put("conversation_id", "3").put("sender_id", "3").put("content", "Tomorrow").put("type", "text"))
        // The sent message and the shop's reply each add a row, hence n + 2 with the reply last.
        waitUntil(what = "reply") { count() == n + 2 }
        assertEquals("Tomorrow", rows(chat.recycler_msg)[n + 1].tv_other_chat.text)
        assertEquals("text rows hold no video player", before, players())

        val pic = File(chat.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "dress.png")
        // The test image is fetched from the server's media path and written to the app's pictures
        // folder, so the picker can return a real file.
        pic.writeBytes(URL("$url/media/dress.png").readBytes())
        // pick clicks the capture icon, checks that Pix was started, and delivers RESULT_OK with
        // the given path as the image result.
        val pick = { path: String ->
            chat.iv_capture.performClick()
            val pix = nextStarted()!!
            assertEquals(Pix::class.java.name, pix.component!!.className)
            shadowOf(chat).receiveResult(pix, Activity.RESULT_OK, Intent().putStringArrayListExtra(Pix.IMAGE_RESULTS, arrayListOf(path)))
        }
        // A path with no file behind it adds no row.
        pick(pic.path + ".gone")
        assertEquals(n + 2, count())
        pick(pic.path)
        waitUntil(what = "image sent") { count() == n + 3 }
        assertEquals("image", got.poll(10, SECONDS)!!.getString("type"))
        rows(chat.recycler_msg)[n + 2].iv_holder.performClick()
        val open = nextStarted()!!
        // The full-screen intent carries a URL whose bytes equal the picked file, which shows the
        // upload arrived whole.
        assertArrayEquals(pic.readBytes(), URL(open.getStringExtra("img")).readBytes())
        val image = start(ImageDetailsActivity::class.java, open)
        waitUntil(what = "image shown") { image.iv_details.hasImage() }
        // An image URL the server cannot serve ends in the check_internet toast.
        start(ImageDetailsActivity::class.java, Intent(open).putExtra("img", "$url/media/gone"))
        waitUntil(what = "failure toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.check_internet) }

        // The history fails to load; the user leaves the screen, comes back, sends and gets a reply.
        val screen = Robo.failing { Robolectric.buildActivity(ChatActivity::class.java, conv).setup() }
        // The screen built under Robo.failing is left and resumed. It must still send, and it must
        // show the shop's reply, giving two rows with no history.
        val early = screen.pause().stop().restart().resume().get()
        early.editTextMessage.setText("Still there?")
        early.iv_send.performClick()
        assertEquals("Still there?", got.poll(10, SECONDS)!!.getString("content"))
        shop.emit("sendmessage", JSONObject().put("conversation_id", "3").put("sender_id", "3").put("content", "Yes").put("type", "text"))
        waitUntil(what = "reply before the history") { early.recycler_msg.adapter!!.itemCount == 2 }
        shop.close()
    }
}
