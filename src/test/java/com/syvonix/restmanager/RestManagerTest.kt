/*
 * Tests how safeApiCall reports failed authenticated Q&A calls. Each test starts its own back-end
 * server, puts it into the settings, builds QnaApi from a fresh RestManager, and stops the server
 * afterwards.
 */
package com.syvonix.restmanager

import com.syvonix.qna.rest.QnaApi
import com.syvonix.restmanager.restapi.ResultApi
import com.syvonix.restmanager.restapi.safeApiCall
import com.syvonix.restmanager.token.TokenManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.backend.BackendServer

/** The rules of authenticated REST calls that QnaModuleTest's token refresh test doesn't reach: a refused refresh, no server. */
@RunWith(RobolectricTestRunner::class)
class RestManagerTest {

    private lateinit var server: BackendServer
    private lateinit var qnaApi: QnaApi

    @Before
    fun setUp() {
        server = BackendServer.start()
        // The server goes into the settings before RestManager is built, so the calls reach this
        // server.
        server.useAsSettings()
        qnaApi = RestManager().retrofitMicroService.create(QnaApi::class.java)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * runBlocking makes the test thread wait for safeApiCall's result, which runs on the IO
     * dispatcher.
     */
    private fun fetchQnaDetails() = runBlocking {
        safeApiCall(Dispatchers.IO) { qnaApi.getQnaBySession(eventId = "100", qnaSessionId = "501") }
    }

    @Test
    fun refusedRefreshEndsInGenericError() {
        val tokens = server.login(1001)
        // A refresh token the server never issued, together with an expired access token, makes
        // the refresh fail.
        TokenManager.saveTokens("rt-not-issued", tokens.accessToken)
        server.expireAccessTokens()

        val result = fetchQnaDetails()

        // The refused call must surface as a GenericError with code 401, and the server's refresh
        // count must stay at 0.
        assertEquals(401, (result as ResultApi.GenericError).code)
        assertEquals(0, server.refreshes)
    }

    @Test
    fun unreachableServerGivesNetworkError() {
        val tokens = server.login(1001)
        TokenManager.saveTokens(tokens.refreshToken, tokens.accessToken)
        // The tokens are valid but nothing is listening, so the call must end in a NetworkError
        // instead of an HTTP error.
        server.stop()

        assertTrue(fetchQnaDetails() is ResultApi.NetworkError)
    }
}
