/*
 * Shows one day's almanac as a vertical list. A fixed list of six marker items drives an adapter,
 * and each view holder, when bound, hands its child views to fragment-level fields and then calls
 * the matching bind method to fill them from the current Almanac. The Almanac comes from the
 * activity-scoped view model's dateData. Each non-null update redraws every field a holder has
 * already handed over, and holders bound later read the same almanac at bind time. Clicks on the
 * decode item, the time label, the check-list label and the eight day-check labels go through
 * onClick by view identity and open other activities, passing the almanac or the label's text as
 * extras.
 */
package com.x.belnetor.home

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.x.belnetor.R
import com.x.belnetor.activity.AlmanacCheckListActivity
import com.x.belnetor.activity.AlmanacDayCheckActivity
import com.x.belnetor.activity.AlmanacDecodeActivity
import com.x.belnetor.activity.AlmanacTimeActivity
import com.x.belnetor.base.BaseItem
import com.x.belnetor.ui.KaiTextView
import com.x.belnetor.ui.calendarbase.Almanac
import com.x.belnetor.ui.calendarbase.HourUtil
import com.x.belnetor.ui.calendarbase.LunarFormatter
import java.util.Calendar

/**
 * Suppresses deprecation warnings for calls such as resources.getColor(int), used when colouring
 * hour rows and tag rows.
 */
@Suppress("DEPRECATION")
class AlmanacHomeFragment : Fragment(), View.OnClickListener {
//region 变量
    private val activityViewModel by lazy {
        // Scoped to the host activity, so dateData is shared with whatever else uses that
        // activity's view model. activity!! throws if the fragment is detached on first read,
        // which happens in observeAlmanac from onViewCreated.
        ViewModelProvider(activity!!).get(MainActivityViewModel::class.java)
    }
    private val viewModel by lazy {
        // Scoped to this fragment, so it is a different instance from activityViewModel even
        // though the class is the same.
        ViewModelProvider(this).get(MainActivityViewModel::class.java)
    }
    /**
     * Built with the fragment and reading items directly, so items must be filled before the
     * adapter is notified.
     */
    private val adapter = HomeAdapter()
    private val items: ArrayList<HomeItem> = ArrayList()
    /**
     * Cleared by clearCache when the view is destroyed; while it is null that clear does nothing.
     */
    private var cache: HashMap<*, *>? = null

    // 当前万年历数据，由 ViewModel 同步过来
    private var almanac: Almanac? = null
    /**
     * These view fields stay null until the holder that owns each view binds and assigns it. Every
     * bind method writes through safe calls, so a refresh before binding simply skips those views.
     * A holder that rebinds overwrites the reference, so each field tracks the most recently bound
     * view.
     */
    private var dateView: KaiTextView? = null
    private var ganzhiView: KaiTextView? = null
    private var yiView: KaiTextView? = null
    private var jiView: KaiTextView? = null
    private var timeView: KaiTextView? = null
    private var caishenView: KaiTextView? = null
    private var fushenView: KaiTextView? = null
    private var xishenView: KaiTextView? = null
    private var yangguiView: KaiTextView? = null
    private var wuxingView: KaiTextView? = null
    private var zhishenView: KaiTextView? = null
    private var pzbjView: KaiTextView? = null
    private var chongshaView: KaiTextView? = null
    private var xingxiuView: KaiTextView? = null
    private var taishenView: KaiTextView? = null
    private var jianchuView: KaiTextView? = null
    private var checkListView: KaiTextView? = null
    private var decodeView: View? = null
    private var dayCheckView1: KaiTextView? = null
    private var dayCheckView2: KaiTextView? = null
    private var dayCheckView3: KaiTextView? = null
    private var dayCheckView4: KaiTextView? = null
    private var dayCheckView5: KaiTextView? = null
    private var dayCheckView6: KaiTextView? = null
    private var dayCheckView7: KaiTextView? = null
    private var dayCheckView8: KaiTextView? = null
    private var hourGanzhiView: KaiTextView? = null
    private var hourShaView: KaiTextView? = null
    private var hourYiText: KaiTextView? = null
    private var hourJiText: KaiTextView? = null
    private var xiCaiShenView: KaiTextView? = null
    private var hourYiView: KaiTextView? = null
    private var hourJiView: KaiTextView? = null
    private var hourLayout: LinearLayout? = null
    private var currentHourView: KaiTextView? = null
    private var jishenGroup: ViewGroup? = null
    private var xiongshaGroup: ViewGroup? = null

