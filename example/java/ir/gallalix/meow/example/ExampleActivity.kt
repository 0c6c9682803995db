package ir.gallalix.meow.example

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import ir.gallalix.meow.R
import ir.gallalix.meow.mvp.base.MeowActivity
import ir.gallalix.meow.mvp.drawer.model.MeowDrawerModel

/**
 * The host's part: a MeowActivity with the example layout, its drawer fragment, and what a drawer tap does.
 */
class ExampleActivity : MeowActivity() {

    override val drawerFragment: Fragment? = ExampleDrawerFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The main screen shows the drawer icon rather than a back arrow.
        selectedDrawerItemId = MeowDrawerModel.UI.Menu.ID_MAIN
        isShowingBack = false
        titleRes = R.string.app_name
        super.onCreate(savedInstanceState)
        setContentView(R.layout.example_main)
    }

    override fun hasBeenLogOut(): Boolean = false

    override fun onDrawerFragmentReady() {}

    override fun onDecideDrawerItemClicked(id: Int, extra: Parcelable?) {
        closeDrawer()
    }
}
