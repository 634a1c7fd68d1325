/*
 * Renders each ViewEntity as a row of icon and name, marking one chosen row with a selected icon,
 * a grey background and black text while the other rows get the normal icon, a transparent
 * background and white text. getView builds or reuses a row, reads the entity at that position and
 * asks getLogicalEntityNameForIndex for its label. That label may carry an "All" prefix for the
 * row matching the folder given at construction. setSelectedIndex only stores the index, and rows
 * show it the next time they are drawn.
 */
package com.philips.dynalite.envisiontouch.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.philips.dynalite.envisiontouch.R;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntity;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalFolder;
import com.philips.dynalite.envisiontouch.util.SettingsManager;
import com.philips.dynalite.envisiontouch.util.ViewEntity;

import java.util.List;

public class LogicalEntityListAdapter extends ArrayAdapter<ViewEntity> {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<ViewEntity> entities;
    /**
     * -1 matches no position, so no row is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex = -1;
    /**
     * Compared by equals against each row's entity to decide which row gets the "All" prefix.
     */
    private LogicalEntity listFolder;

    public LogicalEntityListAdapter(Context context, int resourceId,
            List<ViewEntity> entities, LogicalEntity listFolder) {
        super(context, resourceId, entities);
        this.mContext = context;
        this.entities = entities;
        this.listFolder = listFolder;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LogicalEntityListHolder holder;
        // A recycled row already carries its holder in its tag, so the view lookups run only once
        // per inflated row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.logicalentity_row, null);
            holder = new LogicalEntityListHolder();
            holder.imgEntity = (ImageView) convertView.findViewById(R.id.imgViewLogicalEntity);
            holder.txtEntity = (TextView) convertView.findViewById(R.id.TextViewLogicalEntity);
            convertView.setTag(holder);
        } else {
            holder = (LogicalEntityListHolder) convertView.getTag();
        }
        // This icon is set again in both branches below, so the selection branch decides what is
        // finally shown.
        holder.imgEntity
                .setBackgroundResource(entities.get(position).getIconImageDrawable());

        String sLogicalEntityName = getLogicalEntityNameForIndex(position);
        holder.txtEntity.setText(sLogicalEntityName);

        if (position == selectedIndex) {
            holder.imgEntity
                    .setBackgroundResource(entities.get(position).getIconSelectedImage());
            convertView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.grey_gradient_start));
            holder.txtEntity.setTextColor(Color.BLACK);

        } else {
            holder.imgEntity
                    .setBackgroundResource(entities.get(position).getIconImageDrawable());
            convertView.setBackgroundColor(Color.TRANSPARENT);
            holder.txtEntity.setTextColor(Color.WHITE);
        }

        return convertView;

    }

    /**
     * Only the row of the folder that the list shows gets the "All" prefix, and only when its name
     * is not already "All" and the all-areas setting is not NEVER_SHOW; for example "Lounge" becomes
     * "All Lounge".
     */
    private String getLogicalEntityNameForIndex(int position) {
        LogicalEntity logicalEntity = entities.get(position).getLogicalEntity();
        String sLogicalEntityName = logicalEntity.getName();
        // The exact class check excludes subclasses of LogicalFolder, and the "All" test ignores
        // case, so "all" or "ALL" is also left without the prefix.
        if (logicalEntity.getClass() == LogicalFolder.class && logicalEntity.equals(listFolder)
                && !sLogicalEntityName.equalsIgnoreCase("All")) {
            if (SettingsManager.getInstance().getAllAreasSetting() != SettingsManager.NEVER_SHOW) {
                sLogicalEntityName = "All " + sLogicalEntityName;
            }
        }
        return sLogicalEntityName;
    }


    /**
     * Only stores the index; rows pick it up when the list calls getView again, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * Holds a row's child views in the row's tag; getView fills only imgEntity and txtEntity.
     */
    static class LogicalEntityListHolder {
        public ImageView imgEntity;
        public TextView txtEntity;
        public CheckBox chkBox;
    }
}
