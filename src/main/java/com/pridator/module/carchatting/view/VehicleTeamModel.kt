/*
 * Fetches a room's teammate list, wrapping the suspend network call in a Request that reports the
 * result list or an error message through callbacks.
 */
package com.pridator.module.carchatting.view

import com.google.gson.Gson
import com.pridator.chat.model.bean.TeammateInfo
import com.pridator.eagle.core.data.BaseResponse
import com.pridator.module.carchatting.net.Repository
import com.pridator.module.carchatting.net.Request

class VehicleTeamModel {

    private val repository = Repository()

    /**
     * 获取队友信息
     */
    fun getTeammates(
        roomId: Int,
        onSuccess: (List<TeammateInfo>) -> Unit,
        onError: (String) -> Unit
    ) {
        Request<BaseResponse<List<TeammateInfo>>>().apply {
            loader { queryTeamDate(roomId) }
            onSuccess { onSuccess.invoke(it.result) }
            // A null exception message is replaced by the fixed fallback text.
            onError { onError(it.message ?: "获取队友信息失败") }
        }.request()
    }

    /**
     * 获取队友信息
     */
    suspend fun queryTeamDate(roomId: Int): BaseResponse<List<TeammateInfo>> {

        // The room id is sent as a JSON string under the data key; roomId 7 gives data =
        // {"roomId":7}.
        val tmpMap = mapOf(
            "roomId" to roomId
        )
        val map = mapOf(
            "data" to Gson().toJson(tmpMap)
        )

        return repository.apiCall { repository.netWorkApi.queryTeamDate(map) }!!
    }
}
