/*
 * Shows a map behind a bottom sheet whose content is a ViewPager of list pages, one per
 * subsection. Each page reports its points through the adapter callback into a sparse array keyed
 * by subsection index, and both that callback and page changes push the points into the
 * MapListFragment and, when enabled, the MapSliderView. Bottom sheet state decides whether the map
 * or the list is visible and what the map/list button offers. onViewCreated must set mapContainer
 * before creating the map fragment and must set the pager before configuring the sheet. The
 * refresh button requests items by location, and the results come back through itemsRetrieved to
 * the matching page.
 */
package com.obvizo.v2.core.maps.list.fragments

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.R
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.viewmodels.BrowsingModeViewModel
import com.obvizo.v2.core.common.viewmodels.SectionStatus
import com.obvizo.v2.core.common.views.bottomsheet.GBBottomSheet
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.maps.list.adapters.MapBottomSheetPagerAdapter
import com.obvizo.v2.core.maps.list.mapslider.MapSliderView
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.ButtonStyle
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate
import com.obvizo.v2.data.SettingsConstants.TemplateType
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Open so subclasses can change the sheet setup, the button and slider switches and the inset
 * layout, and it implements ItemsListener so it can receive the results of the refresh request.
 */
open class MapsBottomSheetPagerFragment : SimpleNavbarPagerFragment(), IDataManager.ItemsListener {
    private val TAG = MapsBottomSheetPagerFragment::class.java.simpleName

    companion object
    {
        // Builds the base arguments through createBundle and adds the template type under
        // "templateType", the same key that recoverBundle reads.
        fun newInstance(
            sectionId: String?,
            subsectionIndex: Int,
            templateType: TemplateType
        ): MapsBottomSheetPagerFragment {
            val fragment = MapsBottomSheetPagerFragment()
            val args = fragment.createBundle(sectionId, subsectionIndex)
            args.putSerializable("templateType", templateType)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned in onViewCreated after the page listener is installed, and that listener reads it
     * only when a page is selected.
     */
    protected lateinit var bottomSheet: GBBottomSheet
    private lateinit var mapButton: GBButtonIcon
    protected lateinit var mapContainer: FrameLayout
    protected lateinit var mapListFragment : MapListFragment
    private lateinit var mapRefreshButton: GBButtonIcon
    private lateinit var mapSliderView: MapSliderView

    private var mTemplateType: TemplateType? = null
    /**
     * Created only when null, so the adapter and its callback outlive a recreated view.
     */
    private var pagerAdapter: MapBottomSheetPagerAdapter? = null

    internal lateinit var mBrowsingModeViewModel: BrowsingModeViewModel

    //Map points by subsection index, filled by the pager fragments
    private val mMapsListItemsBySubsection = SparseArray<Any>()

    /**
     * Adds mUnderNavbarHeight to the margin already in the layout, so calling it twice on the same
     * view would shift the button down twice.
     */
    private fun customizeRefreshFloatingButton() {

        //Apply refresh button style
        val paddingGbbutton = requireContext().resources.getDimensionPixelSize(R.dimen.gbbutton_padding)
        val gradient = Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient(mSectionId)
        mapRefreshButton.background = UiUtils.createStyledBackground(
            mapRefreshButton.context,
            Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId),
            gradient,
            true,
            ButtonStyle.ROUNDED_NORMAL
        )
        mapRefreshButton.textView.setTextColor(Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId))
        mapRefreshButton.textView.text = Languages.getMapRefreshButton()

        //Update top margin of refresh floating button below the navbar
        val layoutparams = mapRefreshButton.layoutParams as ViewGroup.MarginLayoutParams
        layoutparams.topMargin = layoutparams.topMargin + mUnderNavbarHeight
        mapRefreshButton.layoutParams = layoutparams
        mapRefreshButton.setPadding(
            paddingGbbutton,
            paddingGbbutton,
            paddingGbbutton,
            paddingGbbutton
        )
    }

    /**
     * With the slider enabled, info windows are turned off and marker clicks drive the slider
     * instead.
     */
    private fun initMapFragment(){
        mapListFragment = MapListFragment(mSectionId).apply {
            disableInsetsManagment()
            if(this@MapsBottomSheetPagerFragment.isMapSliderEnabled()){
                setInfoWindowEnabled(false)
                setOnMapMarkerClickedListener {
                    // A value of -1 means no marker was chosen, so the slider closes; any other
                    // value selects that slider item.
                    if(it == -1){
                        mapSliderView.dismiss()
                    }
                    else {
                        mapSliderView.selectItem(it)
                    }
                }
            }
        }
        //Put the map fragment in the map container, in place of one kept from an earlier view
        val fragmentTransaction = childFragmentManager.beginTransaction()
        // The tag includes the transaction's hash code, so each view creation commits under a new
        // tag while replace still clears the container.
        fragmentTransaction.replace(
            mapContainer.id,
            mapListFragment,
            "map" + fragmentTransaction.hashCode()
        )
        fragmentTransaction.commit()
    }

