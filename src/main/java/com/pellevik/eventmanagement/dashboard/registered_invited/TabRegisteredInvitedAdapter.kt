package com.pellevik.eventmanagement.dashboard.registered_invited

import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

// Pages the registered and invited lists; a page added again under the same title replaces the old one
class TabRegisteredInvitedAdapter(private val fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Kept parallel with titles: index i of titles names the page fragments[i].
     */
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    fun addFragment(fragment: Fragment, title: String) {
        val index = titles.indexOf(title)
        if (index >= 0) {
            fragments[index] = fragment
        } else {
            fragments.add(fragment)
            titles.add(title)
        }
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    // A page whose fragment was replaced is made anew on the next change
    override fun getItemPosition(`object`: Any): Int =
        if (`object` in fragments) POSITION_UNCHANGED else POSITION_NONE

    // The pages are made from the lists fetched again: fragments restored from a saved state are removed
    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        // The base state is never restored, so each page starts without its saved state.
        val transaction = fragmentManager.beginTransaction()
        fragmentManager.fragments.filter { it !in fragments }.forEach { transaction.remove(it) }
        // Runs at once, so the restored fragments are gone before the pager asks for pages.
        transaction.commitNowAllowingStateLoss()
    }
}
