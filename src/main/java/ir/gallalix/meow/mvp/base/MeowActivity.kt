/*
 * Base activity that builds each screen's view tree, toolbar, navigation drawer and status bar
 * styling. setContentView inflates the subclass layout and places it in a FrameLayout with a
 * status bar spacer view. When a drawer is wanted, it also wraps that frame in a DrawerLayout
 * whose second child holds drawerFragment, then runs setupDrawerLayout, setupActionBar and
 * changeStatusBar in that order. The configuration fields are read during setContentView, so
 * subclasses must set them before calling it. Drawer navigation finishes activities back down to
 * the one whose selectedDrawerItemId is ID_MAIN, which then opens the chosen screen. While
 * resumed, a receiver logs the user out on the unauthorized broadcast.
 */
package ir.gallalix.meow.mvp.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import com.jaeger.library.StatusBarUtil

import ir.gallalix.meow.R
import ir.gallalix.meow.mvp.drawer.model.MeowDrawerModel
import ir.gallalix.meow.utils.ActionBarHelper
import ir.gallalix.meow.utils.DisplayHelper
import ir.gallalix.meow.utils.MeowControllerHelper
import ir.gallalix.meow.utils.MeowDrawableHelper
import ir.gallalix.meow.utils.MeowIntentHelper
import ir.gallalix.meow.utils.MyContextWrapper
import ir.gallalix.meow.utils.capitalizeFirstSpace
import ir.gallalix.meow.utils.finishActivityAnim
import ir.gallalix.meow.utils.finishActivityForResult
import ir.gallalix.meow.utils.getColorCompat
import ir.gallalix.meow.utils.goActivity
import ir.gallalix.meow.utils.isEmptyCheckNull
import ir.gallalix.meow.utils.logOutAndRestart
import ir.gallalix.meow.utils.registerRC
import ir.gallalix.meow.utils.toastL
import ir.gallalix.meow.utils.unregisterRC
import ir.gallalix.meow.widget.MeowToolbar

abstract class MeowActivity : AppCompatActivity(), IBaseDrawerActionMvpView {
    /**
     * Looked up with findViewById in setupDrawerLayout, so the id must exist in the inflated
     * layout.
     */
    var toolbarId = R.id.toolbar
    /**
     * Tints the menu icons in onCreateOptionsMenu and is also passed to ActionBarHelper for the
     * back icon.
     */
    var toolbarIconColorRes = R.color.toolbar_iconColor_default
    /**
     * Zero means setupActionBar sets no title.
     */
    var titleRes = 0
    var changeTitleMode = true
    /**
     * Zero means no menu of its own, so onCreateOptionsMenu falls back to super.
     */
    var resMenu = 0
    var changeIconMenuColor = true
    var finishWithAnim = true
    /**
     * When true, the navigation icon calls back(), and onOptionsItemSelected never lets the drawer
     * toggle handle the item.
     */
    var isShowingBack = true
    /**
     * setupActionBar forces isShowingBack to true when this is set.
     */
    var isShowingClose = false
    var isShowingNothing = false
    /**
     * Zero is replaced by R.color.statusBar_default in onCreate.
     */
    var statusBarColorRes = 0
    /**
     * Holds STATUS_BAR_THEME_LIGHT or STATUS_BAR_THEME_DARK; changeStatusBar forces DARK whenever
     * the app theme is not light.
     */
    var statusBarTheme = STATUS_BAR_THEME_DARK
    var addStatusBarView = true
    /**
     * Compared with ID_MAIN to decide whether this activity starts drawer targets itself or hands
     * them back to its caller.
     */
    var selectedDrawerItemId = -1
    /**
     * When false, fl_drawer is never initialised and drawerLayout and drawerToggle stay null.
     */
    var hasDrawerLayout = true
    /**
     * Before setContentView, drawerLayout is null, so only the field is stored; setupDrawerLayout
     * reassigns the value later so the lock mode is applied.
     */
    var isDrawerLock = false
        set(value) {
            field = value
            drawerLayout?.setDrawerLockMode(if (isDrawerLock) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED)
        }
    /**
     * When false, setContentView gives focus to the root view so no child starts out focused.
     */
    var isShowingKeyboardAuto = false
    /**
     * Read once when the activity object is constructed.
     */
    var isRtl = MeowControllerHelper.isRtl()
    protected lateinit var rootView: View

