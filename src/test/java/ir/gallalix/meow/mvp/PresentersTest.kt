/*
 * Tests the detail, form and index presenters end to end against a MockWebServer. Each screen is
 * an inner class that implements its Base*Impl interface, builds its views on the test's activity
 * and attaches its presenter to itself. Each screen routes a service call through
 * MeowApiManager.callApi with the presenter's onPreApi, onCompletedApi and onErrorApi callbacks.
 * setUp swaps the io scheduler for trampoline and starts the server, and responses are queued in
 * the order the calls will consume them. The tests then check which error view, toast or field
 * error each status code leads to, and what happens to progress, refresh and container views.
 */
package ir.gallalix.meow.mvp

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import ir.gallalix.meow.R
import ir.gallalix.meow.data.api.MeowApiClient
import ir.gallalix.meow.data.api.MeowApiManager
import ir.gallalix.meow.model.FormWSView
import ir.gallalix.meow.model.MeowErrorModel
import ir.gallalix.meow.mvp.base.adapter.MeowAdapter
import ir.gallalix.meow.mvp.base.detail.BaseDetailImpl
import ir.gallalix.meow.mvp.base.detail.BaseDetailPresenter
import ir.gallalix.meow.mvp.base.form.BaseFormImpl
import ir.gallalix.meow.mvp.base.form.BaseFormPresenter
import ir.gallalix.meow.mvp.base.index.BaseIndexImpl
import ir.gallalix.meow.mvp.base.index.BaseIndexPresenter
import ir.gallalix.meow.mvp.dialog.loading.LoadingDialog
import ir.gallalix.meow.widget.MeowErrorView
import ir.gallalix.meow.widget.MeowProgressBar
import ir.gallalix.meow.widget.MeowShimmerRecyclerView
import ir.gallalix.meow.widget.MeowSwipeRefreshLayout
import ir.gallalix.meow.widget.impl.FormViewImpl
import ir.gallalix.meow.widget.impl.ProgressImpl
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PresentersTest {

    private val server = MockWebServer()
    private lateinit var activity: TestActivity
    private lateinit var service: TestService
    private val api = MeowApiManager()

    @Before
    fun setUp() {
        // With trampoline the request runs on the calling thread, but its results are only handled
        // once idleMain() is called.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        server.start()
        activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        service = TestApiClient(server.url("/").toString(), null).service
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        server.shutdown()
    }

    /**
     * An inner class, so it can use the test's activity, service and api.
     */
    inner class DetailScreen : BaseDetailImpl<Item> {
        override var srl_detail: MeowSwipeRefreshLayout? = MeowSwipeRefreshLayout(activity)
        override var pb_detail: ProgressImpl? = MeowProgressBar(activity)
        override var errorView_detail: MeowErrorView? = MeowErrorView(activity)
        override val detailContext: Context = activity
        val tv = TextView(activity)
        val presenter = BaseDetailPresenter<DetailScreen>(TestDataManager).also { it.onAttach(this) }

        override fun callApiDetail(options: MeowApiClient.Options?) {
            // A successful response is handed to onApiFillData, which ends up in fillData.
            presenter.run { api.callApi(TestRequest.ITEM, service.item(), onPreApi, onCompletedApi, onErrorApi) { mvpView.onApiFillData(it) } }
        }

        /**
         * These views are hidden while an error is shown and become visible again once data
         * arrives.
         */
        override fun getContainerViews(): Array<View> = arrayOf(tv)
        override fun fillData(model: Item) {
            tv.text = model.name
        }
    }

    @Test
    fun detailScreenCallsOnlyOnlineAndShowsErrorWithRetry() {
        val screen = DetailScreen()
        // The detail views are set up once, before the first fetch.
        screen.setupDetailViews()
        val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Saved so the connection can be restored after the offline check.
        val network = cm.activeNetworkInfo
        // With no active network, the fetch stops at the connectivity check: the error view shows
        // TYPE_NETWORK and the server receives no request.
        shadowOf(cm).setActiveNetworkInfo(null)
        screen.checkAndCallApiDetail()
        assertSame(MeowErrorView.TYPE_NETWORK, screen.errorView_detail!!.nowType)
        assertEquals(0, server.requestCount)

        shadowOf(cm).setActiveNetworkInfo(network)
        // The first fetch gets a 500 and the retry gets the item, in that order.
        server.enqueue(json("{}", 500))
        server.enqueue(json("""{"name":"cat"}"""))
        // Set to true so the test can check that the error path turns refreshing off.
        screen.srl_detail!!.isRefreshing = true
        screen.checkAndCallApiDetail()
        idleMain()
        assertSame(MeowErrorView.TYPE_API, screen.errorView_detail!!.nowType)
        assertFalse(screen.srl_detail!!.isRefreshing)
        assertEquals(View.GONE, screen.tv.visibility)

        // The retry button inside the error view starts a new fetch, which receives the queued
        // "cat" response.
        screen.errorView_detail!!.findViewById<View>(R.id.bt).performClick()
        idleMain()
        assertEquals(View.VISIBLE, screen.tv.visibility)
        assertEquals("cat", screen.tv.text.toString())
    }

    inner class FormScreen : BaseFormImpl {
        override var pb_form: ProgressImpl? = MeowProgressBar(activity)
        override var allowShowContainer = false
        override var dialog: LoadingDialog? = null
        override var isFetching = false
        override val formContext: Context = activity
        var fieldError: String? = null
        var unauthorized = false
        /**
         * Turns each error into text the same way a real field would, so a validation error simply
         * keeps its message.
         */
        val field = object : FormViewImpl {
            override fun setEnabledCustom(isEnabled: Boolean, changeAlpha: Boolean) {}
            override fun showError(typeError: Int, message: String?) {
                fieldError = MeowErrorModel.UI().createByType(activity, typeError, message).message
            }
            override fun hideError() {
                fieldError = null
            }
        }
        /**
         * The key "email" matches the "errors" entry in the 422 body.
         */
        override val formViews = listOf(FormWSView("email", field))
        override val containerViews = arrayOf<View?>(TextView(activity))
        val presenter = BaseFormPresenter<FormScreen>(TestDataManager).also { it.onAttach(this) }

        /**
         * No success handler is passed, because these tests only look at the error paths.
         */
        fun send() = presenter.run { api.callApi(TestRequest.ITEM, service.item(), onPreApi, onCompletedApi, onErrorApi) }
        override fun onApiErrorUnauthorized() {
            // Calls super first so the default unauthorized handling still runs before the flag is
            // set.
            super.onApiErrorUnauthorized()
            unauthorized = true
        }
    }

    @Test
    fun formScreenRoutesValidationUnauthorizedAndUnknownErrors() {
        val screen = FormScreen()
        // The three calls below consume these responses in order: validation, unauthorized, then a
        // server error that carries a message.
        server.enqueue(json("""{"message":"Invalid","errors":{"email":["Taken"]}}""", 422))
        server.enqueue(json("{}", 401))
        server.enqueue(json("""{"message":"Boom"}""", 500))

        screen.send()
        // isFetching is set as soon as the call starts and stays true until the result is handled
        // after idleMain().
        assertTrue(screen.isFetching)
        idleMain()
        // A 422 response puts "Taken" on the email field and clears isFetching.
        assertEquals("Taken", screen.fieldError)
        assertEquals(false, screen.isFetching)

        screen.send()
        idleMain()
        assertTrue(screen.unauthorized)

        screen.send()
        idleMain()
        // A 500 with a "message" is shown as a toast with that exact text.
        assertEquals("Boom", ShadowToast.getTextOfLatestToast())
    }

    inner class IndexScreen : BaseIndexImpl<Item> {
        override var pb_index: ProgressImpl? = MeowProgressBar(activity)
        override var rv_index: androidx.recyclerview.widget.RecyclerView? = MeowShimmerRecyclerView(activity)
        override var srl_index: MeowSwipeRefreshLayout? = MeowSwipeRefreshLayout(activity)
        override var errorView_index: MeowErrorView? = MeowErrorView(activity)
        override var list = ArrayList<Item>()
        override var index = 0
        /**
         * The adapter starts with an empty list of its own, separate from the screen's list.
         */
        override var adapter: MeowAdapter = RowAdapter(activity, listOf())
        override val indexContext: Context = activity
        override var isFetching = false
        val presenter = BaseIndexPresenter<IndexScreen>(TestDataManager).also { it.onAttach(this) }
        var shimmered = false

        override fun callApiIndex(options: MeowApiClient.Options?) {
            presenter.run { api.callApi(TestRequest.ITEMS, service.items(index), onPreApi, onCompletedApi, onErrorApi) { mvpView.onApiFillList(it) } }
        }

        override fun onShowProgressIndex(requestType: MeowApiManager.RequestType) {
            super.onShowProgressIndex(requestType)
            // Records whether the RecyclerView was showing a different adapter than the real one
            // when progress started, which is the case while the first load shimmers.
            shimmered = rv_index!!.adapter !== adapter
        }
    }

    @Test
    fun listScreenShimmersFirstAndShowsEmptyOrErrors() {
        val screen = IndexScreen()
        screen.rv_index!!.adapter = screen.adapter
        // The real adapter is attached before setup, so after the shimmer it can be checked to be
        // back in place.
        screen.setupIndexViews()
        server.enqueue(json("[]"))
        server.enqueue(json("""[{"name":"a"}]"""))
        server.enqueue(json("{}", 500))

        // An empty first page shimmers during loading, puts the real adapter back and shows the
        // default empty view.
        screen.checkAndCallApiIndex()
        idleMain()
        assertTrue(screen.shimmered)
        assertSame(screen.adapter, screen.rv_index!!.adapter)
        assertSame(MeowErrorView.TYPE_EMPTY_DEFAULT, screen.errorView_index!!.nowType)

        // One item fills the list, and the error view is hidden.
        screen.checkAndCallApiIndex()
        idleMain()
        assertEquals(1, screen.list.size)
        assertEquals(false, screen.errorView_index!!.isShowing)

        // Once the list has data, a 500 shows a toast rather than the error view, keeps the
        // existing item and stops refreshing.
        screen.checkAndCallApiIndex()
        idleMain()
        assertEquals(activity.getString(R.string.error_api), ShadowToast.getTextOfLatestToast())
        assertEquals(1, screen.list.size)
        assertFalse(screen.srl_index!!.isRefreshing)
    }
}
