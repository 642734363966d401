package com.garneto.sport.ui.main.my

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garneto.sport.R
import com.garneto.sport.network.retrofit.MSObserver
import com.garneto.sport.network.retrofit.MSRetrofit
import com.garneto.sport.network.retrofit.MSUserService
import com.garneto.sport.network.retrofit.RxSchedulers
import com.garneto.sport.ui.BaseActivity
import com.garneto.sport.ui.main.my.bean.CalendarBean
import com.garneto.sport.ui.main.my.bean.CalendarData
import com.garneto.sport.ui.main.my.bean.DateEntity
import com.garneto.sport.ui.main.my.bean.MonthEntity
import com.garneto.sport.util.LocalUtils
import com.garneto.sport.view.adapter.RecyBaseAdapter
import com.garneto.sport.view.adapter.RecyBaseViewHolder
import com.garneto.sport.view.font.MediumTextView
import com.jaeger.library.StatusBarUtil
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The learning history, a month at a time: a calendar of the month in which the days the server
 * lists (GET learningHistory/{year}/{month}) are marked, from the account's creation month to the
 * current one, with the longest and current streaks.
 *
 * Extras (strings): "Date" the creation day "yyyy-MM-dd", "longest" and "current" the streaks.
 */
class LearningHistoryActivity : BaseActivity(), View.OnClickListener {

    /**
     * Cell types of DateEntity.type. Only TYPE_LEARNT days get the learnt look.
     */
    companion object {
        /** A cell before the month's first day. */
        const val TYPE_BLANK = 0
        /** A day with no learning. */
        const val TYPE_DAY = 1
        /** A day with learning. */
        const val TYPE_LEARNT = 2
    }

    private var tvMonth: MediumTextView? = null
    private var tvPrev: TextView? = null
    private var tvNext: TextView? = null
    private var llWeek: LinearLayout? = null

    private val days = ArrayList<DateEntity>()
    private var adapter: DayAdapter? = null

    private var locale: Locale = Locale.ENGLISH
    private var weekStart = Calendar.SUNDAY

    // Months are counted as year * 12 + (month - 1).
    private var firstMonth = 0
    /**
     * Example: index 24002 is year 24002 / 12 = 2000 and month 24002 % 12 + 1 = 3. shownMonth
     * stays between firstMonth and lastMonth.
     */
    private var lastMonth = 0
    private var shownMonth = 0

    /** "yyyy-MM-dd" of today. */
    private var today = ""

    /** The months whose history has arrived, and those being requested. */
    private val loaded = HashMap<Int, MonthEntity>()
    /**
     * A month is in pending only while its request runs; success moves it to loaded.
     */
    private val pending = HashSet<Int>()

