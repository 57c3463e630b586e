/*
 * Shows one news item passed in through the launching intent's extras: it reads the text fields
 * and an image name, loads the image with Glide and fills three text views. The back button only
 * calls finish(). The window is marked secure, so the system blocks screenshots of this screen.
 * The touch dispatch override hides the soft keyboard when a press lands outside the focused text
 * field.
 */
package com.renrato.crimestracking.activity

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.renrato.crimestracking.ActivityMy
import com.renrato.crimestracking.R
import com.renrato.crimestracking.utils.Constants

class ActivityNewsDetail : ActivityMy() {
    var id: String = ""
    var img: String = ""
    var subject: String = ""

    var newsTitle: String = ""
    var created_date: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_detail)
        setContext(this@ActivityNewsDetail)

        // Passing FLAG_SECURE as both the flags and the mask changes only that one bit and leaves
        // the other window flags as they were.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        //Get data

        val extras: Bundle = intent.getExtras() ?: Bundle()
        // Without extras (the public news screen's rows and slides) every key is missing. A
        // missing key gives null, and orEmpty() turns it into an empty text instead of failing.
        id = extras.getString("id").orEmpty()
        img = extras.getString("img").orEmpty()
        subject = extras.getString("subject").orEmpty()
        newsTitle = extras.getString("title").orEmpty()
        created_date = extras.getString("created_date").orEmpty()
        //Image
        Glide.with(contexts)
            .load(Constants.HEAD_IMG + img)
            .placeholder(R.drawable.img)
            .into(findViewById<ImageView>(R.id.iv_auto_image_slider))

        //Set text
        findViewById<TextView>(R.id.tvName).text = newsTitle
        findViewById<TextView>(R.id.tvTime).text = created_date
        findViewById<TextView>(R.id.tvDetail).text = subject

        //Button
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }
    }

    /**
     * Runs before any child view sees the event, so a press anywhere on the screen can be checked
     * here.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            val v = getCurrentFocus()
            if (v is EditText) {
                // getGlobalVisibleRect fills the rectangle in screen coordinates, which matches
                // getRawX/getRawY; getX/getY would be relative to the touched view. Example: a
                // field at (0,100)-(1080,250) and a press at raw (500,600) fall outside it, so the
                // field loses focus and the keyboard closes.
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                if (!outRect.contains(ev.getRawX().toInt(), ev.getRawY().toInt())) {
                    v.clearFocus()
                    val imm =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0)
                }
            }
        }
        // The event is always passed on, so the tapped view still gets its click.
        return super.dispatchTouchEvent(ev)
    }
}
