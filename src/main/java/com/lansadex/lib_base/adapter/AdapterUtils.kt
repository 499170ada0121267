/*
 * Builds list adapters from a binding class and a fill function, finding the binding's inflate
 * method by reflection.
 */
package com.lansadex.lib_base.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.lansadex.lib_base.adapter.binding.BaseBindingHolder
import com.lansadex.lib_base.adapter.binding.BindingRvAdapter

object AdapterUtils {
    /**
     * A [BindingRvAdapter] whose rows are made by [VB]'s static inflate(LayoutInflater, ViewGroup,
     * boolean) and filled by [bind].
     */
    inline fun <T, reified VB : ViewBinding> createBindingAdapter(
        noinline bind: (BaseBindingHolder<VB>, T) -> Unit
    ): BindingRvAdapter<T, VB> {
        // Looked up once per adapter; reified VB is what makes the class reachable at run time,
        // and the lookup throws if VB has no such method.
        val inflate = VB::class.java.getMethod(
            "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType
        )
        return object : BindingRvAdapter<T, VB>() {
            override fun onBind(holder: BaseBindingHolder<VB>, item: T) = bind(holder, item)

            // Invoked with a null receiver because inflate is static; false leaves attaching the
            // row to the RecyclerView.
            override fun getItemBinding(parent: ViewGroup): VB =
                inflate.invoke(null, LayoutInflater.from(parent.context), parent, false) as VB
        }
    }
}