    protected lateinit var v_statusBar: View
    protected lateinit var fl_drawer: FrameLayout
    protected var drawerLayout: DrawerLayout? = null
    protected var toolbar: MeowToolbar? = null
    protected var drawerToggle: ActionBarDrawerToggle? = null
    protected lateinit var abh: ActionBarHelper
    protected var instance: MeowActivity? = this

    /**
     * Checked on every onResume; true triggers logOutAndRestart.
     */
    abstract fun hasBeenLogOut(): Boolean

    /**
     * Called on the first global layout of fl_drawer, after which the listener removes itself; if
     * the call throws, the listener stays and it runs again on the next layout.
     */
    abstract fun onDrawerFragmentReady()

    override fun attachBaseContext(newBase: Context?) {
        // Falls back to the unwrapped context when the wrapper returns null.
        super.attachBaseContext(getContextWrapper(newBase) ?: newBase)
    }

    protected fun getContextWrapper(context: Context?): Context? {
        return MyContextWrapper.wrap(context, MeowControllerHelper.controller.language)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (statusBarColorRes == 0)
            statusBarColorRes = R.color.statusBar_default
        // Light status bar icons need API 23, so below that a light theme's colour is replaced by
        // the default colour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            if (statusBarTheme == STATUS_BAR_THEME_LIGHT)
                statusBarColorRes = R.color.statusBar_default
    }

    override fun onResume() {
        super.onResume()
        // Registered here and unregistered in onPause, so the receiver is only active while the
        // activity is in the foreground.
        registerRC(receiver, IntentFilter(BROADCAST_UNAUTHORIZED))
        if (hasBeenLogOut()) logOutAndRestart()
    }

    override fun onPause() {
        super.onPause()
        unregisterRC(receiver)
    }

