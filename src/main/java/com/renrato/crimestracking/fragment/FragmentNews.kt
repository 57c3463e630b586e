/*
 * Shows a news list and an auto-cycling banner slider, each filled by its own server post issued
 * in onCreateView. The list post sends the device id and model to URL_NEWS. It parses the reply
 * into listNews and the list adapter and wires row taps to ActivityNewsDetail with that item's
 * fields. The banner post sends an empty body to URL_NEWS_BANNER and turns each item's img into a
 * slider image URL. Both posts share one loading dialog, which is shown before each post and
 * dismissed on either outcome.
 */
package com.renrato.crimestracking.fragment

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrato.crimestracking.FragmentMy
import com.renrato.crimestracking.R
import com.renrato.crimestracking.activity.ActivityNewsDetail
import com.renrato.crimestracking.adapter.AdapterNews
import com.renrato.crimestracking.adapter.SliderAdapterExample
import com.renrato.crimestracking.model.News
import com.renrato.crimestracking.model.SliderItem
import com.renrato.crimestracking.utils.Constants
import com.renrato.crimestracking.utils.JsonParser
import com.renrato.crimestracking.utils.ServiceApi
import com.renrato.crimestracking.utils.Utils
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType
import com.smarteist.autoimageslider.SliderAnimations
import com.smarteist.autoimageslider.SliderView
import org.json.JSONObject

class FragmentNews : FragmentMy() {
    private lateinit var adapterNews: AdapterNews
    /**
     * News from the last successful list load; each load clears and refills it.
     */
    var listNews = ArrayList<News>()
    /**
     * Banner items from the last banner load, used only to build slider images.
     */
    var listNewsBanner = ArrayList<News>()
    /**
     * One dialog serves both requests, so the first reply, success or failure, dismisses it even
     * while the other request is pending.
     */
    var dia: ProgressDialog? = null
    var sliderView: SliderView? = null
    private var adapter: SliderAdapterExample? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView: View = inflater.inflate(R.layout.fragment_news, container, false)
        // contexts is needed for the dialog, adapters and layout manager below, so it is set only
        // while attached.
        if (activity != null) {
            setContext(requireActivity())
        }
        dia = ProgressDialog(contexts)
        dia!!.setMessage(
            resources.getString(R.string.loading)
        )
        dia!!.setCancelable(false)
        adapterNews = AdapterNews(contexts)
        val recyclerView: RecyclerView = rootView.findViewById(R.id.list)
        recyclerView
            .setLayoutManager(
                LinearLayoutManager(
                    contexts,
                    LinearLayoutManager.VERTICAL,
                    false
                )
            )
        recyclerView.setAdapter(adapterNews)
        recyclerView.setNestedScrollingEnabled(true)
        val androidId: String? = Settings.Secure.getString(
            contexts.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        val jsonObject = JSONObject()
        // A null ANDROID_ID leaves the uuid key out, since JSONObject.put with a null value
        // removes the mapping.
        jsonObject.put("uuid", androidId)
        jsonObject.put("device_model", Utils.getDeviceName())
        dia!!.show()
        val url = Constants.URL_NEWS
        serviceConnection.post(true, url, jsonObject, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {

                val listNew = JsonParser.parseNewsList(result)
                listNews.clear()
                listNews.addAll(listNew)
                // The adapter is created fresh in this onCreateView, so it receives this
                // response's items once.
                adapterNews.addAll(listNews)
                // Taps read the item at tap time and pass its id, img, subject, title and
                // created_date as extras of the same names.
                adapterNews.setOnEventListener { position ->
                    val intent = Intent(contexts, ActivityNewsDetail::class.java)
                    intent.putExtra("id", adapterNews.getItem(position).id)
                    intent.putExtra("img", adapterNews.getItem(position).img)
                    intent.putExtra("subject", adapterNews.getItem(position).subject)
                    intent.putExtra("title", adapterNews.getItem(position).title)
                    intent.putExtra("created_date", adapterNews.getItem(position).created_date)
                    startActivity(intent)
                }
                dia!!.dismiss()
            }

            override fun fail(result: String?) {
                dia!!.dismiss()
            }
        })
        sliderView = rootView.findViewById(R.id.imageSlider)
        // The slider adapter is created before the banner request is posted, so the callback below
        // always finds a non-null adapter to renew.
        adapter = SliderAdapterExample(contexts)
        sliderView!!.setSliderAdapter(adapter!!)
        sliderView!!.setIndicatorAnimation(IndicatorAnimationType.WORM) //set indicator animation by using IndicatorAnimationType. :WORM or THIN_WORM or COLOR or DROP or FILL or NONE or SCALE or SCALE_DOWN or SLIDE and SWAP!!
        sliderView!!.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
        // The slider cycles back and forth with a 4 second delay, and the empty indicator listener
        // makes taps on the indicator do nothing.
        sliderView!!.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH)
        sliderView!!.setIndicatorSelectedColor(Color.WHITE)
        sliderView!!.setIndicatorUnselectedColor(Color.GRAY)
        sliderView!!.setScrollTimeInSec(4) //set scroll delay in seconds :
        sliderView!!.startAutoCycle()
        sliderView!!.setOnIndicatorClickListener { v -> }
        // The banner request sends an empty JSON body with no device fields.
        val jsonObjectBanner = JSONObject()
        dia!!.show()
        val urlBanner = Constants.URL_NEWS_BANNER
        serviceConnection.post(
            true,
            urlBanner,
            jsonObjectBanner,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    val listNewsnew = JsonParser.parseNewsList(result)
                    listNewsBanner.clear()
                    listNewsBanner.addAll(listNewsnew)
                    val sliderItems: MutableList<SliderItem> = ArrayList<SliderItem>()
                    // Each pass adds one image and hands the list so far to the adapter. For
                    // example, three banners give renewals with 1, 2 and 3 items, and the last
                    // holds all three; an empty reply leaves the slider unchanged.
                    for (news in listNewsBanner) {
                        val sliderItem = SliderItem()
                        // The image URL is HEAD_IMG followed directly by the item's img value.
                        sliderItem.setImageUrl(Constants.HEAD_IMG + news.img)
                        sliderItems.add(sliderItem)
                        adapter!!.renewItems(sliderItems)
                    }
                    dia!!.dismiss()
                }

                override fun fail(result: String?) {
                    dia!!.dismiss()
                }
            })
        return rootView
    }
}
