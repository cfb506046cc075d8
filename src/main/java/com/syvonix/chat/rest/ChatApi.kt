/*
 * Retrofit endpoints of the chat backend, each scoped by event id. They create a channel, join the
 * event's session channels (returning their details), and fetch the current user's chat details
 * for the event.
 */
package com.syvonix.chat.rest

import com.syvonix.chat.model.ChannelDetails
import com.syvonix.chat.model.CreateChannelRequest
import com.syvonix.chat.model.EventUsersDetails
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ChatApi {

    @POST("events/{eventId}/channels")
    suspend fun createChannel(
        @Path("eventId") eventId: String,
        @Body createChannelRequest: CreateChannelRequest,
    ): ChannelDetails

    @POST("events/{eventId}/channels/sessions/join")
    suspend fun joinSessionChannels(
        @Path("eventId") eventId: String,
    ): List<ChannelDetails>

    @GET("events/{eventId}/chat/users/me")
    suspend fun getEventUsersDetails(
        @Path("eventId") eventId: String,
    ): EventUsersDetails
}
