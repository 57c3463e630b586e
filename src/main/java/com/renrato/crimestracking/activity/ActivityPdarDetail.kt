/*
 * Displays the detail text of one daily report in a window marked secure, and closes when the back
 * image is tapped. Without a "detail" extra the text view is left empty.
 */
package com.renrato.crimestracking.activity

import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.renrato.crimestracking.ActivityMy
import com.renrato.crimestracking.R

/**
 * Shows the detail text of one daily report, passed as the String extra "detail".
 */
class ActivityPdarDetail : ActivityMy() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdar_detail)
        setContext(this)
        // FLAG_SECURE keeps screenshots and the recents preview from showing the report.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

        findViewById<TextView>(R.id.tvDetail).text = intent.getStringExtra("detail")
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }
    }
}
