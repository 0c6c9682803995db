package ir.gallalix.meow.mvp.base.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.gallalix.meow.mvp.base.MeowActivity
import ir.gallalix.meow.utils.MeowControllerHelper
import ir.gallalix.meow.utils.dipf

/**
 * @param list لیست آیتم های ریسایکلر ویو
 * @param isEnabledAnimation مشخصه ای برای فعال یا غیرفعال کردن انیمیشن ها در سطح آداپتر
 * @param allowShowAnimation مشخصه ای برای فعال یا غیرفعال کردن انیمیشن ها در پایان اولین بار نمایش داده شدن بازرگ کردن آداپتر انیمیشن رو فعال نگه می دارد
 */
abstract class MeowAdapter(open val activity: MeowActivity, list: List<BaseViewModel>) :
    RecyclerView.Adapter<BaseViewHolder<BaseViewModel>>() {
    lateinit var inflater: LayoutInflater
    var parent: ViewGroup? = null

    companion object {
        const val ANIMATION_TYPE_ALPHA = 1
        const val ANIMATION_TYPE_TRANSLATION = 2
    }

    var isEnabledAnimation: Boolean = false
    /**
     * Cleared by startAnimation once the last visible item animates, so later binds skip
     * animation.
     */
    var allowShowAnimation: Boolean = true
    var animationType: Int = ANIMATION_TYPE_ALPHA
    open var spanCount: Int = 1
    open var layoutManager: RecyclerView.LayoutManager? = null
    open val list: List<BaseViewModel> = list


    /**
     * @return میزان پایین آمدگی ویو ها در صورتی که ویژگی AnimationType برابر با ANIMATION_TYPE_TRANSLATION باشد
     */
    open val translationYAnim: Float = 150F

    /**
     * @return مدت زمان انیمیشن به میلی ثانیه
     */
    open val durationAnim: Long = 1000

    /**
     * @return تعداد میلی ثانیه هایی که باعث می شود اولویت در انیمیشن باشد به این معنی که ویو های ابتدایی پس از ان ظاهر شوند
     */
    open val delayValue: Long = 200

    /**
     * @return مشخصه ای برای ورژهم نمایش اپیمیشن در تمامی ویو ها
     */
    open fun hasDelayAnim(): Boolean = true

    abstract fun getViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*>?

    override fun getItemCount(): Int {
        return list.size
    }

    /***
     * @return نوع مدل در لایه نمایش
     */
    override fun getItemViewType(position: Int): Int = list[position].modelType

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): BaseViewHolder<BaseViewModel> {
        // Generic types are erased, so any BaseViewHolder passes the cast; only a null result
        // falls back to EmptyViewHolder.
        return getViewHolder(parent, viewType) as? BaseViewHolder<BaseViewModel>
            ?: EmptyViewHolder(activity)
    }

    /***
     * بایند مدل با ویو و اجرای انیمیشن پس از اندازه گیری ویو
     */
    override fun onBindViewHolder(holder: BaseViewHolder<BaseViewModel>, position: Int) {
        holder.onBind(position, list[position])
        if (isEnabledAnimation && allowShowAnimation) {
            val itemView = holder.itemView
            // Waits for a layout pass so the layout manager knows which positions are visible.
            itemView.viewTreeObserver?.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        try {
                            allowShowAnimation = startAnimation(position, itemView)
                            // The listener is removed only when startAnimation succeeds; after an
                            // exception it runs again on the next layout.
                            itemView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            MeowControllerHelper.onException(e)
                        }
                    }
                })
        }
    }

    fun inflate(resource: Int, parent: ViewGroup): View {
        if (!this::inflater.isInitialized) {
            // The inflater is created on first use and then reused.
            inflater = LayoutInflater.from(activity)
        }
        // attachToRoot is false because RecyclerView attaches item views itself.
        return inflater.inflate(resource, parent, false)!!
    }

    /**
     * شروع انیمیشن به هنک نمایش شدن ویو
     * @requires پارامتر isEnabledAnimation در حالت فعال باشد
     */
    private fun startAnimation(pos: Int, v: View): Boolean {
        // Without a LinearLayoutManager nothing animates, and true keeps allowShowAnimation on.
        val linearLayoutManager = layoutManager as? LinearLayoutManager ?: return true
        // Only items on the first visible screen animate.
        if (pos in 0..linearLayoutManager.findLastVisibleItemPosition()) {
            // Odd positions share the offset of the item before them, e.g. spanCount 2, pos 3
            // gives rowStart = 2, so dipf(3 * 150) and a delay of 2 * 200 = 400 ms.
            val rowStart = if (pos % spanCount == 0) pos else pos - 1
            val translationY = dipf((rowStart + 1) * translationYAnim)
            val delay = if (hasDelayAnim()) (rowStart * delayValue) else 0L
            if (animationType == ANIMATION_TYPE_ALPHA) {
                v.alpha = 0f
                val animator = v.animate().alpha(1f).withLayer()
                animator.interpolator = LinearOutSlowInInterpolator()
                animator.duration = durationAnim
                animator.startDelay = delay
                animator.start()
            }
            if (animationType == ANIMATION_TYPE_TRANSLATION) {
                v.alpha = 0f
                v.translationY = translationY
                val anim = v.animate().alpha(1f).translationY(0f).withLayer()
                anim.interpolator = LinearOutSlowInInterpolator()
                anim.duration = durationAnim
                anim.startDelay = delay
                anim.start()
            }
        }
        // Returns false for the last visible item, which ends animation for the adapter.
        return pos != linearLayoutManager.findLastVisibleItemPosition()
    }
}
