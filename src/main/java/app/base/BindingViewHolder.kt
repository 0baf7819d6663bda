/*
 * RecyclerView row holder that keeps a view binding and uses its root as the item view; the
 * helpers read resources, colors and formatted strings through that item view's context.
 */
package app.base

import android.content.Context
import android.content.res.Resources
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

open class BindingViewHolder<B : ViewBinding>(val binding: B) : RecyclerView.ViewHolder(binding.root) {
    val context: Context get() = itemView.context
    val resources: Resources get() = context.resources

    /**
     * ContextCompat resolves the color the same way on every API level.
     */
    fun getColor(@ColorRes resId: Int): Int = ContextCompat.getColor(context, resId)

    fun getString(@StringRes resId: Int, vararg args: Any?): String = context.getString(resId, *args)
}