    companion object {
        /**
         * Extra keys under which this fragment puts the serialized almanac and the tapped label
         * text when starting other activities.
         */
        val almanacDataKey = "almanac_data"
        val almanacNameKey = "almanac_name"
    }

//endregion

//region [c]生命周期
@SuppressLint("SetTextI18n")
private fun observeAlmanac() {
    // The observer is tied to viewLifecycleOwner, so it is removed with the view and gets the
    // latest value when the view starts. A null date, or a date without an almanac, sets almanac
    // to null but leaves the views showing the previous values, because a redraw only happens for
    // a non-null almanac.
    activityViewModel.dateData.observe(viewLifecycleOwner) { date ->
        almanac = date?.almanac

        if (almanac != null) { refreshAll() }
    }
}

    private fun refreshAll() {
        // Redraws all four sections, each limited to the views whose holders have already bound.
        bindDate(); bindYiJi(); bindHours(); bindStars()
    }

    private fun bindDate() {
        // Both resources are used as format patterns. The first takes lunar month and lunar date;
        // the second takes year ganzhi, formatted lunar year, month ganzhi, day ganzhi and week,
        // in that order.
        val monthDayText = getString(R.string.almanac_date)
        val yearMonthDay = getString(R.string.almanac_date_info)
        val lunarMonthDay = String.format(monthDayText, almanac?.lunarMonth, almanac?.lunarDate)
        // lunarYear is converted with toInt before LunarFormatter.formatYear; when the almanac or
        // its lunar year is null, null is passed in that position.
        val ganzhiText = String.format(
            yearMonthDay,
            almanac?.yearGanZhi,
            almanac?.lunarYear?.let { LunarFormatter.formatYear(it.toInt()) },
            almanac?.monthGanZhi,
            almanac?.dateGanZhi,
            almanac?.week
        )
        dateView?.text = lunarMonthDay
        ganzhiView?.text = ganzhiText
    }

    // 当日宜忌
    private fun bindYiJi() {
        // Commas become two spaces, e.g. "a,b" shows as "a  b". Only a null value falls back to
        // the kong string; an empty string stays empty.
        yiView?.text = almanac?.dateYi?.replace(",", "  ") ?: getString(R.string.kong)
        jiView?.text = almanac?.dateJi?.replace(",", "  ") ?: getString(R.string.kong)
    }