    /**
     * listMode is true when the sheet is collapsed and the map is showing, so the button then
     * offers the list; for example, collapsed gives the getMapShowList text with the "list" icon.
     */
    private fun updateMapButton(listMode: Boolean) {
        val iconSizePx = resources.getDimensionPixelSize(R.dimen.map_detail_lv1button_icon_w)
        val showButtonEnabled = Settings.getGbsettingsSectionsShowMapButton(mSectionId)
        val styleHelper = GBButtonGlobalStyleHelper.startHelperButton(
            mapButton
        )

        mapButton.setText(if (listMode) Languages.getMapShowList() else Languages.getMapShowMap())

        styleHelper.styleButtonWithLevelAndIcon(
            1,
            showButtonEnabled,
            if (listMode) "list" else "map_button",
            iconSizePx
        )
    }

    /**
     * The bottom padding leaves room for the peeked sheet and, when shown, the slider; for
     * example, a peek of 200 px, a slider of 120 px and getPx(15) of 45 px give 365 px, or 200 px
     * without the slider.
     */
    private fun updateMapsInsets(showSlider: Boolean) {
        mapListFragment.mapPaddingBottom =
            if(showSlider) bottomSheet.bottomSheetBehavior.peekHeight +
                                    mapListFragment.resources.getDimensionPixelSize(R.dimen.maps_slider_height) +
                                    getPx(15)
                            else bottomSheet.bottomSheetBehavior.peekHeight
        mapListFragment.mapPaddingTop = mUnderNavbarHeight
    }

    /**
     * Requires pager to be set already, because it becomes the sheet's content.
     */
    protected open fun configureBottomSheet() {
        // Setup your bottom sheet component
        with(bottomSheet) {
            init(mSectionId)

            // set it's content
            setContent(pager)

            // resize the content at startup if needed
            mBackground.doOnPreDraw { background ->
                if (layoutParams.height != background.height - mUnderNavbarHeight) {
                    // The sheet fills the background minus the navbar, for example 2000 − 150 =
                    // 1850 px, and layout is requested only when the height differs.
                    layoutParams.height = background.height - mUnderNavbarHeight
                    requestLayout()
                }
            }

            //Expanded offset below the navbar
            setExpandedOffset(mUnderNavbarHeight, true)

            //Listen state changes
            onStateChange {
                // Only settled states update the button, so drags and settling do not flip its
                // label.
                if (it == BottomSheetBehavior.STATE_EXPANDED // other states are ignored
                    || it == BottomSheetBehavior.STATE_COLLAPSED
                ) {
                    updateMapButton(BottomSheetBehavior.STATE_COLLAPSED == it)
                }
                // Only one of map and list is visible at a time: the list is gone when collapsed,
                // the map is gone when expanded, and the grapple and shadow show only while the
                // sheet is not fully expanded.
                bottomSheet.bottomSheetGrapple.visibility = if(it == BottomSheetBehavior.STATE_EXPANDED) View.INVISIBLE else View.VISIBLE
                bottomSheet.content.visibility = if(it != BottomSheetBehavior.STATE_COLLAPSED) View.VISIBLE else View.GONE
                mapContainer.visibility = if(it != BottomSheetBehavior.STATE_EXPANDED) View.VISIBLE else View.GONE
                bottomSheet.enableCustomShadow(it != BottomSheetBehavior.STATE_EXPANDED)
            }

            setFadeEffectEnabled(true)
            bottomSheet.bottomSheetGrapple.visibility = View.INVISIBLE
            // Expanding is posted so it runs after layout, which makes the screen open in list
            // mode with the map hidden, matching the grapple hidden just above.
            post {
                bottomSheet.expand()
                mapContainer.visibility = View.GONE
            }
        }
    }

    /**
     * A hook that subclasses override to hide the map/list button.
     */
    protected open fun isMapButtonEnabled() : Boolean = true

    /**
     * A hook that defaults to the section setting and gates every slider action in this class.
     */
    protected open fun isMapSliderEnabled() : Boolean = Settings.getGbsettingsSectionsMapSliderEnabled(mSectionId)

