/*
 * Shows a static information screen whose back button closes the activity with a slide-right
 * transition.
 */
package com.jalvador.converged.ui.mfa

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.jalvador.android.youraccount.R

class AuthorisationInfoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth_info)

        findViewById<ImageView>(R.id.backButton).setOnClickListener { handleBackClick(it) }
    }

    private fun handleBackClick(view: View?) {
        // These slide-right animations mirror the slide-left ones that AuthorisationResultActivity
        // uses when it opens this screen.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
        finish()
    }
}
