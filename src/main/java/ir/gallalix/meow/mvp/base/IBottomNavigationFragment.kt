/*
 * Gives implementing fragments a transition tag, "default" unless overridden.
 */
package ir.gallalix.meow.mvp.base

interface IBottomNavigationFragment {

    fun getTransitionTag(): String = "default"

}
