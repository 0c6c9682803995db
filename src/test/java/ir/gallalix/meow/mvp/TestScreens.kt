/*
 * Test fixtures for the library's screen and API layers. TestActivity is a MeowActivity that
 * inflates example_main under the library theme, records the last drawer decision and reports a
 * logout flag that tests set. MainTestActivity marks drawer item 2 as selected. TestService
 * declares the Retrofit endpoints the tests call. TestApiClient plugs into MeowApiClient: it runs
 * the token refresh through the OAuth client, keeps whatever token it is given to save, and flips
 * a flag when told the user was logged out. json() builds MockWebServer replies, and idleMain()
 * advances the main looper so posted work is finished before asserting.
 */
package ir.gallalix.meow.mvp

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.os.Parcelable
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import io.reactivex.Observable
import ir.gallalix.meow.R
import ir.gallalix.meow.data.MeowDataManager
import ir.gallalix.meow.data.api.MeowApiClient
import ir.gallalix.meow.data.api.MeowApiManager
import ir.gallalix.meow.data.api.MeowOauthToken
import ir.gallalix.meow.mvp.base.MeowActivity
import okhttp3.mockwebserver.MockResponse
import java.io.File
import java.time.Duration
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import org.robolectric.Shadows.shadowOf

/** An app's screen: the library's activity around example_main. */
open class TestActivity : MeowActivity() {
    /**
     * Holds the id and extra from the most recent onDecideDrawerItemClicked call. It stays null
     * until a drawer item decision arrives.
     */
    var decided: Pair<Int, Parcelable?>? = null
    /**
     * This is what hasBeenLogOut returns. Tests set it directly to steer the activity.
     */
    var loggedOut = false
    val drawer: DrawerLayout? get() = drawerLayout

    override fun hasBeenLogOut() = loggedOut
    override fun onDrawerFragmentReady() {}
    /**
     * The getter builds a new Fragment on every read, so two reads never give the same instance.
     */
    override val drawerFragment: Fragment? get() = Fragment()
    override fun onDecideDrawerItemClicked(id: Int, extra: Parcelable?) {
        decided = id to extra
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // setTheme has to run before super.onCreate and setContentView, so the inflated layout
        // resolves the library's theme attributes.
        setTheme(R.style.Theme_Meow)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.example_main)
    }
}

/** The main screen: the one at drawer item 2. */
class MainTestActivity : TestActivity() {
    /**
     * An init block runs at construction, before onCreate, so the activity already has drawer item
     * 2 selected when the base class sets up its drawer.
     */
    init {
        selectedDrawerItemId = 2
    }
}

/**
 * The name is mutable and nullable with a default, so an instance can be created empty and filled
 * in later.
 */
class Item(var name: String? = null)

interface TestService {
    @GET("item")
    fun item(): Observable<Response<Item>>

    @GET("items")
    fun items(@Query("page") page: Int): Observable<Response<List<Item>>>

    @GET("me")
    fun me(): Call<Item>

    @POST("token")
    fun refresh(): Call<MeowOauthToken>
}

enum class TestRequest : MeowApiManager.RequestType { ITEM, ITEMS }

object TestDataManager : MeowDataManager

/**
 * The constructor takes its arguments in a different order from MeowApiClient (context, cache,
 * token, baseUrl) and reorders them when passing them on. Context and cache default to null.
 */
class TestApiClient(baseUrl: String, token: MeowOauthToken?, context: Context? = null, cache: File? = null) :
    MeowApiClient(context, cache, token, baseUrl) {
    var saved: MeowOauthToken? = null
    var loggedOut = false

    /**
     * The refresh is a blocking execute() on a TestService built from the OAuth client, and the
     * raw Response is returned unchanged.
     */
    override fun callTokenRefresh(): Response<out MeowOauthToken> =
        getClientOauth().create(TestService::class.java).refresh().execute()

    /**
     * The token is only stored, in saved, so a test can check which token the refresh flow handed
     * over.
     */
    override fun <T : MeowOauthToken> saveOauth(t: T) {
        saved = t
    }

    override fun hasBeenLogOut() {
        loggedOut = true
    }

    /**
     * Each read creates a fresh TestService proxy from getClient().
     */
    val service: TestService get() = getClient().create(TestService::class.java)
}

/**
 * With no code given, the reply is a 200 carrying the given body.
 */
fun json(body: String, code: Int = 200): MockResponse = MockResponse().setResponseCode(code).setBody(body)

/** Runs the main looper a few frames on, so posted results and layouts are done. */
fun idleMain() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
