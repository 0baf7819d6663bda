/*
 * Fragment base that inflates its view through a subclass-built ViewBinding and keeps a typed
 * reference to the hosting BaseActivity. The reference is valid only between onAttach and
 * onDetach, and toString reports the screen title from Titled.
 */
package app.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.dorrirex.proxy.ind.base.BaseActivity

abstract class BaseFragment<T : ViewBinding> : Fragment(), Titled {

    @JvmField
    var hostActivity: BaseActivity<*>? = null
    /**
     * Lazy, so the binding is created once per fragment instance, and every onCreateView returns
     * that same root view.
     */
    val binding: T by lazy { createBinding() }
    abstract fun createBinding(): T

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the fragment is attached to an activity that is not a
        // BaseActivity.
        hostActivity = context as BaseActivity<*>
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        hostActivity = null
    }

    /**
     * The null theme means the drawable is loaded without the current theme.
     */
    fun loadDrawable(resId : Int): Drawable? = ResourcesCompat.getDrawable(resources, resId, null)

    /** Other names for loadDrawable that callers use. */
    fun getDrawable(resId: Int): Drawable? = loadDrawable(resId)
    fun getDrawableCompat(resId: Int): Drawable? = loadDrawable(resId)

    override fun toString(): String {
        return title
    }

}
