/*
 * Tests MeowApiClient through TestApiClient against a MockWebServer under Robolectric. Each test
 * scripts the server, by queueing responses in order or with a dispatcher, builds its own client
 * from a MeowOauthToken and calls TestService.me(). It then checks the response, the requests the
 * server recorded, and the client's saved token or logged-out flag. The server is shut down after
 * every test.
 */
package ir.gallalix.meow.data

import ir.gallalix.meow.data.api.MeowApiClient
import ir.gallalix.meow.data.api.MeowOauthToken
import ir.gallalix.meow.mvp.TestApiClient
import ir.gallalix.meow.mvp.TestService
import ir.gallalix.meow.mvp.json
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class MeowApiClientTest {

    /**
     * Gives the cache test its own empty directory, removed after the test.
     */
    @get:Rule
    val folder = TemporaryFolder()
    private val server = MockWebServer()
    private val url get() = server.url("/").toString()

    @After
    fun tearDown() = server.shutdown()

    /**
     * What the refresh endpoint answers: access token new and refresh token r2.
     */
    private val newToken = """{"token_type":"Bearer","access_token":"new","refresh_token":"r2"}"""

    @Test
    fun clientSendsHeadersAndKeepsCachedResponses() {
        server.enqueue(json("""{"name":"a"}""").setHeader("Cache-Control", "no-store"))
        val client = TestApiClient(url, MeowOauthToken("Bearer", "abc"), RuntimeEnvironment.getApplication(), folder.root)
        // Only this client enables the disk cache, so the repeated call below can be answered
        // without the server.
        val service = client.getClient(MeowApiClient.Options(isEnabledCache = true)).create(TestService::class.java)

        assertEquals("a", service.me().execute().body()!!.name)
        // Every client of one instance shares one cache: two open on one directory corrupt it.
        assertSame((client.getClient().callFactory() as OkHttpClient).cache(), (client.getClient().callFactory() as OkHttpClient).cache())
        // Served from the disk cache: the server's no-store was replaced by max-age.
        assertEquals("a", service.me().execute().body()!!.name)
        // One recorded request means the second call never reached the server.
        assertEquals(1, server.requestCount)

        val request = server.takeRequest()
        assertEquals("Bearer abc", request.getHeader("Authorization"))
        // The client sent max-age=60 itself on the outgoing request.
        assertEquals("max-age=60", request.getHeader("Cache-Control"))
        assertFalse(request.getHeader("User-Agent").isNullOrEmpty())
    }

    @Test
    fun unauthorizedRefreshesTheTokenOnceAndRetries() {
        // Queued in call order: the first me() is refused, the refresh succeeds, then the retry
        // gets the body.
        server.enqueue(json("{}", 401))
        server.enqueue(json(newToken))
        server.enqueue(json("""{"name":"a"}"""))
        val client = TestApiClient(url, MeowOauthToken("Bearer", "old", "r1"))

        assertEquals("a", client.service.me().execute().body()!!.name)
        assertEquals("new", client.saved!!.accessToken)
        // The original call with the old token, the refresh with no Authorization header, then the
        // retry with the new one.
        assertEquals(listOf("Bearer old", null, "Bearer new"), List(3) { server.takeRequest().getHeader("Authorization") })
    }

    @Test
    fun concurrentUnauthorizedRequestsShareOneRefresh() {
        val bothRefused = CountDownLatch(2)
        val refreshes = AtomicInteger()
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                // Refresh calls arrive at /token here and are counted.
                request.path == "/token" -> json(newToken).also { refreshes.incrementAndGet() }
                request.getHeader("Authorization") == "Bearer new" -> json("""{"name":"a"}""")
                // Both requests are refused only once both have arrived with the old token.
                else -> json("{}", 401).also { bothRefused.countDown(); bothRefused.await(5, TimeUnit.SECONDS) }
            }
        })
        val client = TestApiClient(url, MeowOauthToken("Bearer", "old", "r1"))
        val names = Collections.synchronizedList(ArrayList<String?>())

        // Two threads call me() at once; join waits for both before the checks.
        List(2) { thread { names.add(client.service.me().execute().body()?.name) } }.forEach { it.join() }
        assertEquals(listOf("a", "a"), names)
        // Both retries used the new token obtained by a single refresh.
        assertEquals(1, refreshes.get())
    }

    @Test
    fun secondUnauthorizedIsReturnedWithoutAnotherRefresh() {
        server.enqueue(json("{}", 401))
        server.enqueue(json(newToken))
        // The retry is refused too.
        server.enqueue(json("{}", 401))
        val client = TestApiClient(url, MeowOauthToken("Bearer", "old", "r1"))

        assertEquals(401, client.service.me().execute().code())
        // Original, refresh and one retry: the second 401 reaches the caller without another
        // refresh.
        assertEquals(3, server.requestCount)
    }

    @Test
    fun refusedRefreshLogsOut() {
        server.enqueue(json("{}", 401))
        // Here the refresh request itself is refused.
        server.enqueue(json("{}", 401))
        val client = TestApiClient(url, MeowOauthToken("Bearer", "old", "r1"))

        assertEquals(401, client.service.me().execute().code())
        // A refused refresh ends in logout, and the original 401 is still returned.
        assertTrue(client.loggedOut)
    }
}
