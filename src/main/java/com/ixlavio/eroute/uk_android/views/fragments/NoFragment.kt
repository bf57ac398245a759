/*
 * A placeholder screen that only inflates the fragment_no_fragment layout. newInstance tags it
 * with its Fragments id, both on the instance and as the ordinal under "index", like the other
 * screens.
 */
package com.ixlavio.eroute.uk_android.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ixlavio.eroute.uk_android.R
import com.ixlavio.eroute.uk_android.constants.Fragments
import com.ixlavio.eroute.uk_android.views.fragments.baseFragments.BaseFragment

class NoFragment : BaseFragment() {

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		super.onCreateView(inflater, container, savedInstanceState)
		return inflater.inflate(R.layout.fragment_no_fragment, container, false)


	}
	companion object {
		fun newInstance(index: Fragments): NoFragment {
			val frag = NoFragment()
			val b = Bundle()
			frag.fragmentID = index
			b.putInt("index", index.ordinal)
            frag.arguments = b
			return frag
		}
	}
}
