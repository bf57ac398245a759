package com.ixlavio.eroute.uk_android.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.ixlavio.eroute.uk_android.R
import com.ixlavio.eroute.uk_android.constants.Fragments
import com.ixlavio.eroute.uk_android.constants.ReportProblemTypes
import com.ixlavio.eroute.uk_android.views.fragments.baseFragments.BaseFragment

/**
 * The first page of problem reporting. onCreateView fills in the selected station's name and
 * address and wires four buttons. Each button stores its problem type on core and then navigates
 * to Report_Problem_2. onResume only logs a screen view.
 */
class ReportFragment1 : BaseFragment() {
	lateinit var stationName: TextView
	lateinit var stationAddress: TextView


	override fun onResume() {
		super.onResume()
		val act = mActivity!!

		FirebaseAnalytics.getInstance(act)?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
			param(FirebaseAnalytics.Param.SCREEN_NAME, "report_problem_1")
			param(FirebaseAnalytics.Param.SCREEN_CLASS, "report_problem_1_fragment")
		}
	}
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		super.onCreateView(inflater, container, savedInstanceState)
		val rv = inflater.inflate(R.layout.fragment_report_problem_first_page, container, false)
		stationName = rv.findViewById(R.id.station_name)
		stationAddress = rv.findViewById(R.id.station_address)
		rv.findViewById<LinearLayout>(R.id.not_accepted_button).setOnClickListener {
			selectReportType(ReportProblemTypes.CardNotAccepted)
		}
		rv.findViewById<LinearLayout>(R.id.incorrect_facilities_button).setOnClickListener {
			selectReportType(ReportProblemTypes.IncorrectFacilities)
		}
		rv.findViewById<LinearLayout>(R.id.incorrect_location_button).setOnClickListener {
			selectReportType(ReportProblemTypes.IncorrectLocation)
		}
		rv.findViewById<LinearLayout>(R.id.other_problem_button).setOnClickListener {
			selectReportType(ReportProblemTypes.OtherProblem)
		}
		// With no selected station, the view is returned with the layout's own text in both
		// station fields, but the buttons are already wired.
		val station = core.selectedStation ?: return rv
		stationName.text = station.name
		// The address comes from the station's getAddress rather than a stored field.
		stationAddress.text = station.getAddress()
		return rv
	}

	/**
	 * The type is written to core first and navigation happens second, so the value is set before
	 * the next page is requested.
	 */
	private fun selectReportType(type: ReportProblemTypes) {
		core.selectedReportType = type
		navigateTo(Fragments.Report_Problem_2)
	}



	companion object {
		fun newInstance(index: Fragments): ReportFragment1 {
			val frag = ReportFragment1()
			val b = Bundle()
			frag.fragmentID = index
			b.putInt("index", index.ordinal)
			frag.arguments = b
			return frag
		}
	}
}
