/*
 * Row view holder that inflates an app icon item and forwards clicks on the whole row to the
 * adapter's callback, passing the icon view as the argument. It shows a highlight through the
 * row's hovered state.
 */
package com.motorola.motcameradesktop.vceffectsettings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.motorola.motcameradesktop.R

class SettingsFeatureMgmtHolder(parent: ViewGroup, private val onItemClicked: (View) -> Unit) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.app_item_allowed_list, parent, false),
    ) {
    private val appListItem: ViewGroup = itemView.findViewById(R.id.appListItemAllowed)
    private val icon: ImageView = itemView.findViewById(R.id.icon_allowed)

    init {
        appListItem.setOnClickListener {
            // The icon, not the row, is passed as the clicked view.
            onItemClicked.invoke(icon)
        }
    }

    fun bindTo(data: SettingsAppInfoData?, isHighlighted: Boolean) {
        // Null data leaves the row as it was last bound, including its hovered state.
        data?.let {
            icon.setImageDrawable(it.icon)
            appListItem.isHovered = isHighlighted
        }
    }
}