    // 时辰吉凶
    private fun bindHours() {
        // The index is taken from the wall-clock hour when this runs, so the highlight does not
        // move until bindHours runs again. Each split list read with this index must have more
        // entries than the index, or List.get throws IndexOutOfBoundsException.
        val currentHourIndex = HourUtil.getHourIndex(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
        val hourJxList = almanac?.hourJX?.split(",")
        val hourShaList = almanac?.hourShafang?.split(",")
        val hourYiList = almanac?.hourYi?.split(",")
        val hourJiList = almanac?.hourJi?.split(",")
        val xiShenList = almanac?.hourXishen?.split(",")
        val caiShenList = almanac?.hourCaishen?.split(",")
        val hourGanZhiList = HourUtil.getHourGanzhiList()
        currentHourView?.text =
            String.format(getString(R.string.almanac_good_bad_current_hour), HourUtil.getHourGanzhi(currentHourIndex))
        hourGanzhiView?.text = HourUtil.getHourGanzhi(currentHourIndex)
        hourShaView?.text = HourUtil.getHourLuck(currentHourIndex)
        // The label fields named for yi and ji actually receive the hourJX entry and the
        // hourShafang entry for the current hour.
        hourYiText?.text = hourJxList?.get(currentHourIndex)
        hourJiText?.text = hourShaList?.get(currentHourIndex)
        xiCaiShenView?.text = String.format(getString(R.string.almanac_time_xi_cai_shen), xiShenList?.get(currentHourIndex), caiShenList?.get(currentHourIndex))

        // A missing list gives "", and an empty entry (index 1 of "a,,c") is also empty; both show
        // the kong string.
        val yiText = hourYiList?.get(currentHourIndex) ?: ""
        hourYiView?.text = yiText.takeIf(String::isNotEmpty) ?: getString(R.string.kong)

        val jiText = hourJiList?.get(currentHourIndex) ?: ""
        hourJiView?.text = jiText.takeIf(String::isNotEmpty) ?: getString(R.string.kong)

        // 为每个时辰添加子项
        hourLayout?.removeAllViews()
        // The container is emptied first so rebinding does not append a second row of hours. One
        // child is added per ganzhi that HourUtil returns, so hourJxList needs at least that many
        // entries.
        for (i in hourGanZhiList.indices) {
            // 时辰子项
            val childLayout = LayoutInflater.from(context)
                .inflate(R.layout.layout_alma_home_hour_setting_child, hourLayout, false)

            val hourNameView = childLayout.findViewById<KaiTextView>(R.id.tv_child_text0)
            val hourLuckView = childLayout.findViewById<KaiTextView>(R.id.tv_child_text1)
            // If hourJX is null, every child shows the almanac_time_hour_ji text.
            val hourLuck = hourJxList?.get(i) ?: getString(R.string.almanac_time_hour_ji)
            hourNameView.text = hourGanZhiList[i]

            hourLuckView.text = hourLuck
            // The current hour gets yellow text and the highlight background. Other hours turn red
            // only when their entry is exactly "凶", so the current hour is never red.
            if (i == currentHourIndex) {
                hourNameView.setTextColor(resources.getColor(R.color.color_yellow))
                hourLuckView.setTextColor(resources.getColor(R.color.color_yellow))
                childLayout.setBackgroundResource(R.drawable.home_shape_hour_current)
            } else {
                if (hourLuck == "凶") {
                    hourLuckView.setTextColor(resources.getColor(R.color.color_red))
                }
            }
            // 添加到父容器，设置weight=1使均分宽度
            hourLayout?.addView(childLayout, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f  // 均分权重
            ))
        }
    }

    private fun bindStars() {
        caishenView?.text = almanac?.dateCaishen
        fushenView?.text = almanac?.dateFushen
        xishenView?.text = almanac?.dateXishen
        yangguiView?.text = almanac?.dateYanggui
        wuxingView?.text = almanac?.wuxing
        zhishenView?.text = almanac?.zhishen
        // Each pzbj entry goes on its own line, while chongsha entries are separated by single
        // spaces.
        pzbjView?.text = almanac?.pzbj?.replace(",", "\n")
        chongshaView?.text = almanac?.chongsha?.replace(",", " ")
        xingxiuView?.text = almanac?.xingxiu
        // Both groups are cleared here because fillTags only appends. With two columns and the
        // default maxCount of 4 rows, each group shows at most eight tags.
        jishenGroup?.removeAllViews()
        xiongshaGroup?.removeAllViews()
        fillTags(almanac?.jishen, 2, jishenGroup)
        taishenView?.text = almanac?.taishen
        jianchuView?.text = almanac?.jianchu
        fillTags(almanac?.xiongsha, 2, xiongshaGroup)
    }