    /**
     * Initialize the pager behaviour
     */
    override fun initPagerBehaviour() {
        super.initPagerBehaviour()

        pager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Posted so the newly selected page has its view before the sheet behaviour is
                // told which child scrolls.
                pager.post {
                    //Catching scrolling child
                    pagerAdapter?.let { bottomSheet.bottomSheetBehavior.updateScrollingChild(it.getItem(position).view) }
                }
                //Updating adapter
                mapListFragment.refreshMapPoints(mMapsListItemsBySubsection[position] as List<GBItem>?, position)
                // The slider is cleared and reloaded with the page's stored points; a page that
                // has not reported its points yet yields null.
                if(isMapSliderEnabled()) {
                    mapSliderView.dismiss()
                    mapSliderView.addList(mMapsListItemsBySubsection[position] as ArrayList<GBItem>?)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
    }

    /**
     * Keeps the navbar collapsed on this screen whatever the base class would choose.
     */
    override fun isNavbarCollapsed(): Boolean = true

    /**
     * The button stays hidden until a later request delivers items.
     */
    override fun itemsNotRetrieved() {
        //Hide the refresh button when items cannot be retrieved
        mapRefreshButton.visibility = View.GONE
    }

    /**
     * Results for an index at or past the page count are dropped, and the refresh button then
     * stays hidden; -1 passes that check and goes to page 0, so with 3 pages an index of 3 is
     * ignored.
     */
    override fun itemsRetrieved(itemsContainer: IDataManager.ItemsContainer?) {
        //Forward the retrieved items to the matching list page
        if(itemsContainer?.subsectionIndex!! >= pagerAdapter?.count!!) return

        pagerAdapter?.let { adapter ->
            var index = itemsContainer.subsectionIndex!!
            if (index == -1) index = 0 //no subsection index, use the first page
            if (adapter.getItem(index) is AbsBaseListFragment<*, *>) {
                (adapter.getItem(index) as AbsBaseListFragment<*, *>).itemsRetrieved(itemsContainer)
            }
        }
        // Reached only after a delivery that was in range, so the refresh button comes back once
        // results arrive.
        mapRefreshButton.visibility = View.VISIBLE
    }

    /**
     * The layout is inflated into the base class's contentView, and the view model is scoped to
     * the activity so it is shared with other fragments.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        inflater.inflate(R.layout.map_bottom_sheet_pager_fragment, contentView, true)
        mBrowsingModeViewModel =
            ViewModelProvider(requireActivity()).get(BrowsingModeViewModel::class.java)
        return view
    }

    /**
     * Recomputes button margins, sheet height and map padding whenever the screen inset state
     * changes.
     */
    override fun onScreenStateChanged(newState: InsetsManager.OnScreenState) {
        super.onScreenStateChanged(newState)
        updateViewInsets()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            mapContainer = view.findViewById(R.id.map_container)

            // Category templates apply only when subsections are enabled and there are more than
            // one; otherwise NONE is used.
            mCategoryTemplate = if(Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1)
                                Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId)
                                else CategoryTemplate.NONE

            // Needs mapContainer found above, because the transaction targets its id.
            initMapFragment()

            //Configure and init pager
            pager = requireContext().let {
                val tempPager = ViewPager(it)
                tempPager.id = R.id.viewPagerId

                if (pagerAdapter == null) {
                    pagerAdapter = MapBottomSheetPagerAdapter(
                        childFragmentManager,
                        mSectionId,
                        mTemplateType
                    ) { pointsList, viewPagerIndex ->
                        val index = if (viewPagerIndex == -1) 0 else viewPagerIndex
                        // A report for -1 is stored under page 0, which is where page changes look
                        // it up.
                        mMapsListItemsBySubsection.put(index, pointsList)
                        // Refresh the map, if the list is the currently selected one
                        if(mSubsectionIndex == viewPagerIndex){
                            // The check uses the raw index, so a -1 report updates the map only
                            // when mSubsectionIndex is also -1.
                            mapListFragment.refreshMapPoints(pointsList, viewPagerIndex)
                            mapSliderView.addList(pointsList)
                            mapSliderView.dismiss()
                        }
                    }
                }
                tempPager.adapter = pagerAdapter
                tempPager
            }

            //Listen page changes
            initPagerBehaviour()

            //Setup bottom sheet component
            bottomSheet = view.findViewById(R.id.maps_bottomsheet)
            // The pager must already exist here, because configureBottomSheet sets it as the
            // sheet's content.
            configureBottomSheet()
            // Posted so it runs after the first layout of the view.
            view.post(BottomSheetBackgroundRunnable(view, bottomSheet, this))
            mapButton = view.findViewById(R.id.display_map_or_list_btn)
            if(isMapButtonEnabled()){
                updateMapButton(false)
                mapButton.setOnClickListener {
                    bottomSheet.toggleState()
                }
            } else {
                mapButton.visibility = View.GONE
            }
            // Waits until the button has been measured, then registers its height plus both
            // margins as extra inset height, for example 48 + 2 × 16 = 80 px, and removes itself;
            // returning true lets drawing go on.
            mapButton.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        if(mapButton.measuredHeight > 0) {
                            val margin = resources.getDimensionPixelSize(R.dimen.maps_visual_button_margin_bottom)
                            InsetsManager.setAdditionalHeight(mSectionId, mapButton.measuredHeight + 2 * margin)
                            mapButton.viewTreeObserver.removeOnPreDrawListener(this)
                        }
                        return true
                    }
                })
            mapRefreshButton = view.findViewById(R.id.refresh_map_button)
            if (Settings.getGbsettingsSectionsMapRefreshButtonEnabled(mSectionId)) {
                mapRefreshButton.visibility = View.VISIBLE
                customizeRefreshFloatingButton()
                mapRefreshButton.setOnClickListener {

                    // hidden until the items are retrieved again
                    mapRefreshButton.visibility = View.GONE

                    // Results return through itemsRetrieved or itemsNotRetrieved on this fragment,
                    // using the map's current location.
                    DataManager.instance().getItemsByGeolocWithLocation(
                        this,
                        mSectionId,
                        mSubsectionIndex,
                        mapListFragment.getDisplayedLocation()
                    )
                }
            }

        // -----------------------------------------------Browsing mode handling ----------------------------------------
        viewLifecycleOwner.lifecycleScope.launch {
            // Collectors start each time the view is started and are cancelled when it stops.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Moves the pager with animation, which runs onPageSelected and refreshes the map
                // for that page.
                mBrowsingModeViewModel.subSectionIndex
                    .filterNotNull()
                    .onEach {
                        pager.setCurrentItem(it, true)
                    }
                    .launchIn(this)

                // Only status events for this section change its visibility.
                mBrowsingModeViewModel.sectionStatus
                    .filterNotNull()
                    .filter { it.sectionId == mSectionId }
                    .onEach {
                        when(it.status){
                            SectionStatus.SWITCHING_OUT -> requireView().visibility = View.GONE
                            SectionStatus.SWITCHING_IN ->{
                                requireView().visibility = View.VISIBLE
                                // The map padding is recomputed on return so that it matches
                                // whether the slider is currently showing.
                                updateMapsInsets(isMapSliderEnabled() && mapSliderView.recyclerView.visibility == View.VISIBLE)
                            }
                            else -> {}
                        }

                    }
                    .launchIn(this)

                launch { observeElementSelection() }
            }
        }

            // Assigned after the collectors are launched; the marker, adapter and collector
            // callbacks that use it rely on running after this point.
            mapSliderView = view.findViewById(R.id.map_slider_view)

            if(isMapSliderEnabled()) {
                mapSliderView.initUI(mSectionId)

                mapSliderView.setOnItemSelected { position ->
                    mapListFragment.selectMarker(position)
                }

                // The map padding follows the slider as it shows and hides.
                mapSliderView.setOnSliderVisibility { showSlider ->  updateMapsInsets(showSlider) }
            }
        }

    /**
     * Restores the template type from saved state; a failure is only logged and mTemplateType
     * keeps its current value.
     */
    override fun recoverBundle(savedInstanceState: Bundle?){
        super.recoverBundle(savedInstanceState)
        try {
            savedInstanceState?.let { mTemplateType = it.getSerializable("templateType") as TemplateType? }
        } catch (exception: Exception) {
            GBLog.d(TAG, "Failed to recover bundle")
        }
    }

    /**
     * The collapsed height is the margin plus the button height, 8 dp, the grapple and the inset,
     * for example 16 + 48 + 24 + 20 + 30 = 138 px; before the button is measured, its height
     * counts as 0.
     */
    protected open fun updateViewInsets() {

            val marginBottom = resources.getDimensionPixelSize(R.dimen.maps_visual_button_margin_bottom)
            // The bottom inset from InsetsManager is added to both the button margin and the
            // collapsed height.
            val inset = InsetsManager.getInsetValue(mSectionId, false, false, false, false)
            (mapButton.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = marginBottom + inset
            val collapsedHeight = marginBottom +
                    mapButton.measuredHeight +
                    getPx(8) +
                    GBBottomSheet.grappleHeight + inset
            // The slider below is placed getPx(15) above the collapsed sheet, using this same
            // height.
            bottomSheet.setCollapsedHeight(collapsedHeight)

            //Propagate the size to the map
            updateMapsInsets(mapSliderView.recyclerView.visibility == View.VISIBLE)

            (mapSliderView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = collapsedHeight + getPx(15)
        }
    }
