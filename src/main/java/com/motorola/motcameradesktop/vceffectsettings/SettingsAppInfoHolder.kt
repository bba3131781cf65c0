/*
 * Inflates one app row and binds it to a SettingsAppInfoData for a single screen mode. Clicks on
 * the row or on its checkbox both pass adapterPosition to the adapter's callback, which changes
 * the mode on the item. The holder only keeps the checkbox in step with that change.
 */
package com.motorola.motcameradesktop.vceffectsettings

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.motorola.motcameradesktop.R
import com.motorola.motcameradesktop.db.entity.PhoneMode

class SettingsAppInfoHolder(parent: ViewGroup, onClickListener: (Int) -> Unit, private val mode: PhoneMode) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.app_item, parent, false)) {
    private val appListItem = itemView.findViewById<ViewGroup>(R.id.appListItem)
    private val nameView = itemView.findViewById<TextView>(R.id.name)
    private val icon = itemView.findViewById<ImageView>(R.id.icon)
    private val checkbox = itemView.findViewById<CheckBox>(R.id.checkbox)
    private val onItemClicked = onClickListener

    init {
        appListItem.setOnClickListener {
            // A row click does not toggle the checkbox by itself, so it is flipped here to match
            // the mode change the callback makes.
            checkbox.isChecked = checkbox.isChecked.not()
            onItemClicked.invoke(adapterPosition)
        }

        // The checkbox toggles itself on click, so only the callback is needed.
        checkbox.setOnClickListener {
            onItemClicked.invoke(adapterPosition)
        }
    }

    fun bindTo(data: SettingsAppInfoData?, highlightItem: Boolean) {
        data?.run {
            nameView.text = appInfo.labelName
            this@SettingsAppInfoHolder.icon.setImageDrawable(data.icon)
            // Packages in the disallow array are greyed out and take no clicks; enabled is reset
            // on every bind because holders are reused for other rows.
            this@SettingsAppInfoHolder.icon.context.resources.getStringArray(R.array.phone_mode_disallow).run {
                contains(data.appInfo.packageName).let {
                    if(it) {
                        checkbox.isEnabled = false
                        nameView.isEnabled = false
                        appListItem.isEnabled = false
                    } else {
                        checkbox.isEnabled = true
                        nameView.isEnabled = true
                        appListItem.isEnabled = true
                    }
                }
            }
            // Checked when this screen's mode is on, either alone or together with the other mode.
            checkbox.isChecked = (data.appInfo.phoneMode == mode || data.appInfo.phoneMode == PhoneMode.CLI_PREVIEW_WITH_VC_EFFECTS_ENABLED)
            appListItem.isHovered = highlightItem
        }
    }
}