    /**
     * The six items are added in a fixed order, and that order sets the row order, because
     * getItemViewType maps each item class to one holder type. Holders built from this read
     * whatever almanac is present when they bind.
     */
    private fun setupRecycler(view: View) {
        val recyclerView: RecyclerView = view.findViewById(R.id.recyclerview)
        val linearLayoutManager = LinearLayoutManager(recyclerView.context)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        items.clear()
        items.add(HeaderItem())
        items.add(TwoColumnItem())
        items.add(DetailItem())
        items.add(ShenItem())
        items.add(HourItem())
        items.add(CheckItem())
        // The whole list is replaced, so a full data-set change is signalled instead of per-item
        // inserts.
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflating with a null root means layout params declared on the layout's root element are
        // not applied to the returned view.
        return inflater.inflate(R.layout.layout_alma_home, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is registered before the date is requested, and the refresh is skipped when
        // there is no context. The recycler is set up last; its holders bind on layout and read
        // the almanac then.
        observeAlmanac()
        context?.let { activityViewModel.refreshSelectedDate(it) }
        setupRecycler(view)
    }
    
    /**
     * Joins comma-separated tags `columns` at a time with two spaces and adds one centered text
     * view per row, a trailing partial row included. Example with `columns` 2: "a,b,c,d,e" gives
     * "a  b", "c  d" and "e". A null or empty string adds nothing. The group is not cleared here.
     */
    private fun fillTags(
        tagString: String?,
        columns: Int,
        parent: ViewGroup ?,
        maxCount: Int = 4
    ) {
        // Splitting "" yields one empty tag; the isNotEmpty check below keeps it from producing a
        // row.
        val tags = tagString?.split(",").orEmpty()
        var currentContent: String = ""
        for (i in tags.indices) {
            // Position within the current row: with columns 2, i = 4 gives column 0, which starts
            // a new row with tags[4].
            val column = i % columns
            if (column == 0) {
                currentContent = tags[i]
            } else {
                currentContent = currentContent + "  " + tags[i]
            }
            // A row is emitted when it fills its last column, or at the final tag for a partial
            // row.
            if (column == columns - 1 || (i == tags.size - 1 && currentContent.isNotEmpty())) {
                // With no context (fragment detached) the row is built but never added.
                val currentTextView = context?.let { KaiTextView(it) }
                if (currentTextView != null) {
                    currentTextView.gravity = Gravity.CENTER
                    currentTextView.setTextColor(resources.getColor(R.color.light_gray))
                    currentTextView.setText(currentContent)
                    parent?.addView(currentTextView)
                    // The count covers every child of the group, including ones it held before
                    // this call, so filling stops once the group holds maxCount views. With a null
                    // group the count is 0 and the loop never stops early.
                    if ((parent?.childCount ?: 0) >= maxCount) {
                        break
                    }
                }
            }
        }
    }
//endregion

//region [自定义视图]
    open class HomeItem : BaseItem()

    /**
     * The marker item classes carry no data; only their runtime type matters, to getItemViewType.
     */
    class TwoColumnItem : HomeItem()

    /**
     * bind receives the position, but the holders shown ignore it and render from fragment state.
     */
    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        abstract fun bind(position: Int)

    }

    class HeaderItem : HomeItem() {
    }

    class DetailItem : HomeItem() {
        
    }

    class ShenItem : HomeItem() {
    }

    class CheckItem : HomeItem() {
    }

    class HourItem : HomeItem() {
    }

    /**
     * Used for view type 0, which getItemViewType returns only for a HomeItem subclass it does not
     * list. It wraps an empty View and only logs when bound.
     */
    class UnknownViewHolder(itemView: View) : BaseViewHolder(itemView) {

        override fun bind(position: Int) {
            Log.e("!!!", "未知的viewType类型 万年历首页")

        }

    }

    /**
     * An inner class so bind can assign the fragment's view fields. The labels are looked up once
     * when the holder is created.
     */
    inner class HeaderViewHolder(view: View) :
        BaseViewHolder(view) {

        private val dateLabel: KaiTextView? =
            view.findViewById(R.id.view_date)
        private val ganzhiLabel: KaiTextView? =
            view.findViewById(R.id.view_ganzhi)

        /**
         * Hands the date labels to the fragment, then fills them from the current almanac.
         */
        override fun bind(position: Int) {
            dateView = dateLabel
            dateView?.setBold(true)
            ganzhiView = ganzhiLabel
            bindDate()
        }

    }

    inner class TwoColumnViewHolder(view: View) :
        BaseViewHolder(view) {

        private val yiLabel: KaiTextView? =
            view.findViewById(R.id.view_yi)
        private val jiLabel: KaiTextView? =
            view.findViewById(R.id.view_ji)

        /**
         * Hands the yi and ji labels to the fragment, then fills them with today's lists.
         */
        override fun bind(position: Int) {
            yiView = yiLabel
            jiView = jiLabel
            bindYiJi()
        }

    }

