/*
 * Shows a splash theme for 1.5 seconds while in the foreground, then closes itself and opens
 * ActivityMain. It passes along whether the launching intent set START_WHATS_APP to true.
 */
package com.quavolor.statusdownloader.view.activity

import android.os.Bundle

import com.quavolor.statusdownloader.R

const val START_WHATS_APP = "START_WHATS_APP"

class ActivitySplash : ActivityBase() {

    private lateinit var runnable : Runnable

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies before the window content is
        // created.
        setTheme(R.style.AppThemeSplash)
        super.onCreate(savedInstanceState)
        runnable = Runnable {
            finishActivity()
            var startWhatsApp = false
            // A missing extra or a null intent leaves startWhatsApp false.
            if(intent != null && intent.hasExtra(START_WHATS_APP)){
                startWhatsApp = intent != null && intent.getBooleanExtra(START_WHATS_APP, false)
            }
            startActivity(ActivityMain.getIntent(this@ActivitySplash, startWhatsApp))

            // setting animation
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }

    }

    override fun onResume() {
        super.onResume()
        // Posting here and removing in onPause restarts the 1.5 s wait each time the screen
        // returns and keeps the runnable from firing in the background.
        handler.postDelayed(runnable, 1500)
    }

    override fun onPause() {
        handler.removeCallbacks(runnable)
        super.onPause()
    }
}
