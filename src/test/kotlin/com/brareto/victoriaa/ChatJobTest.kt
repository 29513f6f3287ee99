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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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
        val shop = IO.socket(url, IO.Options().apply { forceNew = true })
        shop.on("message") { got.add(it[0] as JSONObject) }
        shop.connect()
        shop.emit("adduser", JSONObject().put("conversation", "3"))
        waitUntil(what = "shop socket") { shop.connected() }
        val chat = start(ChatActivity::class.java, Intent(app, ChatActivity::class.java).putExtra(ChatActivity.Key.CONV_ID.name, 3))
        val count = { chat.recycler_msg.adapter!!.itemCount }
        waitUntil(what = "messages") { count() > 0 }
        val n = count()
        assertEquals("Your dress is being prepared.", rows(chat.recycler_msg)[0].tv_other_chat.text)
        chat.editTextMessage.setText("  ")
        chat.iv_send.performClick()
        assertEquals(n, count())
        chat.editTextMessage.setText("Is it ready?")
        chat.iv_send.performClick()
        assertEquals("Is it ready?", got.poll(10, SECONDS)!!.getString("content"))
        shop.emit("sendmessage", JSONObject().put("conversation_id", "3").put("sender_id", "3").put("content", "Tomorrow").put("type", "text"))
        waitUntil(what = "reply") { count() == n + 2 }
        assertEquals("Tomorrow", rows(chat.recycler_msg)[n + 1].tv_other_chat.text)

        val pic = File(chat.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "dress.png")
        pic.writeBytes(URL("$url/media/dress.png").readBytes())
        chat.iv_capture.performClick()
        val pick = nextStarted()!!
        assertEquals(Pix::class.java.name, pick.component!!.className)
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, Intent().putStringArrayListExtra(Pix.IMAGE_RESULTS, arrayListOf(pic.path)))
        waitUntil(what = "image sent") { count() == n + 3 }
        assertEquals("image", got.poll(10, SECONDS)!!.getString("type"))
        rows(chat.recycler_msg)[n + 2].iv_holder.performClick()
        val open = nextStarted()!!
        assertArrayEquals(pic.readBytes(), URL(open.getStringExtra("img")).readBytes())
        val image = start(ImageDetailsActivity::class.java, open)
        waitUntil(what = "image shown") { image.iv_details.hasImage() }
        shop.close()
    }
}
