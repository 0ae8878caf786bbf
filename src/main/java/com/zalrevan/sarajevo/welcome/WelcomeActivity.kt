/*
 * Shows the welcome layout and nothing else; it skips injection, as it extends AppCompatActivity
 * rather than BaseActivity.
 */
package com.zalrevan.sarajevo.welcome

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalrevan.sarajevo.R

/**
 * Says what the app is.
 */
class WelcomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
    }
}