    /**
     * Holds the check-list label and the eight day-check labels con_0 to con_7. All of them are
     * made bold and routed to the fragment's onClick.
     */
    inner class DetailViewHolder(view: View) : BaseViewHolder(view) {

        private val checkTitle: KaiTextView? =
            view.findViewById(R.id.view_home_check)
        private val checkListLabel: KaiTextView? =
            view.findViewById(R.id.view_check_list)
        private val dayCheckLabel1: KaiTextView? =
            view.findViewById(R.id.con_0)
        private val dayCheckLabel2: KaiTextView? =
            view.findViewById(R.id.con_1)
        private val dayCheckLabel3: KaiTextView? =
            view.findViewById(R.id.con_2)
        private val dayCheckLabel4: KaiTextView? =
            view.findViewById(R.id.con_3)
        private val dayCheckLabel5: KaiTextView? =
            view.findViewById(R.id.con_4)
        private val dayCheckLabel6: KaiTextView? =
            view.findViewById(R.id.con_5)
        private val dayCheckLabel7: KaiTextView? =
            view.findViewById(R.id.con_6)
        private val dayCheckLabel8: KaiTextView? =
            view.findViewById(R.id.con_7)

        override fun bind(position: Int) {
            checkTitle?.setBold(true)
            checkListView = checkListLabel
            checkListView?.setBold(true)
            dayCheckView1 = dayCheckLabel1
            dayCheckView1?.setBold(true)
            dayCheckView2 = dayCheckLabel2
            dayCheckView2?.setBold(true)
            dayCheckView3 = dayCheckLabel3
            dayCheckView3?.setBold(true)
            dayCheckView4 = dayCheckLabel4
            dayCheckView4?.setBold(true)
            dayCheckView5 = dayCheckLabel5
            dayCheckView5?.setBold(true)
            dayCheckView6 = dayCheckLabel6
            dayCheckView6?.setBold(true)
            dayCheckView7 = dayCheckLabel7
            dayCheckView7?.setBold(true)
            dayCheckView8 = dayCheckLabel8
            dayCheckView8?.setBold(true)
            // These !! calls require the detail layout to contain every one of these ids; a
            // missing one throws NullPointerException during bind.
            checkListView!!.setOnClickListener(this@AlmanacHomeFragment)
            dayCheckView1!!.setOnClickListener(this@AlmanacHomeFragment)
            dayCheckView2!!.setOnClickListener(this@AlmanacHomeFragment)
            dayCheckView3!!.setOnClickListener(this@AlmanacHomeFragment)
            dayCheckView4!!.setOnClickListener(this@AlmanacHomeFragment)
            dayCheckView5!!.setOnClickListener(this@AlmanacHomeFragment)
            dayCheckView6!!.setOnClickListener(this@AlmanacHomeFragment)
            dayCheckView7!!.setOnClickListener(this@AlmanacHomeFragment)
            dayCheckView8!!.setOnClickListener(this@AlmanacHomeFragment)

        }

    }

    /**
     * Holds the current-hour views and the hourLayout container that bindHours fills with one
     * child per ganzhi.
     */
    inner class ShenViewHolder(view: View) :
        BaseViewHolder(view) {
        private val shenTitle: KaiTextView? =
            view.findViewById(R.id.view_shen)
        private val currentHourLabel: KaiTextView? =
            view.findViewById(R.id.view_current_hour)
        private val timeLabel: KaiTextView? =
            view.findViewById(R.id.view_hour_text_0)
        private val hourGanzhiLabel: KaiTextView? =
            view.findViewById(R.id.view_hour_text_1)
        private val hourShaLabel: KaiTextView? =
            view.findViewById(R.id.view_hour_text_2)
        private val hourYiLabel: KaiTextView? =
            view.findViewById(R.id.view_hour_text_3)
        private val hourJiLabel: KaiTextView? =
            view.findViewById(R.id.view_hour_text_4)
        private val xiCaiShenLabel: KaiTextView? =
            view.findViewById(R.id.view_hour_text_5)
        private val hourYiValueLabel: KaiTextView? =
            view.findViewById(R.id.view_hour_text_6)
        private val hourJiValueLabel: KaiTextView? =
            view.findViewById(R.id.view_hour_text_7)
        private val hourContainer: LinearLayout? =
            view.findViewById(R.id.con_16)

        override fun bind(position: Int) {
            shenTitle?.setBold(true)
            currentHourView = currentHourLabel
            timeView = timeLabel
            timeView?.setBold(true)
            // Tapping this label reaches onClick, which opens AlmanacTimeActivity with the
            // almanac.
            timeView?.setOnClickListener(this@AlmanacHomeFragment)
            hourGanzhiView = hourGanzhiLabel
            hourGanzhiView?.setBold(true)
            hourShaView = hourShaLabel
            xiCaiShenView = xiCaiShenLabel
            hourJiText = hourJiLabel
            hourJiText?.setBold(true)
            hourYiText = hourYiLabel
            hourYiView = hourYiValueLabel
            hourJiView = hourJiValueLabel
            hourLayout = hourContainer
            bindHours()
        }

    }

