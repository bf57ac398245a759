/*
 * Shows the second page of a problem report for a selected fuel station and writes the report to
 * the Firebase Realtime Database. onCreateView binds the views and wires the submit button.
 * onResume fills them from the shared core state (selected station, fuel card, report type and
 * facility filters) and rebuilds the facility toggles, whose changes go back to the core through
 * updateFilter. Submitting checks the company fields, gathers the core selections and texts,
 * passes them to reportProblem and closes the modal. The views are lateinit, so onResume and
 * submitReport depend on onCreateView having run first.
 */
package com.ixlavio.eroute.uk_android.views.fragments

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.database.FirebaseDatabase
import com.ixlavio.eroute.uk_android.R
import com.ixlavio.eroute.uk_android.constants.Fragments
import com.ixlavio.eroute.uk_android.constants.ReportProblemTypes
import com.ixlavio.eroute.uk_android.extensions.getImageResource
import com.ixlavio.eroute.uk_android.interfaces.FilterInterface
import com.ixlavio.eroute.uk_android.models.StationModel
import com.ixlavio.eroute.uk_android.models.networks.FilterModel
import com.ixlavio.eroute.uk_android.views.customcomponents.ReportProblemFilter
import com.ixlavio.eroute.uk_android.views.fragments.baseFragments.BaseFragment

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class ReportFragment2: BaseFragment(), FilterInterface {

	lateinit var stationName: TextView
	lateinit var stationAddress: TextView

	lateinit var notAcceptedLayout: LinearLayout
	lateinit var incorrectFacilities: LinearLayout
	lateinit var incorrectLocation: LinearLayout
	lateinit var otherProblem: LinearLayout

	lateinit var cardName: TextView
	lateinit var cardImage: ImageView

	enum class ProblemType(val nameValue: String) {
		CardNotAccepted("Fuel card not accepted"),
		IncorrectFacilities("Incorrect facilities"),
		IncorrectLocation("Incorrect location"),
		Other("Other problem")
	}

	companion object {
		/**
		 * Records the screen id twice: in fragmentID and as its ordinal under the "index"
		 * argument.
		 */
		fun newInstance(index: Fragments) =
			ReportFragment2().apply {
				fragmentID = index
				arguments = Bundle().apply {
					putInt("index", index.ordinal)

				}
			}
	}

	/**
	 * Rebuilt on every createFacilities call; its FilterModel objects are both what the toggles
	 * show and what updateFilter reads back into the core.
	 */
	var facilityFilters: ArrayList<FilterModel> = arrayListOf()

	lateinit var optionalMessage: EditText
	lateinit var companyPhone: EditText
	lateinit var companyName: EditText

	lateinit var facilityLayout: LinearLayout

	override
	fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View? {
		super.onCreateView(inflater, container, savedInstanceState)
		// The layout must contain every id looked up below, since a missing view throws at once
		// through the !! checks.
		val root = inflater.inflate(R.layout.fragment_report_problem_second_page, container, false)!!

		this.stationName = root.findViewById(R.id.station_name)!!
		this.stationAddress = root.findViewById(R.id.station_address)!!

		this.notAcceptedLayout = root.findViewById(R.id.not_accepted_layout)!!
		this.incorrectFacilities = root.findViewById(R.id.incorrect_facilities_layout)!!
		this.incorrectLocation = root.findViewById(R.id.incorrect_location_layout)!!
		this.otherProblem = root.findViewById(R.id.other_problem_layout)!!

		this.cardName = root.findViewById(R.id.n_a_card_name)!!
		this.cardImage = root.findViewById(R.id.n_a_card_image)!!

		this.facilityLayout = root.findViewById(R.id.i_f_toggle_space)!!

		this.optionalMessage = root.findViewById(R.id.optional_message)!!
		this.companyPhone = root.findViewById(R.id.company_phone)!!
		this.companyName = root.findViewById(R.id.company_name)!!

		root.findViewById<TextView>(R.id.submit_report)!!.setOnClickListener {
			this.submitReport()
		}

		return root
	}

	private fun reportProblem(
		problemType: ReportProblemTypes,
		cardName: String,
		station: StationModel,
		comment: String,
		companyName: String,
		companyPhone: String
	) {
		// The write goes from the database root, with problemType.nameValue as the top-level
		// child.
		val database = FirebaseDatabase.getInstance()
		val databaseReference = database.reference

		// The time is local, taken from the default zone, and sent as a "yyyy-MM-dd HH:mm:ss"
		// string rather than a server timestamp.
		val dateCreated = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply {
			timeZone = TimeZone.getDefault()
		}.format(Date())!!

		val device = "${Build.MANUFACTURER} ${Build.MODEL}"

		// The station entry joins the title-case name, a comma and the address with "<br>" tags
		// removed; note the "selected card" key contains a space.
		val dict: MutableMap<String, Any?> = hashMapOf(
			"comment" to comment,
			"date_created" to dateCreated,
			"networks" to station.get_network_details,
			"phone" to station.phone,
			"siteID" to station.getSiteNumber,
			"station" to (station.getTitleCaseName + ", " + station.getAddressString.replace("<br>","")),
			"company_name" to companyName,
			"company_phone" to companyPhone,
			"selected card" to cardName,
			"device" to device
		)

		// Only facility reports carry the station's current facilities, with "-" when that string
		// is null.
		if (problemType == ReportProblemTypes.IncorrectFacilities) {
			dict["current_facilities"] = station.getFacilitiesString ?: "-"
		}

		// Each report sits under a "comment_" key built from the current millisecond and then
		// under a push() key below it, so two reports in the same millisecond still land in
		// separate entries. setValue is not awaited, so the caller goes on without learning
		// whether the write succeeded.
		databaseReference
			.child(problemType.nameValue)
			.child("comment_${System.currentTimeMillis()}")
			.push().setValue(dict)

	}

	private fun submitReport() {
		var error = false

		// validation
		val fields = arrayOf(
			this.companyName,
			this.companyPhone
		)

		// Every field is checked rather than stopping at the first blank one, so all blank fields
		// are marked in a single tap.
		fields.forEach { editText ->
			if (editText.text.toString().isBlank()) {
				error = true
				editText.setBackgroundResource(R.drawable.edit_border_error)
			} else {
				editText.setBackgroundResource(R.drawable.edit_border_normal)
			}

		}

		// Nothing is sent and the modal stays open while the company name or phone is blank. Both
		// are re-marked on each tap, so a corrected field loses its error border.
		if (error) { return }


		val problemType = this.core.selectedReportType
		val selectedCard = this.core.selectedCard
		// With no card selected, or a card without an "en" entry or name, the card name is "-".
		val cardName = selectedCard?.localized?.get("en")?.name?: "-"
		// A station must have been selected before this page is submitted, otherwise the !!
		// throws.
		val selectedStation = this.core.selectedStation!!
		// The texts are never null, so the "-" fallbacks here are not reached from this page; an
		// empty optional message is sent as an empty comment.
		val optionalMessage = this.optionalMessage.text?.toString() ?: "-"
		val companyName = this.companyName.text?.toString() ?: "-"
		val companyPhone = this.companyPhone.text?.toString() ?: "-"



		this.reportProblem(problemType, cardName, selectedStation, optionalMessage, companyName, companyPhone)
		// The modal closes right after the write is started, not after it finishes.
		this.forceModalClosed(true)
	}

	override
	fun onResume() {
		super.onResume()

		// A screen view is logged on every resume, so returning to the page counts again.
		val analytics = FirebaseAnalytics.getInstance(this.mActivity!!)
		analytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
			this.param(FirebaseAnalytics.Param.SCREEN_NAME, "report_problem_2")
			this.param(FirebaseAnalytics.Param.SCREEN_CLASS, "report_problem_2_fragment")
		}

		// Card name and image change only when a fuel card is found and a localisation exists;
		// otherwise the views keep whatever they showed before.
		if (this.core.findSelectedFuelCard(this.mActivity?.baseContext) != null) {
			val localisation = this.core.cardLocalisation
			if (localisation != null) {
				this.cardName.text = localisation.name
				this.cardImage.setImageResource(localisation.image.getImageResource(this.mActivity, "fuelcard_"))
			}
		}


		val selectedStation = this.core.selectedStation
		if (selectedStation != null) {
			this.stationName.text = selectedStation.name
			this.stationAddress.text = selectedStation.getAddress()
		}


		// Rebuilding here on each resume keeps the toggles in step with the core's saved facility
		// selection.
		this.createFacilities()

		// decide what to show on this page
		this.notAcceptedLayout.visibility = View.GONE
		// All four sections are hidden first so only the one matching the current report type is
		// shown; for any other type none is.
		this.incorrectFacilities.visibility = View.GONE
		this.incorrectLocation.visibility = View.GONE
		this.otherProblem.visibility = View.GONE

		val problemType = this.core.selectedReportType

		when(problemType) {
			ReportProblemTypes.IncorrectFacilities -> {
				this.incorrectFacilities.visibility = View.VISIBLE
			}
			ReportProblemTypes.CardNotAccepted -> {
				this.notAcceptedLayout.visibility = View.VISIBLE
			}
			ReportProblemTypes.IncorrectLocation -> {
				this.incorrectLocation.visibility = View.VISIBLE
			}
			ReportProblemTypes.OtherProblem -> {
				this.otherProblem.visibility = View.VISIBLE
			}
			else -> { }
		}
	}

	fun createFacilities() {
		this.facilityFilters.clear()
		// state reflects whether the id is already in the core's selected facility filters, so
		// the toggles open in their saved state.
		this.facilityFilters.add(FilterModel("hgv", "hgv", "ic_", state = this.core.selectedFacilityFilters.contains("hgv")))
		this.facilityFilters.add(FilterModel("adblue", "adblue", "ic_", state = this.core.selectedFacilityFilters.contains("adblue")))
		this.facilityFilters.add(FilterModel("gasoil", "gasoil", "ic_", state = this.core.selectedFacilityFilters.contains("gasoil")))
		this.facilityFilters.add(FilterModel("unleaded", "unleaded", "ic_", state = this.core.selectedFacilityFilters.contains("unleaded")))
		this.populateFilter(this.facilityFilters, this.facilityLayout)
	}

	override
	/**
	 * Rebuilds the core set from scratch, keeping a filter when it is toggled on or locked. For
	 * example, with hgv on and gasoil locked the set becomes {"hgv", "gasoil"}.
	 */
	fun updateFilter() {
		this.core.selectedFacilityFilters.clear()
		for (filter in this.facilityFilters) {
			if (filter.state || filter.locked) {
				this.core.selectedFacilityFilters.add(filter.id)
			}
		}
	}

	/**
	 * Lays out the filters as square cells in horizontal rows inside view, replacing any earlier
	 * children; nothing is added when the fragment has no activity.
	 */
	fun populateFilter(filters: ArrayList<FilterModel>, view: LinearLayout) {

		view.removeAllViews()

		val activity = this.mActivity
		if (activity != null) {
			// By default there are four cells of scaled 70 with scaled 10 gaps. Exactly five
			// filters go in one row of five with scaled 5 gaps, and on narrow screens the
			// four-per-row width shrinks to a quarter of the width left after a scaled 70 margin.
			var numPerRow = 4
			var width: Int = this.display.scaleIt(70)
			var space: Int = this.display.scaleIt(10)

			if (filters.size == 5) {
				numPerRow = 5
				space = this.display.scaleIt(5)
				width = (this.display.screenWidth - this.display.scaled(60)) / 5
			} else if (this.display.screenWidth - this.display.scaled(40) < width * 4 + this.display.scaled(30)) {
				width = (this.display.screenWidth - this.display.scaled(70)) / 4
			}

			var row = LinearLayout(this.context)
			row.orientation = LinearLayout.HORIZONTAL

			var count = 0

			// count holds the cells already in the current row. With four filters and numPerRow 4,
			// filters one to three each get a spacer after them and raise count to 3. The fourth
			// finds count at 3, closes the row without a trailing spacer and adds a square spacer
			// as the row gap.
			for (item in filters) {
				val filter = ReportProblemFilter(activity)
				filter.populate(item, activity, this)
				row.addView(filter, width, width)

				// row is full: add it and start a new one
				if (count == numPerRow - 1) {
					count = 0
					view.addView(row, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
					row = LinearLayout(this.context)
					row.orientation = LinearLayout.HORIZONTAL

					// padding between rows
					val spacer = View(activity)
					view.addView(
						spacer,
						space,
						space
					)
					continue
				}

				// padding between items
				val spacer = View(activity)
				row.addView(
					spacer,
					space,
					width
				)
				count += 1
			}

			// add the last, partly filled row
			if (count > 0) {
				// When the number of filters is an exact multiple of numPerRow, count is 0 here,
				// so no empty row is added and the last row gap stays the final child.
				view.addView(row, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
			}

		}
	}

	/**
	 * The positive button leaves the report flow and goes to the live map.
	 */
	override fun positiveClicked() {
		this.navigateTo(Fragments.Live_Map)
	}
}
