/*
 * Binds app entries to icon rows in a RecyclerView, diffing lists first by package name and then
 * by equals. Clicking any row navigates to the app management screen and passes along the
 * cli_live_preview flag the adapter was built with. One position can be marked so that a single
 * bind draws it highlighted.
 */
package com.motorola.motcameradesktop.vceffectsettings

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.navigation.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.motorola.motcameradesktop.R

class SettingsFeatureMgmtAdapter(private val isCliLivePreview: Boolean) :
    ListAdapter<SettingsAppInfoData, SettingsFeatureMgmtHolder>(diffCallback) {

    /**
     * One lambda is shared by all holders, and the view passed in is used only to find the
     * NavController from its hierarchy.
     */
    private val onItemClick = { view: View ->
        val bundle = Bundle()
        bundle.putBoolean("cli_live_preview", isCliLivePreview)
        view.findNavController()
            .navigate(R.id.action_settings_features_mgmt_screen_to_settings_app_mgmt_screen, bundle)
    }
    private var highlightPosition = RecyclerView.NO_POSITION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingsFeatureMgmtHolder {
        return SettingsFeatureMgmtHolder(parent, onItemClick)
    }

    override fun onBindViewHolder(holder: SettingsFeatureMgmtHolder, position: Int) {
        val isHighlighted = position == highlightPosition
        holder.bindTo(getItem(position), isHighlighted)
        // Any bind clears the mark, so the highlight shows only if the marked row is the next one
        // bound. A later rebind of that row draws it unhighlighted.
        highlightPosition = RecyclerView.NO_POSITION
    }

    fun setHighlightPosition(position: Int) {
        highlightPosition = position
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<SettingsAppInfoData>() {
            override fun areItemsTheSame(
                oldItem: SettingsAppInfoData,
                newItem: SettingsAppInfoData
            ): Boolean = oldItem.appInfo.packageName == newItem.appInfo.packageName

            override fun areContentsTheSame(
                oldItem: SettingsAppInfoData,
                newItem: SettingsAppInfoData
            ): Boolean = oldItem == newItem
        }
    }
}
