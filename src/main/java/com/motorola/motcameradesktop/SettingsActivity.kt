/*
 * Hosts the settings screens in a navigation graph whose start screen and arguments come from the
 * launching intent, and styles the toolbar and its menu. onCreate works out the CLI live-preview
 * flag and passes it, plus any package name, as the graph's start arguments. It then installs the
 * toolbar as the action bar. Back presses and the toolbar's up button first pop the navigation
 * stack and fall back to the default behaviour only when nothing is left to pop. The menu offers a
 * licence dialog that shows a bundled HTML page.
 */
package com.motorola.motcameradesktop

import android.app.AlertDialog
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.appbar.MaterialToolbar

class SettingsActivity : AppCompatActivity() {

    private var isCliPreview =  false

    override fun onBackPressed () {
        if (! findNavController(R.id.settings_nav_host_fragment).popBackStack()) {
                super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pkgName: String? = intent?.getStringExtra("list_package_name")
        // Either the dedicated intent action or a true cli_live_preview extra turns preview on,
        // while a missing intent leaves it false.
        isCliPreview = (intent?.action == "com.motorola.camera.cli.livepreview.START" || intent?.getBooleanExtra("cli_live_preview", false) == true)
        // Util.isSensiUI() overrides the flag to false whatever the intent said.
        isCliPreview = isCliPreview && !Util.isSensiUI()

        if (Util.DEBUG) Log.d(TAG, "Started with cli liveview: $isCliPreview, app package name $pkgName")
        setContentView(R.layout.settings_activity)

        (supportFragmentManager.findFragmentById(R.id.settings_nav_host_fragment) as NavHostFragment).run {
            navController.navInflater.inflate(R.navigation.settings_navigation).also {
                val bundle = Bundle()
                bundle.putBoolean("cli_live_preview", isCliPreview)
                // With a package name, the graph starts at the app management screen, or at the
                // features screen under Util.isSensiUI(). Without one, it starts at the overview.
                if (pkgName != null) {
                    bundle.putString("package_name", pkgName)
                    it.setStartDestination (if (! Util.isSensiUI()) R.id.settings_app_mgmt_screen else R.id.settings_features_mgmt_screen)
                } else {
                    it.setStartDestination (R.id.settings_overview_screen)
                }
                // The bundle becomes the start destination's arguments, so the flag and package
                // name reach the first screen.
                navController.setGraph(it, bundle)
            }
        }

        setSupportActionBar(findViewById<MaterialToolbar?>(R.id.settingsAppTopbar))
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowTitleEnabled(false)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?):  Boolean {
        // Under Util.isSensiUI() this menu resource is not inflated, so it contributes no items.
        if (!Util.isSensiUI()) menuInflater.inflate(R.menu.settings_app_menu, menu)
        val value = TypedValue()
        // Each title is wrapped in a span coloured with the theme's secondary text colour. A null
        // menu or an unresolved attribute skips this step.
        if (menu != null && theme.resolveAttribute(android.R.attr.textColorSecondary, value, true)) {
            for (i in 0 until menu.size()) {
                val menuItem = menu.getItem(i)
                val str = SpannableString(menuItem.title)
                str.setSpan(ForegroundColorSpan(value.data), 0, str.length, 0)
                menuItem.title = str
            }
        }

        // value is reused to resolve the primary text colour, which tints the toolbar's overflow
        // icon.
        if (theme.resolveAttribute(android.R.attr.textColorPrimary, value, true)) {
            val toolbar = findViewById<MaterialToolbar?>(R.id.settingsAppTopbar)
            val upArrow = toolbar?.overflowIcon
            upArrow?.colorFilter = PorterDuffColorFilter(
                value.data,
                PorterDuff.Mode.SRC_ATOP
            )
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Up is routed through onBackPressed so that it pops the settings back stack the
                // same way a back press does.
                onBackPressed()
                return true
            }

            R.id.ossLicense -> {
                val wv = WebView(this)
                wv.loadUrl("file:///android_asset/licenses.html")

                AlertDialog.Builder(this).apply {
                    setPositiveButton(android.R.string.ok) { di, _ -> di.dismiss() }
                    setView (wv)
                }.create().show()

                return  true
            }

            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    companion object {
        private val  TAG = SettingsActivity::class.java.simpleName
    }
}
