/*
 * Turns the drawer's item models into RecyclerView rows and reports taps on menu rows.
 * getViewHolder picks an inner holder and layout from the view type, and each holder's onBind
 * fills that layout from the matching model subclass. Menu rows send their model's id to the
 * listener lambda, which does nothing by default. On every bind they also restyle themselves from
 * isSelected: a highlighted background and colours when selected, and a transparent background
 * with the plain colours otherwise.
 */
package ir.gallalix.meow.mvp.drawer.view

import android.view.View
import android.view.ViewGroup

import ir.gallalix.meow.R
import ir.gallalix.meow.mvp.base.MeowActivity
import ir.gallalix.meow.mvp.base.adapter.BaseViewHolder
import ir.gallalix.meow.mvp.base.adapter.MeowAdapter
import ir.gallalix.meow.mvp.drawer.model.MeowDrawerModel
import ir.gallalix.meow.utils.MeowDrawableHelper
import ir.gallalix.meow.utils.MyShapeDrawable
import ir.gallalix.meow.utils.PlaceHolder
import ir.gallalix.meow.utils.dipf
import ir.gallalix.meow.utils.getColorCompat
import ir.gallalix.meow.utils.getFloat
import ir.gallalix.meow.utils.isEmptyTrim
import ir.gallalix.meow.utils.load

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_drawer_header.view.*
import kotlinx.android.synthetic.main.item_drawer_menu.view.*

 open class MeowDrawerAdapter (
    activity : MeowActivity ,
    list: List<MeowDrawerModel.UI> ,
    var listener: (id:Int) -> Unit = {}
) : MeowAdapter(activity = activity , list=list) {


    // View types match MeowDrawerModel.UI's modelType constants; any other value yields null.
    override fun getViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*>? {
        return when (viewType) {
            MeowDrawerModel.UI.MODEL_TYPE_DIVIDER -> ViewHolderDivider(inflate(R.layout.item_drawer_divider, parent))
            MeowDrawerModel.UI.MODEL_TYPE_MENU -> ViewHolderMenu(inflate(R.layout.item_drawer_menu, parent))
            MeowDrawerModel.UI.MODEL_TYPE_HEADER -> ViewHolderHeader(inflate(R.layout.item_drawer_header, parent))
            else -> null

        }
    }

    inner class ViewHolderDivider(v: View) : BaseViewHolder<MeowDrawerModel.UI.Divider>(v) {

        /**
         * Nothing to bind; the spacing above and below a divider comes from DrawerDecoration, not
         * from this holder.
         */
        override fun onBind(position: Int, model: MeowDrawerModel.UI.Divider) {

        }

    }

    inner class ViewHolderHeader(override val containerView: View) : BaseViewHolder<MeowDrawerModel.UI.Header>(containerView) , LayoutContainer {

        override fun onBind(position: Int, model: MeowDrawerModel.UI.Header) {
            containerView.tv_header_primary.setText(model.primaryText)
            containerView.tv_header_secondary.setText(model.secondaryText)

            // When isEmptyTrim reports the avatar as empty, the bundled user icon is shown and no
            // image load starts.
            if (isEmptyTrim(model.avatar)) {
                containerView.iv_header.setResource(R.drawable.ic_user_circle)
            } else {
                containerView.iv_header.load(model.avatar, PlaceHolder.TYPE_PROFILE_PEOPLE)
            }

        }

    }


    inner class ViewHolderMenu(override val containerView: View) : BaseViewHolder<MeowDrawerModel.UI.Menu>(containerView) , LayoutContainer {

        /**
         * The click listener is set once per holder, not on each bind, so it looks up the holder's
         * current model through getModel(list) at tap time; if that gives null, nothing is
         * reported.
         */
        init {
            this.itemView.setOnClickListener {
                getModel(list)?.let {
                    listener(it.id)
                }

            }
        }

        override fun onBind(position: Int, model: MeowDrawerModel.UI.Menu) {
            containerView.iv_menu.setResource(model.icon)
            containerView.tv_menu_title.setText(model.title)
            // This runs after the init block's setOnClickListener, so a selected row stays
            // non-clickable and a tap on the current entry does not reach the listener.
            this.itemView.isClickable = !model.isSelected

            // A new background shape is built on every bind, so a recycled holder does not keep
            // the previous item's highlight.
            val shape = MyShapeDrawable()
            shape.setRadius(4f.dipf())
            shape.setRippleColor(activity.getColorCompat( R.color.drawer_menu_backgroundColor))
            shape.setTransparent(!model.isSelected)
            // Both branches set the icon and title colours, which resets colours left over from an
            // earlier bind of a recycled view.
            if (model.isSelected) {
                shape.setMainColor(activity.getColorCompat( R.color.drawer_menu_backgroundColor))
                shape.setMainColorAlpha( activity.getFloat(R.dimen.drawer_bgAlpha_selected_default))
                containerView.iv_menu.setColor( activity.getColorCompat(R.color.drawer_menu_icon_selected))
                containerView.tv_menu_title.setTextColor( activity.getColorCompat(R.color.drawer_menu_title_selected))
            } else {
                containerView.iv_menu.setColor( activity.getColorCompat( R.color.drawer_menu_icon))
                containerView.tv_menu_title.setTextColor( activity.getColorCompat( R.color.drawer_menu_title))
            }

            containerView.ll_menu.shapeDrawable = shape


            // An empty count hides the badge, so a recycled row does not keep an old one.
            // Otherwise countColorBackground is used both as the text colour and as the badge fill
            // at 0.2 alpha, giving a pale badge in the text's own colour.
            if (isEmptyTrim(model.count)) {
                containerView.tv_menu_count.visibility = View.GONE
            } else {
                containerView.tv_menu_count.visibility = View.VISIBLE
                containerView.tv_menu_count.setText(model.count)
                containerView.tv_menu_count.setTextColor(model.countColorBackground)
                val shapeCount = MyShapeDrawable()
                shapeCount.setRadius(4f.dipf())
                shapeCount.setMainColor(model.countColorBackground)
                shapeCount.setMainColorAlpha( 0.2f )
                containerView.tv_menu_count.setBackground( MeowDrawableHelper().createMyShapeDrawable(activity ,   shapeCount ))
            }

        }

    }
}
