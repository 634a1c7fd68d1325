/*
 * Shows LogicalEntity names as text rows. One row can be marked selected with the selected text
 * colour on a white background, while the rest show white text on translucent white. The chosen
 * position is kept in selectedIndex, which getView reads for each row and getSelectedEntity uses
 * to return the matching entity.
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

import java.util.List;

public class LogicalPresetListAdapter extends ArrayAdapter<LogicalEntity> {
    private LayoutInflater mInflater;
    private List<LogicalEntity> entities;
    private int selectedIndex = -1;

    public LogicalPresetListAdapter(Context context, int resourceId, List<LogicalEntity> entities) {
        super(context, resourceId, entities);
        this.entities = entities;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LogicalPresetListHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.logicalnode_row, null);
            holder = new LogicalPresetListHolder();
            holder.txtEntity = (TextView) convertView.findViewById(R.id.TextViewLogicalNode);
            convertView.setTag(holder);
        } else {
            holder = (LogicalPresetListHolder) convertView.getTag();
        }

        holder.txtEntity.setText(entities.get(position).getName());

        // setSelected is called in both branches so a recycled row does not keep the state of the
        // position it showed before.
        if (position == selectedIndex) {
            holder.txtEntity.setTextColor(getContext().getResources().getColor(
                    R.color.textselected_color));
            convertView.setBackgroundColor(Color.WHITE);
            convertView.setSelected(true);
        } else {
            holder.txtEntity.setTextColor(Color.WHITE);
            // Alpha 76 of 255 gives white at about 30% opacity.
            convertView.setBackgroundColor(Color.argb(76, 255, 255, 255));
            convertView.setSelected(false);
        }

        return convertView;

    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public int getPosition(LogicalEntity logicalNode) {
        return entities.indexOf(logicalNode);
    }

    static class LogicalPresetListHolder {
        public ImageView imgEntity;
        public TextView txtEntity;
        public CheckBox chkBox;
    }

    public LogicalEntity getSelectedEntity() {
        // When not -1, selectedIndex must lie inside the list, because get throws for an index
        // past the end.
        if (selectedIndex != -1 && entities != null)
            return entities.get(selectedIndex);
        return null;
    }
}