    /**
     * Holds the single-value deity labels and the two tag containers filled by bindStars; the
     * title labels are only made bold.
     */
    inner class HourViewHolder(view: View) : BaseViewHolder(view){
        private val caishenLabel: KaiTextView? =
            view.findViewById(R.id.view_text_cai_shen)
        private val fushenLabel: KaiTextView? =
            view.findViewById(R.id.view_text_pi_shen)
        private val xishenLabel: KaiTextView? =
            view.findViewById(R.id.view_cai_shen)
        private val yangguiLabel: KaiTextView? =
            view.findViewById(R.id.view_yang_gui)
        private val wuxingLabel: KaiTextView? =
            view.findViewById(R.id.view_wuxing)
        private val zhishenLabel: KaiTextView? =
            view.findViewById(R.id.view_zhi_shen)
        private val pzbjLabel: KaiTextView? =
            view.findViewById(R.id.view_text_zhi_shen)
        private val chongshaLabel: KaiTextView? =
            view.findViewById(R.id.view_rong_hao)
        private val xingxiuLabel: KaiTextView? =
            view.findViewById(R.id.view_xing_xiu)
        private val jishenContainer: LinearLayout? =
            view.findViewById(R.id.con_jishen)
        private val taishenLabel: KaiTextView? =
            view.findViewById(R.id.view_text_tai_shen)
        private val jianchuLabel: KaiTextView? =
            view.findViewById(R.id.view_jian_chu)
        private val xiongshaContainer: LinearLayout? =
            view.findViewById(R.id.con_xiongsha)
        private val xiShenTitle: KaiTextView? =
            view.findViewById(R.id.view_text_xi_shen)
        private val caiShenTitle: KaiTextView? =
            view.findViewById(R.id.view_text_cai_shen1)
        private val yinShenTitle: KaiTextView? =
            view.findViewById(R.id.view_yin_shen)
        private val yangGuiTitle: KaiTextView? =
            view.findViewById(R.id.view_text_yang_gui)
        private val twTitle: KaiTextView? =
            view.findViewById(R.id.view_text_tw)
        private val zhiShenTitle: KaiTextView? =
            view.findViewById(R.id.view_text_zhi_shen1)
        private val pzbjTitle: KaiTextView? =
            view.findViewById(R.id.view_text_pzbj)
        private val jishenTitle: KaiTextView? =
            view.findViewById(R.id.view_text_jishen)
        private val zhishenHeader: KaiTextView? =
            view.findViewById(R.id.view_text_zhishen)
        private val taishenTitle: KaiTextView? =
            view.findViewById(R.id.view_text_taishen)
        private val jianchuTitle: KaiTextView? =
            view.findViewById(R.id.view_text_jianchu)
        private val jishenHeader: KaiTextView? =
            view.findViewById(R.id.view_text_jishen1)
        private val xiongshaTitle: KaiTextView? =
            view.findViewById(R.id.view_text_xiongsha)

        /**
         * Assigns the value views and tag groups before bindStars, so the redraw targets this
         * holder's views.
         */
        override fun bind(position: Int) {
            caishenView = caishenLabel
            fushenView = fushenLabel
            xishenView = xishenLabel
            yangguiView = yangguiLabel
            wuxingView = wuxingLabel
            zhishenView = zhishenLabel
            pzbjView = pzbjLabel
            chongshaView = chongshaLabel
            xingxiuView = xingxiuLabel
            jishenGroup = jishenContainer
            taishenView = taishenLabel
            jianchuView = jianchuLabel
            xiongshaGroup = xiongshaContainer
            xiShenTitle?.setBold(true)
            caiShenTitle?.setBold(true)
            yinShenTitle?.setBold(true)
            yangGuiTitle?.setBold(true)
            twTitle?.setBold(true)
            zhiShenTitle?.setBold(true)
            pzbjTitle?.setBold(true)
            jishenTitle?.setBold(true)
            zhishenHeader?.setBold(true)
            taishenTitle?.setBold(true)
            jianchuTitle?.setBold(true)
            jishenHeader?.setBold(true)
            xiongshaTitle?.setBold(true)
            bindStars()
        }

    }

