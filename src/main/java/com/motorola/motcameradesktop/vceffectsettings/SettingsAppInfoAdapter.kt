/*
 * Shows the apps for one settings screen in a RecyclerView and toggles that screen's mode on each
 * AppInfo when its row is clicked. Each holder receives onItemClick and the screen's mode. The
 * click rewrites phoneMode on the item in place and sets updated. DiffUtil matches rows by package
 * name when a new list is submitted.
 */
package com.motorola.motcameradesktop.vceffectsettings

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.motorola.motcameradesktop.db.entity.PhoneMode

class SettingsAppInfoAdapter(isCliLivePreview: Boolean, context: Context) : ListAdapter<SettingsAppInfoData, SettingsAppInfoHolder>(diffCallback) {
    /**
     * Set by setHighlightPosition, with -1 meaning none; the next bind of any row clears it, so
     * the highlight shows only if that row is the next one bound.
     */
    private var highlightPosition : Int = -1
    // This screen ticks live preview or video call effects; an app with both keeps the other.
    private val mode = if (isCliLivePreview) PhoneMode.CLI_PREVIEW_ENABLED else PhoneMode.VC_EFFECTS_ENABLED
    private val otherMode = if (isCliLivePreview) PhoneMode.VC_EFFECTS_ENABLED else PhoneMode.CLI_PREVIEW_ENABLED
    /**
     * Flips this screen's mode of the item in place and marks it updated; no new list is
     * submitted, since the holder already toggled its own checkbox.
     */
    private val onItemClick: (Int) -> Unit = { position ->
        val data = getItem(position)
        data.updated = true
        data.appInfo.run {
            // On the live preview screen, ALL_DISABLED becomes CLI_PREVIEW_ENABLED and
            // CLI_PREVIEW_ENABLED becomes ALL_DISABLED. VC_EFFECTS_ENABLED becomes the combined
            // mode, the combined mode falls back to VC_EFFECTS_ENABLED, and any other value
            // becomes mode.
            phoneMode = when (phoneMode) {
                PhoneMode.CLI_PREVIEW_WITH_VC_EFFECTS_ENABLED -> otherMode
                mode -> PhoneMode.ALL_DISABLED
                otherMode -> PhoneMode.CLI_PREVIEW_WITH_VC_EFFECTS_ENABLED
                else -> mode
            }
        }
    }

    override fun onBindViewHolder(holder: SettingsAppInfoHolder, position: Int) {
        var highlightItem = (highlightPosition == position)
        holder.bindTo(getItem(position), highlightItem)
        highlightPosition = -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingsAppInfoHolder {
        return SettingsAppInfoHolder(parent, onItemClick, mode)
    }

    fun setHighlightPosition(position: Int) {
        highlightPosition = position
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<SettingsAppInfoData>() {
            override fun areContentsTheSame(oldItem: SettingsAppInfoData, newItem: SettingsAppInfoData): Boolean {
                // Uses data class equality, so a different updated flag or icon instance also
                // counts as changed.
                return oldItem == newItem
            }

            override fun areItemsTheSame(oldItem: SettingsAppInfoData, newItem: SettingsAppInfoData): Boolean {
                return oldItem.appInfo.packageName == newItem.appInfo.packageName
            }
        }
    }
}
