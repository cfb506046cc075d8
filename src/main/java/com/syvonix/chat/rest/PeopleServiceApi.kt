/*
 * Retrofit endpoints for an event's attendees. They list and search attendees, both paged, look up
 * one attendee's profile by profile id, and look up a profile id from a provider user id.
 */
package com.syvonix.chat.rest

import com.syvonix.chat.model.Attendee
import com.syvonix.chat.model.PeopleUsersDetails
import com.syvonix.chat.model.PeopleUsersSearchDetails
import com.syvonix.chat.model.UserProfileId
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface PeopleServiceApi {

    @GET("events/{eventId}/attendees")
    suspend fun getAllAttendees(
        @Path("eventId") eventId: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
    ): PeopleUsersDetails

    /**
     * Search pages by page number and size, unlike the attendee list, which pages by offset and
     * limit. Callers moving between the two must convert, for example page 2 with size 20 covers
     * offset 40 with limit 20 if pages count from 0.
     */
    @GET("events/{eventId}/attendees/search")
    suspend fun searchAttendees(
        @Path("eventId") eventId: String,
        @Query("query") query: String,
        @Query("page") page: Int,
        @Query("size") size: Int,
    ): PeopleUsersSearchDetails

    @GET("events/{eventId}/attendees/{userProfileId}")
    suspend fun getUserProfileDetails(
        @Path("eventId") eventId: String,
        @Path("userProfileId") userProfileId: Long,
    ): Attendee

    @GET("events/{eventId}/attendees/providers/{providerUserId}")
    suspend fun getUserProfileIdByProviderUserId(
        @Path("eventId") eventId: String,
        @Path("providerUserId") providerUserId: String,
    ): UserProfileId
}
