/*
 * Declares the Retrofit service whose two suspending POST calls send their map entries as
 * form-encoded fields and return a parsed BaseResponse. Repository.netWorkApi builds the
 * implementation against HttpConstant.netHost. Each path starts with a slash, so Retrofit resolves
 * it from the host root.
 */
package com.pridator.module.carchatting.net

import com.pridator.chat.model.bean.TeammateInfo
import com.pridator.eagle.core.data.BaseResponse
import com.pridator.module.carchatting.bean.Result
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface HttpApi {
    /**
     * 队友会话列表
     * @param date 查询参数
     */
    @FormUrlEncoded
    @POST("/yycp-chat-service/car/chat/no/queryTeamDate/v1")
    suspend fun queryTeamDate(@FieldMap date: Map<String, String>): BaseResponse<List<TeammateInfo>>


    /**
     * 敢玩指数
     * @param status 状态信息
     */
    @FormUrlEncoded
    @POST("/deva/poiInfoFabulous/car/poi/no/queryEnthusiasmIndex/v1")
    suspend fun queryEnthusiasmIndex(@FieldMap status: Map<String, String>): BaseResponse<Result>
}
