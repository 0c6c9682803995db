package ir.gallalix.meow.data

import ir.gallalix.meow.data.api.MeowApiClient
import ir.gallalix.meow.data.api.MeowOauthToken
import ir.gallalix.meow.mvp.TestApiClient
import ir.gallalix.meow.mvp.TestService
import ir.gallalix.meow.mvp.json
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MeowApiClientTest {

    @get:Rule
    val folder = TemporaryFolder()
    private val server = MockWebServer()
    private val url get() = server.url("/").toString()

    @After
    fun tearDown() = server.shutdown()

    private val newToken = """{"token_type":"Bearer","access_token":"new","refresh_token":"r2"}"""

    @Test
    fun clientSendsHeadersAndKeepsCachedResponses() {
        server.enqueue(json("""{"name":"a"}""").setHeader("Cache-Control", "no-store"))
        val client = TestApiClient(url, MeowOauthToken("Bearer", "abc"), RuntimeEnvironment.getApplication(), folder.root)
        val service = client.getClient(MeowApiClient.Options(isEnabledCache = true)).create(TestService::class.java)

        assertEquals("a", service.me().execute().body()!!.name)
        // Served from the disk cache: the server's no-store was replaced by max-age.
        assertEquals("a", service.me().execute().body()!!.name)
        assertEquals(1, server.requestCount)

        val request = server.takeRequest()
        assertEquals("Bearer abc", request.getHeader("Authorization"))
        assertEquals("max-age=60", request.getHeader("Cache-Control"))
        assertFalse(request.getHeader("User-Agent").isNullOrEmpty())
    }

    @Test
    fun unauthorizedRefreshesTheTokenOnceAndRetries() {
        server.enqueue(json("{}", 401))
        server.enqueue(json(newToken))
        server.enqueue(json("""{"name":"a"}"""))
        val client = TestApiClient(url, MeowOauthToken("Bearer", "old", "r1"))

        assertEquals("a", client.service.me().execute().body()!!.name)
        assertEquals("new", client.saved!!.accessToken)
        assertEquals(listOf("Bearer old", null, "Bearer new"), List(3) { server.takeRequest().getHeader("Authorization") })
    }

    @Test
    fun secondUnauthorizedIsReturnedWithoutAnotherRefresh() {
        server.enqueue(json("{}", 401))
        server.enqueue(json(newToken))
        server.enqueue(json("{}", 401))
        val client = TestApiClient(url, MeowOauthToken("Bearer", "old", "r1"))

        assertEquals(401, client.service.me().execute().code())
        assertEquals(3, server.requestCount)
    }

    @Test
    fun refusedRefreshLogsOut() {
        server.enqueue(json("{}", 401))
        server.enqueue(json("{}", 401))
        val client = TestApiClient(url, MeowOauthToken("Bearer", "old", "r1"))

        assertEquals(401, client.service.me().execute().code())
        assertTrue(client.loggedOut)
    }
}
