/*
 * Shows the test layout and nothing else: newInstance records the given Fragments id on the
 * instance and its ordinal under "index" in the arguments, and onCreateView only inflates
 * R.layout.testlayout.
 */
package com.ixlavio.eroute.uk_android.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixlavio.eroute.uk_android.R
import com.ixlavio.eroute.uk_android.constants.Fragments
import com.ixlavio.eroute.uk_android.views.fragments.baseFragments.BaseFragment

class TestFragment : BaseFragment() {

    companion object {
        fun newInstance(index: Fragments): TestFragment {
            val frag = TestFragment()

            val args = Bundle()

            frag.fragmentID = index
            args.putInt("index", index.ordinal)

            frag.arguments = args

            return frag
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Passing false leaves attaching the view to the fragment manager rather than adding it to
        // the container here.
        return inflater.inflate(R.layout.testlayout, container, false)
    }
}
