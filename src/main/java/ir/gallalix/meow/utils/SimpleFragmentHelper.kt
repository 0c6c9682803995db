package ir.gallalix.meow.utils

import androidx.annotation.AnimRes
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Keeps one fragment of a set visible in a container: the others stay added but hidden, so each
 * keeps its state.
 */
open class SimpleFragmentHelper(
    val fragmentManager: FragmentManager,
    @IdRes val container: Int,
    @AnimRes val animIn: Int,
    @AnimRes val animOut: Int,
    vararg val fragments: Fragment
) {
    /**
     * Removes every fragment of the set from the fragment manager.
     */
    fun removeAll() {
        val transaction = fragmentManager.beginTransaction()
        fragments.forEach { transaction.remove(it) }
        transaction.commitNow()
    }

    /**
     * Adds fragment to the container the first time, shows it and hides the other fragments.
     */
    fun show(fragment: Fragment) {
        val transaction = fragmentManager.beginTransaction().setCustomAnimations(animIn, animOut)
        fragments.forEach {
            if (it != fragment && it.isAdded) transaction.hide(it)
        }
        if (fragment.isAdded) transaction.show(fragment) else transaction.add(container, fragment)
        transaction.commitNow()
    }
}
