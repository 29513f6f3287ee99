/*
 * Holds one socket.io client, built once from a URL in a system property with a fixed default, and
 * wraps connecting, listening, emitting and unsubscribing. If the URL can't be parsed, mSocket
 * stays null, and start and onClose then do nothing.
 */
package com.brareto.victoriaa.helper

import com.github.nkzawa.emitter.Emitter
import com.github.nkzawa.socketio.client.IO
import com.github.nkzawa.socketio.client.Socket

import java.net.URISyntaxException

import org.json.JSONObject

object SocketConnection {

    var SOCKET_URL = "https://socket.example:4501"
        private set
    var mSocket: Socket? = null
    init{
        SOCKET_URL = System.getProperty("victoriaa.socket.url", "https://socket.example:4501")
        try {
        mSocket = IO.socket(SOCKET_URL)
        } catch (e: URISyntaxException) {
        }
    }

    fun start() {
        mSocket?.connect()
    }

    fun onListen(eventName: String, onConnect:(Boolean, Array<Any?>) -> Unit){
        // Each call connects again and adds a listener, and the flag reports whether the socket
        // was connected when the event arrived.
        mSocket!!.connect().on(eventName, Emitter.Listener { data ->
            if(mSocket!!.connected())
                onConnect(true, data)
            else
                onConnect(false, data)
        })
    }

    fun onClose() {
        mSocket?.close()
    }

    fun addEvent(eventName: String, jsonObject: JSONObject) {
        mSocket!!.emit(eventName, jsonObject)
    }

    fun cancelEvent(eventName: String) {
        // Removes every listener registered under this event name.
        mSocket!!.off(eventName)
    }

}