    override fun getContentLayout(): Int {
        return R.layout.activity_learning_history
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setDarkMode(this)
        tvMonth = findViewById(R.id.tv_month)
        tvPrev = findViewById(R.id.tv_prev)
        tvNext = findViewById(R.id.tv_next)
        llWeek = findViewById(R.id.ll_week)
        findViewById<View>(R.id.back_iv).setOnClickListener(this)
        tvPrev?.setOnClickListener(this)
        tvNext?.setOnClickListener(this)

        // French calendars start on Monday, English ones on Sunday.
        if (LocalUtils.currentIsFr()) {
            locale = Locale.FRENCH
            weekStart = Calendar.MONDAY
        }

        val now = Calendar.getInstance()
        // Built like the cell keys, so the adapter can compare them as strings.
        today = dayKey(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH))
        // Calendar.MONTH counts from 0, while the creation date's month counts from 1, hence the
        // -1 only below. The creation date must be "yyyy-MM-dd": characters 0-4 are the year and
        // 5-7 the month.
        lastMonth = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH)
        // Without a creation date only the current month is shown.
        firstMonth = intent.getStringExtra("Date")?.let { it.substring(0, 4).toInt() * 12 + it.substring(5, 7).toInt() - 1 }
                ?: lastMonth
        // The screen opens on the current month.
        shownMonth = lastMonth

        findViewById<MediumTextView>(R.id.tv_longest).text = streakText(intent.getStringExtra("longest"))
        findViewById<MediumTextView>(R.id.tv_current).text = streakText(intent.getStringExtra("current"))

        initWeekHeader()
        val rvCalendar = findViewById<RecyclerView>(R.id.rv_calendar)
        // Seven columns, one per weekday, in the header's order.
        rvCalendar.layoutManager = GridLayoutManager(this, 7)
        adapter = DayAdapter()
        rvCalendar.adapter = adapter

        showMonth()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_iv -> finish()
            // Previous stops at the creation month, next at the current one.
            R.id.tv_prev -> if (shownMonth > firstMonth) {
                shownMonth--
                showMonth()
            }
            R.id.tv_next -> if (shownMonth < lastMonth) {
                shownMonth++
                showMonth()
            }
        }
    }

    /** The weekday initials, in the order of the grid's columns. */
    private fun initWeekHeader() {
        // Indexed by the Calendar constants 1 to 7 (SUNDAY is 1). Index 0 is empty.
        val names = DateFormatSymbols(locale).shortWeekdays
        for (i in 0 until 7) {
            // Column i maps to a weekday starting at weekStart. With MONDAY (2), i = 0 gives 2 and
            // i = 6 gives (2 - 1 + 6) % 7 + 1 = 1, Sunday.
            val dayOfWeek = (weekStart - 1 + i) % 7 + 1
            val tv = TextView(this)
            tv.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            tv.gravity = Gravity.CENTER
            tv.text = names[dayOfWeek].take(1).uppercase(locale)
            tv.setTextColor(ContextCompat.getColor(this, R.color.color_mind_b3FFFFFF))
            tv.textSize = 13f
            llWeek?.addView(tv)
        }
    }

    /** Shows the month at once, unmarked until its history has arrived. */
    private fun showMonth() {
        // INVISIBLE, not GONE, so the arrows keep their space and the title does not move.
        tvPrev?.visibility = if (shownMonth > firstMonth) View.VISIBLE else View.INVISIBLE
        tvNext?.visibility = if (shownMonth < lastMonth) View.VISIBLE else View.INVISIBLE
        // A month that has already arrived is shown again without a new request.
        val month = loaded[shownMonth]
        if (month != null) {
            render(month)
        } else {
            render(buildMonth(shownMonth, emptyList()))
            loadMonth(shownMonth)
        }
    }

    private fun render(month: MonthEntity) {
        tvMonth?.text = month.title
        days.clear()
        month.list?.let { days.addAll(it) }
        adapter?.notifyDataSetChanged()
    }

    private fun loadMonth(index: Int) {
        // A month already being requested is not asked for twice, for instance on quick back and
        // forth.
        if (!pending.add(index)) {
            return
        }
        // Example: index 24002 gives year 2000 and month 3 for the request.
        val year = index / 12
        val month = index % 12 + 1
        showLoading()
        MSRetrofit.getInstance().requestUser(MSUserService::class.java)
            .getHistorys(year.toString(), month.toString())
            .compose(RxSchedulers.applySchedulers())
            .compose(bindToLifecycle())
            .subscribe(object : MSObserver<CalendarBean>(this) {
                override fun onSuccess(data: CalendarBean?) {
                    // Removed in both outcomes. After a failure the month can be requested again;
                    // after success it is served from loaded.
                    pending.remove(index)
                    dismissLoading()
                    // Every day the server lists is marked. A null answer still caches an unmarked
                    // month, which is not requested again.
                    val entity = buildMonth(index, data?.calendar.orEmpty().map { CalendarData(it, TYPE_LEARNT) })
                    loaded[index] = entity
                    // The user may have moved to another month meanwhile.
                    if (index == shownMonth) {
                        render(entity)
                    }
                }

                // The month stays unmarked and is asked for again when shown again.
                override fun onFailure(code: Int, msg: String?, isShowMsg: Boolean) {
                    super.onFailure(code, msg, isShowMsg)
                    pending.remove(index)
                    dismissLoading()
                }
            })
    }

    /** The month's cells: blanks up to the first day's column, then every day. */
    private fun buildMonth(index: Int, learnt: List<CalendarData>): MonthEntity {
        val year = index / 12
        val month = index % 12 + 1
        val cal = Calendar.getInstance()
        // clear() drops the current time fields, so only the year, month and day 1 count.
        cal.clear()
        cal.set(year, month - 1, 1)
        // The number of columns before day 1. With MONDAY (2) as start and day 1 on a Sunday (1):
        // (1 - 2 + 7) % 7 = 6 blanks.
        val blanks = (cal.get(Calendar.DAY_OF_WEEK) - weekStart + 7) % 7
        // The server's days must be in the same "yyyy-MM-dd" form as dayKey to be marked.
        val learntDays = learnt.mapNotNull { it.time }.toHashSet()
        // The position of this month among those the screen can show.
        val parentPos = index - firstMonth
        val list = ArrayList<DateEntity>()
        repeat(blanks) {
            list.add(DateEntity(TYPE_BLANK, 0, null, parentPos))
        }
        for (day in 1..daysInMonth(year, month)) {
            val time = dayKey(year, month, day)
            list.add(DateEntity(if (time in learntDays) TYPE_LEARNT else TYPE_DAY, day, time, parentPos))
        }
        val title = SimpleDateFormat("MMMM yyyy", locale).format(cal.time)
        // French month names are lower case. Only the first letter is raised, as in "Mars 2000".
        return MonthEntity(title.replaceFirstChar { it.titlecase(locale) }, year, month, list)
    }

    private fun daysInMonth(year: Int, month: Int): Int {
        val cal = Calendar.getInstance()
        cal.clear()
        cal.set(year, month - 1, 1)
        // For February this gives 28 or 29, depending on the year.
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    private fun dayKey(year: Int, month: Int, day: Int): String {
        // Locale.US keeps ASCII digits whatever the device locale. Example: 2000, 3, 5 gives
        // "2000-03-05".
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day)
    }

    /** "12 days"; "-" when the profile gave no number (its text is then "null"). */
    private fun streakText(text: String?): String {
        // "12" gives "12 days". "null", blank or non-numeric text gives "-".
        val count = text?.trim()?.toIntOrNull() ?: return "-"
        return resources.getQuantityString(R.plurals.my_streak_days, count, count)
    }

    private inner class DayAdapter :
        RecyBaseAdapter<DateEntity>(this@LearningHistoryActivity, days, R.layout.item_learning_history_day) {

        override fun onBindView(holder: RecyBaseViewHolder, itemData: DateEntity, position: Int) {
            val tv = holder.getView<TextView>(R.id.tv_day)
            // Cells are recycled, so blanks must also clear the text and background.
            if (itemData.type == TYPE_BLANK) {
                tv.text = ""
                tv.background = null
                return
            }
            tv.text = itemData.date.toString()
            val learnt = itemData.type == TYPE_LEARNT
            when {
                learnt -> tv.setBackgroundResource(R.drawable.my_bg_learnt)
                // A learnt day keeps the learnt look even when it is today.
                itemData.time == today -> tv.setBackgroundResource(R.drawable.my_bg_today)
                else -> tv.background = null
            }
            tv.setTextColor(if (learnt) ContextCompat.getColor(this@LearningHistoryActivity, R.color.color_mind_all_1D1550)
                    else ContextCompat.getColor(this@LearningHistoryActivity, R.color.colorWhite))
        }
    }
}
