/*
 * Builds the drawer as a RecyclerView made in code rather than inflated, so the inflater and
 * container go unused. Its click lambda passes only the tapped item's id on to the host activity,
 * with null as the extra.
 */
package ir.gallalix.meow.example

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.gallalix.meow.R
import ir.gallalix.meow.mvp.base.MeowActivity
import ir.gallalix.meow.mvp.drawer.model.MeowDrawerModel
import ir.gallalix.meow.mvp.drawer.view.DrawerDecoration
import ir.gallalix.meow.mvp.drawer.view.MeowDrawerAdapter

/**
 * The drawer: a header, two menu items and a divider, shown by the library's MeowDrawerAdapter.
 */
class ExampleDrawerFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The cast makes a MeowActivity host a precondition: any other activity fails here with a
        // ClassCastException.
        val activity = requireActivity() as MeowActivity
        val list = listOf(
            MeowDrawerModel.UI.Header("Meow", "example@meow.ir"),
            MeowDrawerModel.UI.Menu(MeowDrawerModel.UI.Menu.ID_MAIN, R.drawable.ic_user_circle, "Home", isSelected = true),
            MeowDrawerModel.UI.Menu(3, R.drawable.ic_error_api, "Messages", "5", Color.RED),
            MeowDrawerModel.UI.Divider()
        )
        return RecyclerView(activity).apply {
            setBackgroundColor(Color.WHITE)
            layoutManager = LinearLayoutManager(activity)
            adapter = MeowDrawerAdapter(activity, list) { id -> activity.onDecideDrawerItemClicked(id, null) }
            // The decoration is given the same list instance as the adapter.
            addItemDecoration(DrawerDecoration(list))
        }
    }
}
