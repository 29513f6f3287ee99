/*
 * Runs one chat conversation. It loads the history through chatRepository, keeps it in allMsgs and
 * shows it through ChatAdapter. New messages travel over SocketConnection: typed text and uploaded
 * media are added to allMsgs at once and then emitted as "sendmessage". Incoming "message" events
 * are appended on the UI thread. Media is picked with Pix, uploaded first, and then sent by the
 * name the upload returns. Every change to allMsgs is followed by swapData and a scroll to the
 * last row.
 */
package com.brareto.victoriaa.ui.features.chat

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brareto.victoriaa.R
import com.brareto.victoriaa.base.ParentActivity
import com.brareto.victoriaa.data_layer.model.chat_model.Data
import com.brareto.victoriaa.data_layer.model.chat_model.Message
import com.brareto.victoriaa.domain.core.Util
import com.brareto.victoriaa.domain.core.subscribeWithLoading
import com.brareto.victoriaa.domain.core.toasty
import com.brareto.victoriaa.domain.repository.base_repository.baseRepository
import com.brareto.victoriaa.domain.repository.chat_repository.chatRepository
import com.brareto.victoriaa.helper.SocketConnection
import com.fxn.pix.Options
import com.fxn.pix.Pix
import kotlinx.android.synthetic.main.activity_chat.*
import okhttp3.MultipartBody
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.json.JSONObject
import timber.log.Timber
import com.brareto.victoriaa.domain.core.Constant
import com.brareto.victoriaa.data_layer.model.upload_model.Data as UploadData

class ChatActivity : ParentActivity() {
    /**
     * Filled by the chat request. Its seconduser supplies the receiver id for sends and the avatar
     * and name for incoming messages.
     */
    private var mData: Data? = null
    var mFile: MultipartBody.Part? = null
    /**
     * Null when baseRepository has no user, in which case toString() sends "null" as the id.
     */
    private var userId: Int? = 0
    /**
     * Starts from the intent extra and is overwritten by the conversation_id of each incoming
     * socket message. Later sends and room joins use the latest value.
     */
    private var convId: String = "0"
    /**
     * The same list object is handed to the adapter on every swap. handleMessages replaces it with
     * the loaded history list, and later sends and received messages are appended to that list.
     */
    private var allMsgs = mutableListOf<Message>()
    private val mAdapter = ChatAdapter()
    /**
     * The socket is closed on every onStop, so every onStart connects it again and re-sends
     * "adduser" to join the room.
     */
    override fun onStart() {
        super.onStart()

        SocketConnection.start()
        addSocketConnection()
    }

    override fun onStop() {
        super.onStop()

        SocketConnection.onClose()
    }

    override fun onDestroy() {
        // Dropping the adapter recycles every row, which releases the rows' video players.
        recycler_msg.adapter = null
        super.onDestroy()
    }

    private fun setRec() {

        recycler_msg.layoutManager = LinearLayoutManager(this)
        recycler_msg.adapter = mAdapter
        recycler_msg.setHasFixedSize(true)
        // Keeps up to 20 off-screen rows built so scrolling back does not rebind them.
        recycler_msg.setItemViewCacheSize(20)
        recycler_msg.isDrawingCacheEnabled = true
        recycler_msg.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
    }

    private fun addSocketConnection() {
        val obj = JSONObject()
        obj.put("conversation", convId)
        obj.put("client", userId.toString())
        SocketConnection.addEvent("adduser", obj)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_chat
    }

    override fun init() {
        setToolbarTitle(getString(R.string.chat))
        // A missing extra yields 0, so convId becomes "0".
        convId = intent.getIntExtra(Key.CONV_ID.name, 0).toString()

        userId = baseRepository.loadUser()?.id
        setRec()
        sendRequest()
        connectSocket()
        setActions()
    }

    private fun setActions() {
        iv_send.onClick {
            // Whitespace-only input is neither shown nor sent.
            if (editTextMessage.text.isNotBlank()) {
                val message = Message(
                    null,
                    editTextMessage.text.toString(),
                    "الآن",
                    "you",
                    "text",
                    userId
                )
                // The message is shown locally before it is emitted, so it appears without waiting
                // for a server echo.
                allMsgs.add(message)
                mAdapter.swapData(allMsgs)
                recycler_msg.scrollToPosition(allMsgs.lastIndex)
                // The text is read again here, so the field must be cleared only after this call.
                emitSocketMessage("text", editTextMessage.text.toString())
                editTextMessage.text.clear()
            }
        }

        iv_capture.onClick {
            // Request code 100 is the only one onActivityResult handles. Videos are allowed in the
            // picker.
            Pix.start(this@ChatActivity,
                Options.init().setExcludeVideos(false).setRequestCode(100))
        }
    }

    private fun sendRequest() {
        // The progress dialog opened at start is closed by handleMessages on success or by
        // handleError on failure.
        chatRepository.chat(convId).subscribeWithLoading(
            onStart = { showProgressDialog() },
            onSuccess = {
                mData = it.data
                handleMessages(it.data.messages)
            },
            onError = {
                handleError(it.message)
            },
            onComplete = {

            })
    }

