package app.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dorrirex.proxy.ind.base.BaseActivity

abstract class BaseFragment<D : BaseActivity<out i2.a_2>, T : i2.a_2> : Fragment(), Titled {

    var hostActivity: D? = null
    /**
     * The binding is created once per fragment instance and reused by later onCreateView calls.
     */
    val lazyBinding = lazy { createBinding() }
    abstract fun createBinding(): T

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast is unchecked, so a wrong host fails only when hostActivity is used.
        hostActivity = context as D
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return getBinding().root
    }

    override fun onDetach() {
        super.onDetach()
        // It is cleared so the fragment does not keep the activity after detaching.
        hostActivity = null
    }

    fun getBinding(): T = lazyBinding.value

    fun loadDrawable(resId : Int): Drawable? = h0.f_2.a_2.a(resources, resId, null)

    override fun toString(): String {
        return title
    }

}
