/*
 * Declares chat lookup by conversation id and file upload as observables of Retrofit responses,
 * plus one shared implementer that is created lazily.
 */
package com.brareto.victoriaa.domain.repository.chat_repository

import com.brareto.victoriaa.data_layer.model.chat_model.ChatModel
import com.brareto.victoriaa.data_layer.model.upload_model.UploadModel
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.Response

interface ChatRepository {
    fun chat(convId:String):Observable<Response<ChatModel>>
    fun uploadFile(uploadFile :MultipartBody.Part): Observable<Response<UploadModel>>

}

/**
 * Built on first access and reused after that, with its default gateways.
 */
val chatRepository: ChatRepositoryImplementer by lazy { ChatRepositoryImplementer() }