    override fun setTitle(title: CharSequence?) {
        // A null title becomes an empty string; the toolbar still gets it, but super.setTitle only
        // receives non-empty text.
        var t = title?.toString() ?: ""
        if (changeTitleMode) t = capitalizeFirstSpace(t)
        toolbar?.text = t
        if (!isEmptyCheckNull(t))
            super.setTitle(t)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return if (resMenu != 0) {
            menuInflater.inflate(resMenu, menu)
            if (changeIconMenuColor)
                // Assumes a non-null menu whenever resMenu is set.
                for (i in 0 until menu!!.size()) {
                    val item = menu.getItem(i)
                    item.icon = MeowDrawableHelper().changeColorDrawable(this, item.icon, getColorCompat(this, toolbarIconColorRes))
                }
            true
        } else {
            super.onCreateOptionsMenu(menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (!isShowingBack) if (drawerToggle?.onOptionsItemSelected(item) == true) return true
        return super.onOptionsItemSelected(item)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Syncs the drawer indicator with the drawer state restored from savedInstanceState.
        drawerToggle?.syncState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        drawerToggle?.onConfigurationChanged(newConfig)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // super hands a result on to the fragment that asked for it.
        super.onActivityResult(requestCode, resultCode, data)
        // Drawer navigation unwinds back to the activity whose selectedDrawerItemId is ID_MAIN. That
        // activity dispatches the returned selection if its id is not ID_MAIN. Any other activity
        // forwards the result to its own caller.
        if (requestCode == MeowIntentHelper.REQUEST_FINISH && resultCode == Activity.RESULT_OK)
            if (selectedDrawerItemId == MeowDrawerModel.UI.Menu.ID_MAIN) {
                data?.extras?.let {
                    val nowSelectedId = it.getInt(RESULT_SELECTED_DRAWER_ID)
                    val extra = it.getParcelable<Parcelable>(RESULT_EXTRA)
                    // Here selectedDrawerItemId is already ID_MAIN, so this only dispatches when
                    // the returned id differs. For example, if the user picked ID_MAIN itself,
                    // nothing is dispatched. A missing id key reads as 0.
                    if (selectedDrawerItemId != MeowDrawerModel.UI.Menu.ID_MAIN || nowSelectedId != MeowDrawerModel.UI.Menu.ID_MAIN)
                        onDecideDrawerItemClicked(nowSelectedId, extra)
                }
            } else finishActivityForResult(data)
    }

    @SuppressLint("ObsoleteSdkInt", "InflateParams")
    override fun setContentView(layoutResID: Int) {
        val inflater = LayoutInflater.from(this)
        // Inflated without a parent; fl_root supplies the layout params it finally uses.
        rootView = inflater.inflate(layoutResID, null)
        if (!isShowingKeyboardAuto) {
            rootView.isFocusable = true
            rootView.isFocusableInTouchMode = true
            rootView.requestFocus()
        }
        v_statusBar = View(this)
        v_statusBar.setBackgroundColor(getColorCompat(this, statusBarColorRes))
        // Below KitKat the spacer is zero high and takes no space.
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) DisplayHelper.getStatusBarHeight(this) else 0
        v_statusBar.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight)
        val fl_root = FrameLayout(this)
        fl_root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // rootView is added before the spacer, so the spacer draws on top of it.
        fl_root.addView(rootView)
        if (addStatusBarView) {
            // Makes rootView pad itself below the status bar while the spacer colours the area
            // behind it.
            rootView.fitsSystemWindows = true
            fl_root.addView(v_statusBar)
        }
        if (hasDrawerLayout) {
            drawerLayout = inflater.inflate(R.layout.include_drawer_layout, null) as DrawerLayout
            fl_drawer = FrameLayout(this)
            // A generated id lets the fragment transaction below target this frame.
            fl_drawer.id = View.generateViewId()
            val flParams = DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            flParams.gravity = GravityCompat.START
            fl_drawer.layoutParams = flParams
            // Content must be the DrawerLayout's first child; the START-gravity frame added second
            // becomes the sliding drawer.
            drawerLayout?.addView(fl_root)
            drawerLayout?.addView(fl_drawer)
            setContentView(drawerLayout)
            // commitNow attaches the fragment synchronously, so it is present before
            // setupDrawerLayout adds its layout listener.
            drawerFragment?.let { supportFragmentManager.beginTransaction().replace(fl_drawer.id, it, DRAWER_TAG).commitNow() }
        } else setContentView(fl_root)
        // setupDrawerLayout must come first, because it sets the support action bar and creates
        // the drawerToggle that ActionBarHelper receives.
        setupDrawerLayout()
        setupActionBar()
        changeStatusBar()
    }

