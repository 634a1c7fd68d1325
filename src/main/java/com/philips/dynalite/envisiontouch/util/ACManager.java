package com.philips.dynalite.envisiontouch.util;

import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntity;
import com.philips.dynalite.envisiontouch.library.datastructure.TreeNode;

/**
 * Holds the AC state shared by callers: a temperature, the AC area node and whether an AC area was
 * found. These are plain fields with no synchronization.
 */
public class ACManager {

    /**
     * Starts at 25.0 until setTemperatureLevel is called. No range is enforced on this value.
     */
    private double temperature = 25.0;

    private TreeNode<LogicalEntity> acNode = null;
    private boolean isAC = false;

    /**
     * @return current temperature value
     */
    public double getTemperatureLevel() {
        return temperature;
    }
    /**
     * @param temperature new temperature value
     */
    public void setTemperatureLevel(double temperature) {
        this.temperature = temperature;
    }


    /**
     * @param entity AC Area Entity.
     */
    public void setACEntity(TreeNode<LogicalEntity> entity) {
        acNode = entity;
    }

    /**
     * @return current AC entity
     */
    public TreeNode<LogicalEntity> getACEntity() {
        return acNode;
    }

    /**
     * @param isAC Status of AC presence.
     */
    public void setACPresence(boolean isAC) {
        this.isAC = isAC;
    }

    /**
     * @return true if AC Present else false.
     */
    public boolean isACPresent() {
        return isAC;
    }
}
