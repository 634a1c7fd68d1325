package com.philips.dynalite.envisiontouch.data.controller;

import com.philips.dynalite.envisiontouch.library.datamodel.LogicalArea;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalChannel;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntity;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalPreset;
import com.philips.dynalite.envisiontouch.library.datastructure.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Interface for interaction with the dynalite network. this interface will send various commands from the UI layer to the dynalite network layer
 */
public interface DynetNetworkInterface {

    /**
     * to provide the interaction change notification
     *
     * @param changed listener for notification
     */
    public void setNetworkInteractionChangeListener(NetworkInteractionChangeListener changed);

    /**
     * to initialise the network interaction
     */
    public void setup();

    /**
     * to initialise the temperature interaction
     */
    public void setupTemperature();

    /**
     * to stop the network interaction
     */
    public void tearDown();

    /**
     * to stop the temperature interaction
     */
    public void tearDownTemperature();

    /**
     * to pause during moving the app to background
     */
    public void pause();

    /**
     * to resume from background
     */
    public void resume();

    /**
     * to get the temperature value for specific area
     * @param area the area whose temperature value needs to be requested
     * @param logicalChannelList the channels for which temperature status are requested
     */
    public void getAreaTemperature(LogicalArea area, ArrayList<LogicalEntity> logicalChannelList);

    /**
     * to set the temperature value for specific area
     * @param areaEntity the area whose temperature value needs to be changed
     * @param selectedModeForArea the selected mode of the temperature
     */
    public void setAreaTemperature(LogicalArea areaEntity, LogicalChannel selectedModeForArea);

    /**
     * to set the temperature value for area from settings
     * @param area the area whose temperature value needs to be changed
     * @param selectedModeForArea the selected mode of the temperature
     */
    public void setSettingsTemperature(LogicalArea area, LogicalChannel selectedModeForArea);

    /**
     * to activate a preset in an area
     * @param areaEntity the area in which the preset needs to be activated
     * @param presetEntity indicating which preset needs to activated
     */
    public void setAreaPreset(LogicalArea areaEntity, LogicalPreset presetEntity);

    /**
     * to get the current preset from the areas.
     * @param logicalArea for which current preset needs to fetched
     */
    public void getAreaPreset(LogicalArea logicalArea);

    /**
     * to activate a preset for a folder
     * @param treeNode the folder node for which the preset needs to be activated
     * @param presetEntity indicating which preset needs to activated
     */
    public void setFolderPreset(TreeNode<LogicalEntity> treeNode, LogicalPreset presetEntity);

    /**
     * to save the channel values of an area
     * @param areaEntity the area whose channel values are saved
     * @param presetEntity the preset the values belong to
     */
    public void saveChannelValue(LogicalArea areaEntity, LogicalPreset presetEntity);

    /**
     * get the channel level and mode value
     * @param areaEntity the area whose channels are requested
     * @param logicalChannelList set of channels whose value need to be requested
     */
    public void getAreaChannels(LogicalArea areaEntity, List<LogicalEntity> logicalChannelList);

    /**
     * set the channel level and mode value
     * @param areaEntity the area whose channel value needs to be changed
     * @param channelEntity level and mode value
     */
    public void setAreaChannel(LogicalArea areaEntity, LogicalChannel channelEntity);

}
