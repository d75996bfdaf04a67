/*
 * Wraps MyEventsFragment.searchView as a mutable property reference object. get and set read and
 * write that field on the fragment held as the receiver.
 */
package com.pellevik.eventmanagement.dashboard.my_events

import android.widget.SearchView
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class SearchViewPropertyReference(fragment: MyEventsFragment) : MutablePropertyReference0(fragment) {
    override fun get() = (receiver as MyEventsFragment).searchView
    override fun set(value: Any?) {
        (receiver as MyEventsFragment).searchView = value as SearchView
    }
    override val name: String
        get() = "searchView"
    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(MyEventsFragment::class.java)
    }
    /**
     * JVM descriptor of the getter: no parameters, returning a SearchView.
     */
    override fun getSignature(): String {
        return "getSearchView()Landroid/widget/SearchView;"
    }
}
