package ir.gallalix.meow.data.api

import android.content.Context
import android.webkit.WebSettings

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer

import ir.gallalix.meow.utils.LogHelper
import ir.gallalix.meow.utils.MeowControllerHelper
import ir.gallalix.meow.utils.isEmptyCheckNull

import java.io.File
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

import okhttp3.Authenticator
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Subclasses supply the token refresh, how the refreshed token is stored, and what happens on log
 * out.
 */
abstract class MeowApiClient(
    private var context: Context?,
    private var cacheDirectoryFile: File?,
    @Volatile protected var oauthToken: MeowOauthToken?,
    private val baseUrl: String
) {


    companion object {
        private const val TAG = "OKHttp_Retrofit_Client"

        val HEADER_AUTHORIZATION = "Authorization"

        /**
         * Default max-age in seconds, used by Options.cacheTime.
         */
        val CACHE_DEFAULT = 60

        var USER_AGENT = ""
    }


    /**
     * 30 * 1000 ms is 30 seconds; read and write allow 60 seconds.
     */
    val timeOutConnect: Long
        get() = (30 * 1000).toLong()


    val timeOutRead: Long
        get() = (60 * 1000).toLong()


    val timeOutWrite: Long
        get() = (60 * 1000).toLong()

    /**
     * 10 * 1024 * 1024 is 10,485,760 bytes (10 MiB) of disk cache.
     */
    val cacheSize: Long
        get() = (10 * 1024 * 1024).toLong()

    /**
     * One cache for every client this instance builds: OkHttp forbids two caches open on one
     * directory.
     */
    private val cache: Cache? by lazy { cacheDirectoryFile?.let { Cache(it, cacheSize) } }


    /**
     * simple method by default
     * @return value
     */
    open fun changeUserAgent() = true

    /**
     * get an Retrofit
     *
     * @param options the options of retrofit
     * @param cs the model for deserialization
     * @param deserializer the custom deserializer for the model
     * @return an [Retrofit]
     */
    fun getClient(
        options: Options? = null,
        cs: Class<*>? = null,
        deserializer: JsonDeserializer<*>? = null
    ): Retrofit {
        var converter: GsonConverterFactory? = null
        if (cs != null) {
            val gson = GsonBuilder().registerTypeAdapter(cs, deserializer).create()
            converter = GsonConverterFactory.create(gson)
        }

        return create(converter, options)
    }

    /**
     * get an Retrofit with specific converter
     *
     * @param factory the converter factory
     * @param options the options of retrofit
     * @return an [Retrofit]
     */
    private fun create(
        factory: GsonConverterFactory? = null,
        options: Options? = null
    ): Retrofit {
        // Every call builds a new OkHttpClient; they all share this instance's cache.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(createOkHttpClient(options))
            .addConverterFactory(factory ?: GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    /**
     * get an Retrofit for login
     *
     * @return an [Retrofit]
     */
    protected fun getClientOauth(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(createOkHttpClientOauth())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    /**
     * create an [OkHttpClient]
     *
     * @param options the options for cache
     * @param isEnabledLog is enable log
     * @return an [okhttp3.OkHttpClient]
     */
    fun createOkHttpClient(options: Options? = null, isEnabledLog: Boolean = true): OkHttpClient {
        var builder = OkHttpClient.Builder()
            .connectTimeout(timeOutConnect, TimeUnit.MILLISECONDS)
            .writeTimeout(timeOutWrite, TimeUnit.MILLISECONDS)
            .readTimeout(timeOutRead, TimeUnit.MILLISECONDS)
            .addInterceptor(createInterceptor(options))
            .authenticator(createAuthenticator())

        builder = addCacheToOkHttpClientIfNeed(builder, options)

        // Added after the header interceptor, so the logged request includes the Authorization and
        // User-Agent headers.
        if (LogHelper.allowLog && isEnabledLog) {
            val logging = HttpLoggingInterceptor()
            logging.setLevel(HttpLoggingInterceptor.Level.BODY)
            builder.addInterceptor(logging)
        }

        return builder.build()
    }

    /**
     * create an [OkHttpClient] for login
     *
     * @return an [okhttp3.OkHttpClient]
     */
    private fun createOkHttpClientOauth(): OkHttpClient {
        // This client has no auth interceptor and no authenticator, so a 401 from it is returned
        // as is and never starts another refresh.
        val builder = OkHttpClient.Builder()
            .connectTimeout(timeOutConnect, TimeUnit.MILLISECONDS)
            .writeTimeout(timeOutWrite, TimeUnit.MILLISECONDS)
            .readTimeout(timeOutRead, TimeUnit.MILLISECONDS)


        if (LogHelper.allowLog) {
            val logging = HttpLoggingInterceptor()
            logging.setLevel(HttpLoggingInterceptor.Level.BODY)
            builder.addInterceptor(logging)
        }

        return builder.build()
    }

    /**
     * create an [Interceptor]
     *
     * @param options the options for cache
     * @return an [okhttp3.Interceptor]
     */
    open fun createInterceptor(options: Options?): Interceptor {
        return Interceptor { chain ->
            var builder = chain.request().newBuilder()
            if (isLogin(oauthToken)) {
                builder = addAuthorizationToHeader(builder)
            }
            // Without enabled cache options the request is sent with "no-cache", so any stored
            // response is revalidated with the server.
            builder.addHeader("Cache-Control", createCacheControl(options))
            if (changeUserAgent()) {
                // USER_AGENT lives in the companion and is shared by every client; it is read from
                // WebSettings once, and stays empty while no context is available.
                if (isEmptyCheckNull(USER_AGENT) && context != null) {
                    USER_AGENT = WebSettings.getDefaultUserAgent(context!!)
                }
                LogHelper.d(TAG, "userAgent: $USER_AGENT")
                builder.addHeader("User-Agent", USER_AGENT)
            }
            chain.proceed(builder.build())
        }
    }

    /**
     * create an [Authenticator]
     *
     * @return an [okhttp3.Authenticator]
     */
    open fun createAuthenticator(): Authenticator {
        return Authenticator { _, response ->
            // We need to have a token in order to refresh it.
            try {
                if (isLogin(oauthToken)) {
                    LogHelper.d(
                        TAG,
                        "response code in authenticator : " + response.code()
                                + " , response count : " + responseCount(
                            response
                        )
                    )

                    // responseCount is 1 for the first 401 and 2 once a retry carrying the
                    // refreshed token has also failed, so the refresh is tried only once per
                    // request chain.
                    if (responseCount(response) >= 2) {
                        LogHelper.d(TAG, "response count is full")
                        return@Authenticator null
                    }

                    // One refresh at a time. A request whose token another thread has already
                    // replaced is only retried with the current one, so a rotated refresh token
                    // is never used twice.
                    synchronized(this@MeowApiClient) {
                        if (response.request().header(HEADER_AUTHORIZATION) != oauthToken?.tokenType + " " + oauthToken?.accessToken)
                            return@Authenticator addAuthorizationToHeader(response.request().newBuilder().removeHeader(HEADER_AUTHORIZATION)).build()

                        val tokenResponse = callTokenRefresh()
                        when {
                            tokenResponse.code() == HttpURLConnection.HTTP_OK -> {
                                LogHelper.d(TAG, "new token is created by refresh token")
                                // A 200 with an empty body throws here; the catch below reports it and
                                // the 401 is returned to the caller.
                                val newToken = tokenResponse.body()!!
                                saveOauth(newToken)
                                // Updating the field makes later requests pass the new token through
                                // createInterceptor, not just this retry.
                                oauthToken = newToken

                                // addHeader appends, so the old Authorization header is removed first;
                                // otherwise the retry would carry both the stale and the new token.
                                return@Authenticator response.request().newBuilder().let {
                                    it.removeHeader(HEADER_AUTHORIZATION)
                                    addAuthorizationToHeader(it)
                                }.build()
                            }
                            tokenResponse.code() == MeowApiManager.Code.UNAUTHORIZED -> {
                                LogHelper.d(TAG, "unAuthorize when getting new token")
                                hasBeenLogOut()
                                return@Authenticator null
                            }
                            else -> {
                                return@Authenticator null
                            }
                        }
                    }
                } else {
                    return@Authenticator null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                MeowControllerHelper.onException(e)
            }
            // Reached only after an exception; null tells OkHttp to stop and deliver the current
            // 401 response.
            null
        }
    }

    /**
     * get an [Interceptor] for cache
     *
     * @param options the options for create cache
     * @return an [okhttp3.Interceptor]
     */
    private fun getCacheInterceptor(options: Options? = null): Interceptor {
        // Runs as a network interceptor and overwrites the server's Cache-Control, so the local
        // cache keeps responses for cacheTime seconds whatever the server sent.
        return Interceptor { chain ->
            val response = chain.proceed(chain.request())
            response.newBuilder()
                .header("Cache-Control", createCacheControl(options))
                .build()
        }
    }

    /**
     * add an cache to client if options is set
     *
     * @param builder the okhttp builder
     * @param options the options for create cache
     * @return an [okhttp3.OkHttpClient.Builder]
     */
    private fun addCacheToOkHttpClientIfNeed(
        builder: OkHttpClient.Builder,
        options: Options? = null
    ): OkHttpClient.Builder {
        try {
            // Without a directory the client gets neither a cache nor the cache interceptor; a
            // failure while adding them is reported and the builder is returned as is.
            if (cacheDirectoryFile == null) {
                return builder
            }
            builder.cache(cache)
            builder.addNetworkInterceptor(getCacheInterceptor(options))

        } catch (e: Exception) {
            e.printStackTrace()
            MeowControllerHelper.onException(e)
        }

        return builder
    }


    /**
     * create an cache control
     *
     * @param options the cache options
     * @return the cache control
     */
    private fun createCacheControl(options: Options? = null): String {
        val cacheControl: String
        if (options != null && options.isEnabledCache) {
            // The time is in seconds, e.g. CACHE_DEFAULT of 60 gives "max-age=60".
            cacheControl = CacheControl.Builder()
                .maxAge(options.cacheTime, TimeUnit.SECONDS)
                .build()
                .toString()
        } else {
            cacheControl = "no-cache"
        }
        return cacheControl
    }

    /**
     * count of response
     *
     * @param response the response
     * @return the count
     */
    private fun responseCount(response: okhttp3.Response?): Int {
        // Counts this response plus each earlier one in the chain, e.g. a 401 after one retry has
        // one prior response, giving 2.
        var rs = response?.priorResponse()
        var result = 1
        while (rs != null) {
            result++
            rs = rs.priorResponse()
        }
        return result
    }

    /**
     * add authorization to builder's header
     *
     * @param builder the builder
     * @return the added builder
     */
    private fun addAuthorizationToHeader(builder: Request.Builder): Request.Builder {
        LogHelper.d(TAG, "oauthToken : $oauthToken")
        val auth =
            oauthToken?.tokenType + " " + oauthToken?.accessToken
        builder.addHeader(HEADER_AUTHORIZATION, auth)
        return builder
    }

    /**
     * This method should be implement to refresh the token
     * @return a response with type of [MeowOauthToken]
     */
    abstract fun callTokenRefresh(): Response<out MeowOauthToken>

    /**
     * This method should be implement to save an new
     * oauth token after refreshing the token
     * @param t oauth token returned from [callTokenRefresh]
     */
    abstract fun <T : MeowOauthToken> saveOauth(t: T)

    /**
     * This method should be implement to log out the
     * after refreshing the token when unAuthorized
     */
    abstract fun hasBeenLogOut()

    /**
     * class to save options of cache
     */
    class Options(
        var isEnabledCache: Boolean = false,
        var cacheTime: Int = CACHE_DEFAULT
    )
}