    private fun emitSocketMessage(
        type: String,
        msg: String? = null,
        file: String? = null
    ) {

        val obj = JSONObject()
        obj.put("sender_id", userId.toString())
        // Before the chat request has filled mData (sending before the load completes), the
        // receiver is sent as "null"; the conversation id routes the message.
        obj.put("receiver_id", mData?.seconduser?.id.toString())
        obj.put("conversation_id", convId)
        obj.put("time_zone", baseRepository.loadUser()?.time_zone)
        // Text messages carry msg. Media messages carry the uploaded file name, because msg is
        // null for them.
        obj.put("content", msg ?: file)
        obj.put("type", type)
        timber(obj.toString())
        SocketConnection.addEvent("sendmessage", obj)
    }

    private fun connectSocket() {
        // The listener runs off the main thread. The list, the adapter and the RecyclerView are
        // only touched inside runOnUiThread below.
        SocketConnection.mSocket!!.connect().on("message") {
            if (SocketConnection.mSocket!!.connected()) {
                val data = it[0] as JSONObject

                Timber.wtf(data.toString())

                // Adopting the server's conversation id keeps later sends in the conversation the
                // server reports.
                convId = data.get("conversation_id").toString()

                val senderId = data.get("sender_id").toString()

                val content = data.get("content").toString()

                val type = data.get("type").toString()

                // Any non-text type is treated as media whose content may need the media host
                // prepended.
                val shouldAddBaseUrl = type != "text"

                // Media content may arrive as a relative path
                val messageContent = if (shouldAddBaseUrl && !content.startsWith("http"))
                    // For example, type "image" with content "a.jpg" becomes MEDIA_BASE + "a.jpg".
                    // Content starting with "http" is kept as is.
                    Constant.MEDIA_BASE + content else content

                // mData is still null when a message arrives before the chat history has loaded.
                val message = Message(
                    mData?.seconduser?.avatar,
                    messageContent,
                    getString(R.string.now),
                    "true",
                    type,
                    senderId.toInt(),
                    mData?.seconduser?.name)

                this@ChatActivity.runOnUiThread(java.lang.Runnable {
                    allMsgs.add(message)
                    mAdapter.swapData(allMsgs)
                    recycler_msg.scrollToPosition(allMsgs.lastIndex)
                })
            }
        }
    }

    private fun handleMessages(messages: List<Message>?) {
        // Replaces the list reference, so the earlier list is no longer the one the adapter and
        // later appends use.
        allMsgs = messages as MutableList<Message>
        mAdapter.swapData(allMsgs)
        hideProgressDialog()
        recycler_msg.scrollToPosition(allMsgs.lastIndex)
    }

    private fun handleError(message: String?) {
        hideProgressDialog()
        // A null error message hides the dialog but shows no toast.
        message?.let { toasty(it, 2) }
    }

    enum class Key {
        CONV_ID
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the picker started with request code 100 is handled. Other
        // results are ignored.
        if (resultCode == RESULT_OK && requestCode == 100) {

            val returnValue = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
            // Only the first picked path is used, and its ".mp4" suffix alone picks the path. For
            // example, "/x/clip.mp4" is sent as a video and "/x/pic.jpg" as an image.
            if (returnValue?.get(0)?.endsWith(".mp4") == true) {
                val body = Util.convertVideoToFilePix("file", returnValue[0]!!)
                // A file that conversion cannot read (null) is not uploaded.
                if (body != null) {
                    mFile = body
                    sendRequestUpload(mFile, "video")
                }
            } else {
                val body = Util.convertImgToFilePix("file", returnValue?.get(0)!!)
                if (body != null) {
                    mFile = body
                    sendRequestUpload(mFile, "image")
                }
            }
        }
    }

    private fun sendRequestUpload(file: MultipartBody.Part?, type: String) {
        // Both branches upload the same way. Only video uploads show the progress dialog;
        // handlePart and handleError hide it in either case.
        if (type == "video") {
            chatRepository.uploadFile(file!!).subscribeWithLoading(
                onStart = { showProgressDialog() },
                onSuccess = {
                    handlePart(it.data, type)
                },
                onError = {
                    handleError(it.message)
                },
                onComplete = {
                })
        } else {
            chatRepository.uploadFile(file!!).subscribeWithLoading(
                onStart = {},
                onSuccess = {
                    handlePart(it.data, type)
                },
                onError = {
                    handleError(it.message)
                },
                onComplete = {
                })
        }

    }

    /**
     * Shows the upload as the user's own message using the returned url, then emits the returned
     * name. Receivers rebuild a full address from that name by prefixing MEDIA_BASE when it does
     * not start with "http".
     */
    private fun handlePart(data: UploadData, type: String) {
        hideProgressDialog()
        allMsgs.add(
            Message(
                null,
                data.url,
                getString(R.string.now),
                "you",
                type,
                userId
            )
        )
        mAdapter.swapData(allMsgs)
        recycler_msg.scrollToPosition(allMsgs.lastIndex)
        emitSocketMessage(type, file = data.name)

    }
}
