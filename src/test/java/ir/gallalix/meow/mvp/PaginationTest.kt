/*
 * Runs one paged list against a MockWebServer to show how a failed next-page load is handled. Page
 * 0 returns two items, the first request for page 1 fails with 500, and the retry of page 1
 * returns an empty list. PagedScreen implements BasePaginationImpl with a real RecyclerView and
 * PageAdapter. Its callApiIndex asks the service for the screen's current index and passes the
 * rows to onApiFillList through the BaseIndexPresenter. The io scheduler is replaced with
 * trampoline so the calls run on the calling thread, and tearDown undoes that and stops the
 * server.
 */
package ir.gallalix.meow.mvp

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import ir.gallalix.meow.R
import ir.gallalix.meow.data.api.MeowApiClient
import ir.gallalix.meow.data.api.MeowApiManager
import ir.gallalix.meow.mvp.base.MeowActivity
import ir.gallalix.meow.mvp.base.adapter.BaseViewHolder
import ir.gallalix.meow.mvp.base.adapter.MeowAdapter
import ir.gallalix.meow.mvp.base.index.BaseIndexPresenter
import ir.gallalix.meow.mvp.base.pagination.BasePaginationImpl
import ir.gallalix.meow.mvp.base.pagination.PaginationAdapter
import ir.gallalix.meow.mvp.base.pagination.PaginationModel.UI
import ir.gallalix.meow.widget.MeowErrorView
import ir.gallalix.meow.widget.MeowSwipeRefreshLayout
import ir.gallalix.meow.widget.impl.ProgressImpl
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * List rows of model type 1 are bound by PageHolder; other items in the list, such as the error
 * row, come from PaginationAdapter.
 */
class PageRow(var name: String?, override var modelType: Int = 1) : UI

class PageHolder(v: TextView) : BaseViewHolder<PageRow>(v) {
    override fun onBind(position: Int, model: PageRow) {
        (itemView as TextView).text = model.name
    }
}

/**
 * The screen is passed in as the IPaginationAdapterListener.
 */
class PageAdapter(activity: MeowActivity, list: List<UI>, listener: IPaginationAdapterListener) :
    PaginationAdapter(activity, list, listener) {
    override fun getViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*>? =
        if (viewType == 1) PageHolder(TextView(activity)) else null
}

@RunWith(RobolectricTestRunner::class)
class PaginationTest {

    private val server = MockWebServer()

    @After
    fun tearDown() {
        // Removes the trampoline scheduler handler so it does not affect other tests.
        RxJavaPlugins.reset()
        server.shutdown()
    }

    class PagedScreen(val activity: TestActivity, val service: TestService) : BasePaginationImpl {
        /**
         * There is no progress view and no refresh layout, so these are null and only the list and
         * its error view are used.
         */
        override var pb_index: ProgressImpl? = null
        override var rv_index: RecyclerView? = RecyclerView(activity)
        override var srl_index: MeowSwipeRefreshLayout? = null
        override var errorView_index: MeowErrorView? = MeowErrorView(activity)
        override var list = ArrayList<UI>()
        override var index = 0
        /**
         * The adapter is built from the same list object that the screen later checks.
         */
        override var adapter: MeowAdapter = PageAdapter(activity, list, this)
        override val indexContext: Context = activity
        override var isFetching = false
        /**
         * Attached in the initializer, after the properties above it have been set, since Kotlin
         * runs initializers in order.
         */
        val presenter = BaseIndexPresenter<PagedScreen>(TestDataManager).also { it.onAttach(this) }

        override fun callApiIndex(options: MeowApiClient.Options?) {
            presenter.run {
                // The API items are mapped to PageRow before they are added to the list.
                MeowApiManager().callApi(TestRequest.ITEMS, service.items(index), onPreApi, onCompletedApi, onErrorApi) { items ->
                    mvpView.onApiFillList(items.map { PageRow(it.name) })
                }
            }
        }
    }

    @Test
    fun loadingFooterFetchesNextPageAndFailureRollsTheIndexBack() {
        // With trampoline, Retrofit's io work runs at once on the test thread.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        server.start()
        server.enqueue(json("""[{"name":"a"},{"name":"b"}]"""))
        server.enqueue(json("{}", 500))
        server.enqueue(json("[]"))
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        val screen = PagedScreen(activity, TestApiClient(server.url("/").toString(), null).service)
        screen.rv_index!!.layoutManager = LinearLayoutManager(activity)
        screen.rv_index!!.adapter = screen.adapter
        activity.findViewById<FrameLayout>(R.id.fl_example_content)!!.addView(screen.rv_index)

        // Idled twice, because page 1 is only requested after page 0 has been shown.
        screen.checkAndCallApiIndex()
        idleMain()
        idleMain()
        // The footer asked for page 1, which failed: the index is back on page 0 and an error row
        // with a retry button ends the list.
        assertEquals(0, screen.index)
        assertTrue(screen.list.last() is UI.Error)
        // Children 0 and 1 are "a" and "b", so child 2 is the error row.
        val errorRow = screen.rv_index!!.getChildAt(2)
        assertEquals(activity.getString(R.string.error_api), errorRow.findViewById<TextView>(R.id.tv_pagination_error).text.toString())

        errorRow.findViewById<View>(R.id.bt_pagination_error).performClick()
        idleMain()
        // The retry returned an empty page, so the error row is gone and only the first page's
        // rows remain.
        assertEquals(listOf("a", "b"), screen.list.map { (it as PageRow).name })
        // The retry asks for page 1 again: the failure rolled the index back to 0, and the next
        // fetch moves it to 1 once more.
        assertEquals(listOf("/items?page=0", "/items?page=1", "/items?page=1"), List(3) { server.takeRequest().path })
    }
}
