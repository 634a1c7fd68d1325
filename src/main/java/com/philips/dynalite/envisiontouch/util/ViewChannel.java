/*
 * Holds what a UI needs to show one channel: its logical channels, a drawable resource id, a
 * display name and a ViewChannelType. It has only constructors and accessors with no validation,
 * so the no-arg constructor leaves references null and the icon id zero.
 */
package com.philips.dynalite.envisiontouch.util;

import com.philips.dynalite.envisiontouch.library.datamodel.LogicalChannel;

import java.util.ArrayList;

/***
 * <p>
 * View model for channel. This model contains the logical channels, icon resource id, channel type and channel name
 */
public class ViewChannel {
    /**
     * The list is stored as passed, not copied, so the caller and this model share one instance.
     */
    private ArrayList<LogicalChannel> logicalChannels;
    private int iconImageDrawable;
    private String channelName;
    private ViewChannelType channelType;

    public ViewChannel() {
        super();
    }

    public ViewChannel(ArrayList<LogicalChannel> logicalChannels, int iconImageDrawable, ViewChannelType channelType, String channelName) {
        this.logicalChannels = logicalChannels;
        this.iconImageDrawable = iconImageDrawable;
        this.channelType = channelType;
        this.channelName = channelName;
    }

    public ArrayList<LogicalChannel> getLogicalChannels() {
        return logicalChannels;
    }

    public void setLogicalChannels(ArrayList<LogicalChannel> logicalChannels) {
        this.logicalChannels = logicalChannels;
    }

    public int getIconImageDrawable() {
        return iconImageDrawable;
    }

    /**
     * Sets the int resource id that getIconImageDrawable returns; it takes a drawable id, not a
     * URI.
     */
    public void setImageURI(int iconImageDrawable) {
        this.iconImageDrawable = iconImageDrawable;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public ViewChannelType getChannelType() {
        return channelType;
    }

    public void setChannelType(ViewChannelType channelType) {
        this.channelType = channelType;
    }
}
