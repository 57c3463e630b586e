/*
 * Hosts five tabs whose content area swaps between home, calendar, apartment, news and settings
 * fragments, opening on the tab chosen by the launching intent's integer "id" extra. The five
 * fragment instances are made once in onCreate and reused by the initial selection and by each
 * tab's click handler. Each of these clears all selections with def, marks its own tab, swaps the
 * fragment and sets the title. On every resume, loadProfile shows a blocking progress dialog while
 * it requests the profile. Back must be pressed twice within two seconds to leave, and tapping
 * outside a focused text field hides the keyboard.
 */
package com.renrato.crimestracking.activity

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.renrato.crimestracking.ActivityMy
import com.renrato.crimestracking.R
import com.renrato.crimestracking.fragment.FragmentApartment
import com.renrato.crimestracking.fragment.FragmentCalendarMonth
import com.renrato.crimestracking.fragment.FragmentHome
import com.renrato.crimestracking.fragment.FragmentNews
import com.renrato.crimestracking.fragment.FragmentSetting
import com.renrato.crimestracking.utils.Constants
import com.renrato.crimestracking.utils.JsonData
import com.renrato.crimestracking.utils.ServiceApi

import org.json.JSONObject

class ActivityMenu : ActivityMy() {
    /**
     * Created in onCreate, which runs before the first onResume, so loadProfile's force-unwraps
     * find it already set.
     */
    var dia: ProgressDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_menu)
        setContext(this)
        // FLAG_SECURE keeps the window out of screenshots and shows it blank in the recent-apps
        // list.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        // Not cancelable, so it stays up until loadProfile's callback dismisses it.
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        val fragmentHome = FragmentHome()
        val fragmentCalendarMonth = FragmentCalendarMonth()
        val fragmentApartment = FragmentApartment()
        val fragmentNews = FragmentNews()
        val fragmentSetting = FragmentSetting()

        findViewById<ImageView>(R.id.btnBack).setOnClickListener { finish() }

        // Throws if the activity starts with no extras at all. If extras exist but lack "id",
        // getInt yields 0 and the home tab opens. A value outside 0 to 4 matches no branch, so the
        // content area stays empty and no tab is selected until one is tapped.
        var bundle = intent.extras!!
        when (bundle.getInt("id")) {
            0 -> {
                def()
                findViewById<TextView>(R.id.btnHome).isSelected = true
                replaceFragment(fragmentHome)
                findViewById<TextView>(R.id.tvTitle).setText("ข้อมูลคดี")
            }
            1 -> {
                def()
                findViewById<TextView>(R.id.btnCalendarMonth).isSelected = true
                replaceFragment(fragmentCalendarMonth)
                findViewById<TextView>(R.id.tvTitle).setText("ประจำวัน")
            }
            2 -> {
                def()
                findViewById<TextView>(R.id.btnApartment).isSelected = true
                replaceFragment(fragmentApartment)
                findViewById<TextView>(R.id.tvTitle).setText("สถานีตำรวจ")
            }
            3 -> {
                def()
                findViewById<TextView>(R.id.btnNews).isSelected = true
                replaceFragment(fragmentNews)
                findViewById<TextView>(R.id.tvTitle).setText("ข่าวสาร")
            }
            4 -> {
                def()
                findViewById<TextView>(R.id.btnSetting).isSelected = true
                replaceFragment(fragmentSetting)
                findViewById<TextView>(R.id.tvTitle).setText("ตั้งค่า")
            }
        }

        findViewById<TextView>(R.id.btnHome).setOnClickListener {
            def()
            findViewById<TextView>(R.id.btnHome).isSelected = true
            replaceFragment(fragmentHome)
            findViewById<TextView>(R.id.tvTitle).setText("ข้อมูลคดี")
        }
        findViewById<TextView>(R.id.btnCalendarMonth).setOnClickListener {
            def()
            findViewById<TextView>(R.id.btnCalendarMonth).isSelected = true
            replaceFragment(fragmentCalendarMonth)
            findViewById<TextView>(R.id.tvTitle).setText("ประจำวัน")
        }
        findViewById<TextView>(R.id.btnApartment).setOnClickListener {
            def()
            findViewById<TextView>(R.id.btnApartment).isSelected = true
            replaceFragment(fragmentApartment)
            findViewById<TextView>(R.id.tvTitle).setText("สถานีตำรวจ")
        }
        findViewById<TextView>(R.id.btnNews).setOnClickListener {
            def()
            findViewById<TextView>(R.id.btnNews).isSelected = true
            replaceFragment(fragmentNews)
            findViewById<TextView>(R.id.tvTitle).setText("ข่าวสาร")
        }
        findViewById<TextView>(R.id.btnSetting).setOnClickListener {
            def()
            findViewById<TextView>(R.id.btnSetting).isSelected = true
            replaceFragment(fragmentSetting)
            findViewById<TextView>(R.id.tvTitle).setText("ตั้งค่า")
        }
    }

    fun def() {
        findViewById<TextView>(R.id.btnHome).isSelected = false
        findViewById<TextView>(R.id.btnCalendarMonth).isSelected = false
        findViewById<TextView>(R.id.btnApartment).isSelected = false
        findViewById<TextView>(R.id.btnNews).isSelected = false
        findViewById<TextView>(R.id.btnSetting).isSelected = false
    }

    /**
     * Replaces whatever is in R.id.frame without adding to the back stack, so Back reaches
     * onBackPressed instead of returning to the previous tab. A null argument throws at the
     * unwrap.
     */
    fun replaceFragment(newFragment: Fragment?) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.frame, newFragment!!)
        transaction.commit()
    }

    private var doubleBackToExitPressedOnce = false
    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        }

        this.doubleBackToExitPressedOnce = true
        Toast.makeText(this, "กรุณาคลิกย้อนกลับอีกครั้งเพื่อออก", Toast.LENGTH_SHORT).show()

        // The first press sets the flag and this resets it 2000 ms later, so only a second press
        // inside that window reaches super.onBackPressed. For example, presses at 0 s and 1.5 s
        // exit, while presses at 0 s and 2.5 s only show the toast twice.
        Handler().postDelayed(Runnable { doubleBackToExitPressedOnce = false }, 2000)
    }

    override fun onResume() {
        super.onResume()
        loadProfile()
    }

    /**
     * Every outcome dismisses the dialog, because the user can't cancel it: a parsed response, a
     * response that fails to parse, or a failed request.
     */
    fun loadProfile() {
        dia!!.show()
        serviceConnection.get(true, Constants.URL_PROFILE, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    // A response that isn't JSON, or that lacks a "data" object, throws here and
                    // lands in the catch, which only dismisses the dialog.
                    var jsonObject = JSONObject(result).getJSONObject("data")
                    val backcard = JsonData.getStringData(jsonObject, "backcard")
                    val idcard = JsonData.getStringData(jsonObject, "idcard")
                    val first_name = JsonData.getStringData(jsonObject, "first_name")
                    val last_name = JsonData.getStringData(jsonObject, "last_name")
                    val birthday = JsonData.getStringData(jsonObject, "birthday")
                    dia!!.dismiss()
                } catch (e: Exception) {
                    dia!!.dismiss()
                }
            }

            override fun fail(result: String?) {
                dia!!.dismiss()
            }
        })
    }

    /**
     * Runs before any child view sees the touch. On a press outside the focused EditText's
     * on-screen bounds, it clears focus and hides the keyboard. The event is still passed to super
     * so the tapped view handles it normally.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                // getGlobalVisibleRect and rawX/rawY are both in screen coordinates, so no offset
                // is needed. For example, a field spanning y 300 to 400 and a tap at y 650 counts
                // as outside.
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
