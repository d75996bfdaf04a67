package com.pellevik.eventmanagement.dashboard.registered_invited

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

// Pages the registered and invited lists; a page added again under the same title replaces the old one
class TabRegisteredInvitedAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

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
}