    /**
     * An inner class so it can read items and construct the inner view holders.
     */
    inner class HomeAdapter : RecyclerView.Adapter<BaseViewHolder>() {

        override fun getItemCount() = items.size

        /**
         * Each holder renders from fragment state rather than from the item at this position.
         */
        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            holder.bind(position)
        }

        /**
         * Types 1 to 6 follow the marker classes; 0 is the fallback for an unlisted HomeItem.
         */
        override fun getItemViewType(position: Int): Int {
            return when (items[position]) {
                is HeaderItem -> 1
                is TwoColumnItem -> 2
                is DetailItem -> 3
                is ShenItem -> 4
                is HourItem -> 5
                is CheckItem -> 6
                else -> 0
            }
        }

        /**
         * Each layout is inflated against the parent without attaching it, since RecyclerView
         * attaches the view itself.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseViewHolder {
            when (viewType) {
                1 -> return HeaderViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.layout_alma_home_header, parent, false)
                )
                2 -> return TwoColumnViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.layout_alma_home_two_column, parent, false)
                )
                3 -> return DetailViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.layout_alma_home_detail, parent, false)
                )
                4 -> return ShenViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.layout_alma_home_shen, parent, false)
                )
                5 -> return HourViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.layout_alma_home_hour_setting, parent, false)
                )
                6 -> return CheckViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.layout_alma_home_check, parent, false)
                )
                else -> return UnknownViewHolder(View(context))
            }
        }

    }

    /**
     * The whole item view becomes the decode click target compared in onClick.
     */
    inner class CheckViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(position: Int) {
            decodeView = itemView
            decodeView!!.setOnClickListener(this@AlmanacHomeFragment)
        }

    }

    /**
     * Starts AlmanacCheckListActivity with the label's text under almanacNameKey. The cast
     * requires the text to be a String instance, so a Spanned or other CharSequence throws
     * ClassCastException; a null view puts null.
     */
    fun openCheckList(textView: KaiTextView?) {
        val intent = Intent(context, AlmanacCheckListActivity::class.java)
        val bundle = Bundle()
        bundle.putString(
            almanacNameKey,
            textView?.text as String?
        )
        intent.putExtras(bundle)
        // Skipped when the fragment has no context.
        context?.startActivity(intent)
    }

//endregion

//region [xxx]按钮响应
    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the view is gone; the view fields keep their last references until holders
        // rebind.
        clearCache()
    }

    fun clearCache() {
        cache?.clear()
    }

    /**
     * Uses identity (===) against the fields, which point at the most recently bound views, so
     * only those instances match.
     */
    override fun onClick(v: View?) {
        when {
            v === decodeView -> {
                val intent = Intent(context, AlmanacDecodeActivity::class.java)
                val bundle = Bundle()
                // The almanac may still be null here; otherwise it is stored as a serialized
                // extra.
                bundle.putSerializable(almanacDataKey, almanac)
                intent.putExtras(bundle)
                context?.startActivity(intent)
            }

            v === timeView -> {
                val intent = Intent(context, AlmanacTimeActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable(almanacDataKey, almanac)
                intent.putExtras(bundle)
                context?.startActivity(intent)
            }

            v === checkListView -> {
                openCheckList(checkListView)
            }

            // All eight day-check labels open the same activity, and the tapped label's text is
            // passed as the name. This needs the same String cast as openCheckList.
            v === dayCheckView1 || v === dayCheckView2 || v === dayCheckView3 || v === dayCheckView4 || v === dayCheckView5 || v === dayCheckView6 || v === dayCheckView7 || v === dayCheckView8 -> {
                val intent = Intent(context, AlmanacDayCheckActivity::class.java)
                val bundle = Bundle()
                bundle.putString(
                    almanacNameKey,
                    (v as KaiTextView?)?.text as String?
                )
                intent.putExtras(bundle)
                context?.startActivity(intent)
            }
        }
    }
//endregion
}
