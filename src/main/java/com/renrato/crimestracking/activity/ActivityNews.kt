/*
 * Builds a news screen with a login link, a vertical list of news rows that open a detail screen,
 * and an auto-cycling image slider. Both adapters are filled in onCreate from items built locally.
 * The slider is configured and started before its items are supplied.
 */
package com.renrato.crimestracking.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renrato.crimestracking.ActivityMy
import com.renrato.crimestracking.R
import com.renrato.crimestracking.adapter.AdapterNews
import com.renrato.crimestracking.adapter.SliderAdapterExample
import com.renrato.crimestracking.model.News
import com.renrato.crimestracking.model.SliderItem
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType
import com.smarteist.autoimageslider.SliderAnimations
import com.smarteist.autoimageslider.SliderView

class ActivityNews : ActivityMy() {
    private var adapter: SliderAdapterExample? = null
    var sliderView: SliderView? = null
    var listNews = arrayListOf<News>()
    private lateinit var adapterNews: AdapterNews

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_news)
        setContext(this)
        // FLAG_SECURE keeps this screen out of screenshots and blanks it in the recent-apps list.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

        findViewById<TextView>(R.id.tvLogin).setOnClickListener {
            // Opens the login screen on top, and this activity stays beneath it on the back stack.
            startActivity(Intent(contexts, ActivityLogin::class.java))
        }

        findViewById<LinearLayout>(R.id.btnSearch).setOnClickListener {

        }

        adapterNews = AdapterNews(contexts)
        val recyclerView = findViewById<RecyclerView>(R.id.list)
        // Vertical and not reversed, so rows appear top to bottom in list order.
        recyclerView.setLayoutManager(LinearLayoutManager(contexts, LinearLayoutManager.VERTICAL, false))
        recyclerView.setAdapter(adapterNews)
        recyclerView.setNestedScrollingEnabled(true)

        // One News instance is added five times, so all five rows share the same object and show
        // identical data.
        val news = News()
        listNews.add(news)
        listNews.add(news)
        listNews.add(news)
        listNews.add(news)
        listNews.add(news)

        adapterNews.addAll(listNews)
        // The position is not used, so every row opens the same detail screen with no extras.
        adapterNews.setOnEventListener { position ->
            startActivity(Intent(contexts, ActivityNewsDetail::class.java))
        }

        sliderView = findViewById<SliderView>(R.id.imageSlider)
        adapter = SliderAdapterExample(contexts)

        sliderView!!.setSliderAdapter(adapter!!)
        sliderView!!.setIndicatorAnimation(IndicatorAnimationType.WORM)
        sliderView!!.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
        // Back-and-forth reverses at each end instead of wrapping. With scrollTimeInSec at 4 and
        // four items, a pass 0→3 takes 12 seconds and the return to 0 another 12, so a full cycle
        // takes 24 seconds.
        sliderView!!.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH)

        sliderView!!.setIndicatorSelectedColor(Color.WHITE)
        sliderView!!.setIndicatorUnselectedColor(Color.GRAY)
        sliderView!!.scrollTimeInSec = 4
        sliderView!!.startAutoCycle()

        sliderView!!.setOnIndicatorClickListener { position ->

        }

        // Four items with ids 0 to 3. renewItems below hands them to the adapter after cycling has
        // already started.
        val list: MutableList<SliderItem> = ArrayList()

        val slider = SliderItem()
        slider.setId(0)
        list.add(slider)

        val slider1 = SliderItem()
        slider1.setId(1)
        list.add(slider1)

        val slider2 = SliderItem()
        slider2.setId(2)
        list.add(slider2)

        val slider3 = SliderItem()
        slider3.setId(3)
        list.add(slider3)

        adapter!!.renewItems(list)

    }

    /**
     * Same keyboard handling as in ActivityMenu: a press outside the focused EditText's screen
     * bounds clears its focus and hides the keyboard, and the event still goes to super.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }
}
