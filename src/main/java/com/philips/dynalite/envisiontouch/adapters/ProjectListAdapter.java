/*
 * Lists saved projects, each row showing the project's name and its address, with the port
 * appended after a colon when one is set. Count, item and id come straight from the list given at
 * construction. getView reuses rows through a holder kept in each row's tag.
 */
package com.philips.dynalite.envisiontouch.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.philips.dynalite.envisiontouch.R;
import com.philips.dynalite.envisiontouch.library.datamodel.ProjectDataModel;

import java.util.ArrayList;

public class ProjectListAdapter extends BaseAdapter {
    private ArrayList<ProjectDataModel> projectList;
    private LayoutInflater mInflater;

    public ProjectListAdapter(Context context, ArrayList<ProjectDataModel> projectList) {
        this.projectList = projectList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return projectList.size();
    }

    @Override
    public Object getItem(int position) {
        return projectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a project's id changes when projects are added or
        // removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProjectViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.project_row, null);
            holder = new ProjectViewHolder();
            holder.txtName = (TextView) convertView.findViewById(R.id.name);
            holder.txtIP = (TextView) convertView.findViewById(R.id.ipaddr);
            convertView.setTag(holder);
        } else {
            holder = (ProjectViewHolder) convertView.getTag();
        }

        holder.txtName.setText(projectList.get(position).getName());
        // getIP must not return null, since trim is called on its result directly.
        String ipAddress = projectList.get(position).getIP().trim();
        String port = projectList.get(position).getPortNumber();

        if (port == null || port.length() == 0)
        {
            // When there is no port and the address contains "]", the first character and the last
            // two are dropped, so a string of length n keeps indexes 1 to n-3.
            if(ipAddress.contains("]"))
            {
                ipAddress=ipAddress.substring(1, ipAddress.length()-2);
            }
            holder.txtIP.setText(ipAddress);
        }
        else
        {
            // With a port, the trimmed address is shown as it is, brackets included.
            holder.txtIP.setText(ipAddress+":"+port.trim());
        }

        return convertView;

    }

    static class ProjectViewHolder {
        public TextView txtName;
        public TextView txtIP;
    }
}
