/*
 * Forwards chat lookups and file uploads to the chat API and attaches the stored auth token to
 * each call. The token is read synchronously through baseRepository before the request is built,
 * so the calling thread waits for it.
 */
package com.brareto.victoriaa.domain.repository.chat_repository

import com.brareto.victoriaa.data_layer.cache.PreferencesGateway
import com.brareto.victoriaa.data_layer.cache.preferencesGateway
import com.brareto.victoriaa.data_layer.model.chat_model.ChatModel
import com.brareto.victoriaa.data_layer.model.upload_model.UploadModel
import com.brareto.victoriaa.data_layer.remote.ChatApi
import com.brareto.victoriaa.domain.repository.base_repository.baseRepository
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.Response
import unnamed.chatGateway

/**
 * Both dependencies default to shared gateway objects, and passing other objects replaces them for
 * this instance.
 */
class ChatRepositoryImplementer(private val chatApi: ChatApi = chatGateway,private val preferences: PreferencesGateway= preferencesGateway) : ChatRepository {
    override fun chat(convId:String): Observable<Response<ChatModel>> {
        // The token is loaded when this method runs, not when the observable is subscribed, so a
        // later token change does not affect it.
        return chatApi.chat(convId,baseRepository.loadToken().blockingGet())
    }

    override fun uploadFile(uploadFile :MultipartBody.Part): Observable<Response<UploadModel>> {
        return chatApi.upload(uploadFile,baseRepository.loadToken().blockingGet())
    }

}
