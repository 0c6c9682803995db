/*
 * Plain data models for the drawer list, all extending UI and setting its modelType from the
 * constants below: Header 3, Divider 1, Menu 2. MeowDrawerAdapter uses that value to choose a row
 * layout, and DrawerDecoration uses it to pad dividers.
 */
package ir.gallalix.meow.mvp.drawer.model

import ir.gallalix.meow.mvp.base.adapter.BaseViewModel

class MeowDrawerModel {
    open class UI(override var modelType: Int) : BaseViewModel {


        /**
         * Base model of the drawer list; modelType tells which kind of item
         * (divider, menu or header) the ViewHolder has to show.
         */


        companion object {
            const val MODEL_TYPE_DIVIDER = 1
            const val MODEL_TYPE_MENU = 2
            const val MODEL_TYPE_HEADER = 3
        }

        open class Header(
                var primaryText: String? = null,
                var secondaryText: String? = null,
                var avatar: String? = null
        ) : MeowDrawerModel.UI(MODEL_TYPE_HEADER)



        open class Divider : MeowDrawerModel.UI (MODEL_TYPE_DIVIDER)


        /**
         * id is what MeowDrawerAdapter passes to its click listener, and isSelected switches the
         * row to its highlighted style and makes it unclickable.
         */
        open class Menu(
                var id: Int = 0,
                var icon: Int = 0,
                var title: String? = null,
                var count: String? = null,
                var countColorBackground: Int = 0,
                var isSelected:Boolean = false
        ) : MeowDrawerModel.UI(MODEL_TYPE_MENU) {
            companion object {
                const val ID_HEADER = 1
                const val ID_MAIN = 2
            }
        }
    }
}
