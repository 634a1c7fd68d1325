package com.philips.dynalite.envisiontouch.library.datamodel;

public class LogicalArea extends LogicalEntity {

    private int channelCount;
    private int presetCount;
    private String location;

    public LogicalArea()
    {
        super();
    }

    public LogicalArea(String id, String name ,String description, int channelCount,
                       int presetCount, String location)
    {
        super(id,name,description);
        this.channelCount = channelCount;
        this.presetCount = presetCount;
        this.location = location;
    }

    /**
     * Getter for property 'channelCount'.
     *
     * @return Value for property 'channelCount'.
     */
    public int getChannelCount() {
        return channelCount;
    }

    /**
     * Setter for property 'channelCount'.
     *
     * @param channelCount Value to set for property 'channelCount'.
     */
    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    /**
     * Getter for property 'presetCount'.
     *
     * @return Value for property 'presetCount'.
     */
    public int getPresetCount() {
        return presetCount;
    }

    /**
     * Setter for property 'presetCount'.
     *
     * @param presetCount Value to set for property 'presetCount'.
     */
    public void setPresetCount(int presetCount) {
        this.presetCount = presetCount;
    }

    /**
     * Getter for property 'location'.
     *
     * @return Value for property 'location'.
     */
    public String getLocation() {
        return location;
    }

    /**
     * Setter for property 'location'.
     *
     * @param location Value to set for property 'location'.
     */
    public void setLocation(String location) {
        this.location = location;
    }
}