    fun changeStatusBar() {
        if (!MeowControllerHelper.isThemeLight) statusBarTheme = STATUS_BAR_THEME_DARK
        if (statusBarTheme == STATUS_BAR_THEME_LIGHT) StatusBarUtil.setLightMode(this)
        else StatusBarUtil.setDarkMode(this)
        // LOLLIPOP_MR1 is API 22. So API 19–20 only get a translucent status bar, API 21–22 keep
        // translucency with a transparent colour, and API 23+ draw the bar background themselves
        // in transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                }
                window.statusBarColor = Color.TRANSPARENT
            }
        }
    }

    fun setupDrawerLayout() {
        toolbar = findViewById(toolbarId)
        setSupportActionBar(toolbar)
        if (hasDrawerLayout) {
            // The two zeros are the open/close description string resources passed to the toggle.
            drawerToggle = object : ActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0) {
                override fun onDrawerOpened(drawerView: View) {
                    super.onDrawerOpened(drawerView)
                    // Only when the screen uses a dark status bar inside a light app theme does
                    // opening the drawer switch to light mode, and closing switch back.
                    if (statusBarTheme == STATUS_BAR_THEME_DARK && MeowControllerHelper.isThemeLight) StatusBarUtil.setLightMode(this@MeowActivity)
                }

                override fun onDrawerClosed(drawerView: View) {
                    super.onDrawerClosed(drawerView)
                    if (statusBarTheme == STATUS_BAR_THEME_DARK && MeowControllerHelper.isThemeLight) StatusBarUtil.setDarkMode(this@MeowActivity)
                }
            }
            drawerLayout?.addDrawerListener(drawerToggle!!)
        }
        if (hasDrawerLayout) {
            fl_drawer.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    try {
                        onDrawerFragmentReady()
                        fl_drawer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        MeowControllerHelper.onException(e)
                    }

                }
            })
        }
        // Self-assignment reruns the setter now that drawerLayout exists.
        isDrawerLock = isDrawerLock
    }

    fun setupActionBar() {
        // drawerToggle is null here when there is no drawer.
        abh = ActionBarHelper(this, supportActionBar, toolbar, drawerToggle)
        if (isShowingClose) isShowingBack = true
        if (isShowingBack) {
            toolbar?.setNavigationOnClickListener { backIconClicked() }
            abh.showBackOnlyToolbar(true, isShowingNothing, toolbarIconColorRes)
        }
        if (isShowingClose) abh.showClose()
        // Goes through the overridden setTitle, so capitalisation applies.
        if (titleRes != 0) title = getString(titleRes)
    }

    /**
     * Returns true only when it actually closed an open drawer; back() relies on this to consume
     * the press.
     */
    fun closeDrawer(): Boolean {
        if (drawerLayout != null && drawerLayout!!.isDrawerOpen(GravityCompat.START)) {
            drawerLayout!!.closeDrawers()
            return true
        }
        return false
    }

    fun openDrawer(): Boolean {
        if (drawerLayout != null && !drawerLayout!!.isDrawerOpen(GravityCompat.START)) {
            drawerLayout!!.openDrawer(GravityCompat.START)
            return true
        }
        return false
    }

    /**
     * Only the activity at drawer item ID_MAIN starts the new intent. Any other activity finishes and
     * passes the chosen id and extra back down the chain.
     */
    fun goActivityFromDrawer(intent: Intent, nowSelectedId: Int, extra: Parcelable? = null) {
        drawerLayout?.closeDrawers()
        // Runs 250 ms later on the toolbar's handler, after closeDrawers has started; if toolbar
        // is null, the navigation never runs.
        toolbar?.postDelayed({
            try {
                if (selectedDrawerItemId == MeowDrawerModel.UI.Menu.ID_MAIN) goActivity(intent)
                else {
                    val resultIntent = Intent()
                    // onActivityResult of the previous activity reads these keys back.
                    resultIntent.putExtra(RESULT_SELECTED_DRAWER_ID, nowSelectedId)
                    resultIntent.putExtra(RESULT_EXTRA, extra)
                    finishActivityForResult(resultIntent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                MeowControllerHelper.onException(e)
            }
        }, 250)
    }

    override fun onBackPressed() {
        back()
    }

    protected fun backIconClicked() {
        back()
    }

    protected fun back() {
        // A back press first closes an open drawer and only finishes the activity when none was
        // open.
        if (closeDrawer())
            return
        if (finishWithAnim) finishActivityAnim()
        else finish()
    }

    /**
     * Read during setContentView; null leaves the drawer frame empty.
     */
    abstract val drawerFragment: Fragment?
    protected val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast with no action is ignored.
            when (intent.action ?: return) {
                BROADCAST_UNAUTHORIZED -> {
                    toastL(this@MeowActivity, R.string.error_unauthorized)
                    logOutAndRestart()
                }
            }
        }
    }

    companion object {
        const val RESULT_SELECTED_DRAWER_ID = "selectedDrawerId"
        const val RESULT_EXTRA = "extra"
        const val BROADCAST_UNAUTHORIZED = "UNAUTHORIZED"
        const val DRAWER_TAG = "DrawerFragment"
        /**
         * Values stored in statusBarTheme.
         */
        const val STATUS_BAR_THEME_LIGHT = 0
        const val STATUS_BAR_THEME_DARK = 1
        const val INDEX_COUNTER = 1
    }
}
