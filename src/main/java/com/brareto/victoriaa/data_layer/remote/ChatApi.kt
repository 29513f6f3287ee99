/*
 * Declares the chat endpoints: one loads a conversation by id, and one uploads a file as
 * multipart.
 */
package com.brareto.victoriaa.data_layer.remote

import com.brareto.victoriaa.data_layer.model.chat_model.ChatModel
import com.brareto.victoriaa.data_layer.model.upload_model.UploadModel
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * An order's conversation and the file upload used for chat media.
 */
interface ChatApi {

    /**
     * The conversation id travels as a query parameter.
     */
    @POST("conversation")
    fun chat(
        @Query("conversation_id") conversation_id: String,
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<ChatModel>>

    /**
     * The part must already carry its form field name and media type, as the Util convert helpers
     * produce.
     */
    @Multipart
    @POST("uploadFile")
    fun upload(
        @Part file: MultipartBody.Part,
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<UploadModel>>
}
