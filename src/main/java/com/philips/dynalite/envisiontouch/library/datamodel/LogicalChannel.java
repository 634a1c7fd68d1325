package com.philips.dynalite.envisiontouch.library.datamodel;

public class LogicalChannel extends LogicalEntity {

    private int level;
    /**
     * Defaults to 25.0 until set.
     */
    private double temperatureLevel = 25.0;
    private String location;
    private ChannelType type;

    public LogicalChannel()
    {
        super();
    }

    public LogicalChannel(String id, String name ,String description, int level,
                          ChannelType type, String location)
    {
        super(id,name,description);
        this.level = level;
        this.location = location;
        this.type = type;
    }

    /**
     * Getter for property 'level'.
     *
     * @return Value for property 'level'.
     */
    public int getLevel() {
        return level;
    }

    /**
     * Setter for property 'level'.
     *
     * @param level Value to set for property 'level'.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Getter for Temperature.
     *
     * @return Value for property 'Temperature'.
     */
    public double getTemperature() {
        return temperatureLevel;
    }

    /**
     * Setter for property 'Temperature'.
     *
     * @param temperatureLevel Value to set for property 'Temperature'.
     */
    public void setTemperature(double temperatureLevel) {
        this.temperatureLevel = temperatureLevel;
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

    /**
     * Getter for property 'type'.
     *
     * @return Value for property 'type'.
     */
    public ChannelType getType() {
        return type;
    }

    /**
     * Setter for property 'type'.
     *
     * @param type Value to set for property 'type'.
     */
    public void setType(ChannelType type) {
        this.type = type;
    }

}
