/*
 * Exercises the library's dialogs inside a real TestActivity: the loading dialog's title source,
 * the progress dialog's percent and item text, the alert dialog's default buttons and listeners
 * across activity recreation, and showing a bottom sheet under its tag. Dialog models are also
 * round-tripped through a Parcel and then init(activity) is called, which is how a dialog restored
 * after process death gets its texts back. All dialogs are shown through the shared fragment
 * manager from fm.
 */
package ir.gallalix.meow.mvp

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import ir.gallalix.meow.R
import ir.gallalix.meow.mvp.base.MeowBottomSheet
import ir.gallalix.meow.mvp.dialog.heAlert.HEAlertDialog
import ir.gallalix.meow.mvp.dialog.heAlert.HEAlertDialogModel
import ir.gallalix.meow.mvp.dialog.heProgress.HEProgressDialog
import ir.gallalix.meow.mvp.dialog.loading.LoadingDialog
import ir.gallalix.meow.mvp.dialog.loading.LoadingDialogModel
import ir.gallalix.meow.widget.MeowProgressBarHorizontal
import me.zhanghai.android.materialprogressbar.HorizontalProgressDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Sets dialogTag in init, before show runs, so the test can find the sheet by "sheet".
 */
class TestSheet : MeowBottomSheet() {
    init {
        dialogTag = "sheet"
    }
}

@RunWith(RobolectricTestRunner::class)
class DialogsTest {

    /**
     * The counters live in the companion, so their values survive between tests; the alert test
     * resets both before it registers its listeners.
     */
    companion object {
        var oks = 0
        var dismisses = 0
    }

    private val controller = Robolectric.buildActivity(TestActivity::class.java).setup()
    /**
     * A getter rather than a stored value: after controller.recreate() the activity is a new
     * object, and its fragment manager must be read again.
     */
    private val fm get() = controller.get().supportFragmentManager

    private fun text(view: View?, id: Int) = view!!.findViewById<TextView>(id).text.toString()

    /** The model as a dialog restored after its process was killed reads it back. */
    private fun <T : Parcelable> parcelled(model: T): T {
        val parcel = Parcel.obtain()
        parcel.writeParcelable(model, 0)
        // Writing leaves the position at the end; rewinding to 0 lets readParcelable start from
        // the first byte written.
        parcel.setDataPosition(0)
        // The model's own class loader is passed so the Parcel can find that class's CREATOR.
        return parcel.readParcelable<T>(model.javaClass.classLoader)!!
    }

    @Test
    fun loadingDialogTakesItsTitleFromTextOrResource() {
        val fromRes = LoadingDialog.newInstance(LoadingDialogModel(R.string.error_api))
        fromRes.show(fm)
        val fromText = LoadingDialog.newInstance(LoadingDialogModel("Sending"))
        fromText.show(fm)
        // Views are read only after idleMain(), once both shows have been handled.
        idleMain()

        // "Something went wrong" is the test resources' text for error_api, so this proves the
        // resource id was resolved.
        assertEquals("Something went wrong", text(fromRes.view, R.id.tv_dialog_title))
        assertEquals("Sending", text(fromText.view, R.id.tv_dialog_title))
        assertFalse(fromRes.isCancelable)
        // After the Parcel round trip, init with the activity still yields the literal title text.
        assertEquals("Sending", parcelled(LoadingDialogModel("Sending")).apply { init(controller.get()) }.titleText)
    }

    @Test
    fun progressDialogShowsPercentAndItems() {
        val dialog = HEProgressDialog.newInstance()
        dialog.show(fm)
        idleMain()
        dialog.count = 3
        dialog.nowItem = 2
        // 512 of 2048 is 25 percent, shown as "25 %"; with count 3 and nowItem 2 the counter reads
        // "Item 2 of 3".
        dialog.setProgress(512, 2048)

        assertEquals("25 %", text(dialog.view, R.id.tv_dialog_percent))
        assertEquals("Item 2 of 3", text(dialog.view, R.id.tv_dialog_count))
        val bar = dialog.view!!.findViewById<MeowProgressBarHorizontal>(R.id.pb_dialog)
        assertFalse(bar.isIndeterminate)
        assertTrue(bar.progressDrawable is HorizontalProgressDrawable)
    }

    @Test
    fun alertDialogDefaultsToYesNoSurvivesRecreationAndHidesOnOk() {
        oks = 0
        dismisses = 0
        // No button texts are given, so the model falls back to Yes and No.
        HEAlertDialog.newInstance(
            HEAlertDialogModel("Delete", "Sure?"),
            dismissListener = { dismisses++ },
            okClickedListener = { oks++ }
        ).show(fm)
        idleMain()
        // Recreating the activity must not fire the dismiss listener, and the dialog must be found
        // again under its class's simple name.
        controller.recreate()
        idleMain()

        val dialog = fm.findFragmentByTag(HEAlertDialog::class.java.simpleName) as HEAlertDialog
        assertEquals("Delete", text(dialog.view, R.id.tv_dialog_title))
        assertEquals("Yes", text(dialog.view, R.id.bt_dialog_ok))
        assertEquals("No", text(dialog.view, R.id.bt_dialog_cancel))
        assertEquals(0, dismisses)

        // One tap on OK fires okClicked once and dismisses once, and because the model auto-hides,
        // the fragment is removed.
        dialog.view!!.findViewById<View>(R.id.bt_dialog_ok).performClick()
        idleMain()
        assertEquals(1, oks)
        assertEquals(1, dismisses)
        assertNull(fm.findFragmentByTag(HEAlertDialog::class.java.simpleName))

        val restored = parcelled(HEAlertDialogModel("Delete", "Sure?")).apply { init(controller.get()) }
        assertEquals(listOf("Delete", "Sure?", "Yes", "No"), listOf(restored.titleText, restored.descriptionText, restored.okText, restored.cancelText))
        // Built from resource ids: 0 leaves the description and cancel unset, R.string.no becomes
        // the OK text, and false turns off auto-hide.
        val fromRes = parcelled(HEAlertDialogModel(R.string.error_api, 0, R.string.no, 0, false)).apply { init(controller.get()) }
        assertEquals(listOf("Something went wrong", "No"), listOf(fromRes.titleText, fromRes.okText))
        assertFalse(fromRes.isAutoHide)
    }

    @Test
    fun bottomSheetIsShownUnderItsTag() {
        TestSheet().show(fm)
        idleMain()
        assertNotNull(fm.findFragmentByTag("sheet"))
    }
}
