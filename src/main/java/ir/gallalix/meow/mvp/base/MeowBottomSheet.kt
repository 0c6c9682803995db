package ir.gallalix.meow.mvp.base

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * کلاسی که باید تمام باتم شیت های برنامه از اون مشتق شود
 */
abstract class MeowBottomSheet : BottomSheetDialogFragment() {
    /**
     * Subclasses must set dialogTag before show(fragmentManager) is called, or reading it throws.
     */
    protected lateinit var dialogTag: String
    /**
     * Each read builds a new empty Bundle.
     */
    val bundle: Bundle
        get() = Bundle()

    fun show(fragmentManager: FragmentManager) =
        show(fragmentManager, dialogTag)
}
