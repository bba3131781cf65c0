package com.motorola.motcameradesktop.vceffectsettings

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.motorola.motcameradesktop.db.entity.PhoneMode

class SettingsAppInfoAdapter : ListAdapter<SettingsAppInfoData, SettingsAppInfoHolder>(diffCallback) {
    private var highlightPosition : Int = -1
    /**
     * Flips the item's mode in place and marks it updated; no new list is submitted, since the
     * holder already toggled its own checkbox.
     */
    private val onItemClick: (Int) -> Unit = { position ->
        val data = getItem(position)
        data.updated = true
        data.appInfo.run {
            phoneMode = if (phoneMode == PhoneMode.ENABLED) PhoneMode.DISABLED else PhoneMode.ENABLED
        }
    }

    override fun onBindViewHolder(holder: SettingsAppInfoHolder, position: Int) {
        var highlightItem = (highlightPosition == position)
        holder.bindTo(getItem(position), highlightItem)
        // The highlight lasts for one bind: whichever position binds next clears it, even if that
        // is not the highlighted one.
        highlightPosition = -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingsAppInfoHolder {
        return SettingsAppInfoHolder(parent, onItemClick)
    }

    fun setHighlightPosition(position: Int) {
        highlightPosition = position
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<SettingsAppInfoData>() {
            override fun areContentsTheSame(oldItem: SettingsAppInfoData, newItem: SettingsAppInfoData): Boolean {
                return oldItem == newItem
            }

            override fun areItemsTheSame(oldItem: SettingsAppInfoData, newItem: SettingsAppInfoData): Boolean {
                // Rows are matched by package name.
                return oldItem.appInfo.packageName == newItem.appInfo.packageName
            }
        }
    }
}
