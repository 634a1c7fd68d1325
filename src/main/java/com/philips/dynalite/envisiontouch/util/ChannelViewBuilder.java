/*
 * Groups an area's logical channels into view channels for display. getListOfViewChannels walks
 * the channels once. Ordinary and relay channels become single-channel entries at once. Red, green
 * and blue channels, and warm and cool channels, are collected by name in two maps through
 * addToRGBMap and addToWCMap, which add a combined entry as soon as a group is full. After the
 * loop, checkRGBChannelsMap and checkWCChannelsMap split each group that is still incomplete into
 * single DEFAULT entries. All results build up in one instance list, so a builder holds the output
 * of every call made on it.
 */
package com.philips.dynalite.envisiontouch.util;

import com.philips.dynalite.envisiontouch.R;
import com.philips.dynalite.envisiontouch.data.controller.ControllerManager;
import com.philips.dynalite.envisiontouch.data.controller.DataController;
import com.philips.dynalite.envisiontouch.library.datamodel.ChannelType;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalArea;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalChannel;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntity;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ChannelViewBuilder {

    /**
     * Keyed by channel name; each list holds RGB channels of distinct types that share that name,
     * and a list is complete at three.
     */
    private HashMap<String, ArrayList<LogicalChannel>> logiRGBChannelMap = new HashMap<>();
    /**
     * Keyed by channel name; each list holds warm or cool channels that share that name, and a
     * list is complete at two.
     */
    private HashMap<String, ArrayList<LogicalChannel>> logiWCChannelMap = new HashMap<>();
    /**
     * Output list shared by every add method and returned as it is; nothing clears it, so later
     * calls append to earlier results.
     */
    private ArrayList<ViewChannel> listOfViewChannels = new ArrayList<>();
    private final String warm_channel = "warm";
    private final String cool_channel = "cool";
    /**
     * Group sizes: reaching one adds a combined view channel, and a group left below it is split
     * into single entries.
     */
    private final int numOfChannelsForRGB = 3;
    private final int numOfChannelsForWC = 2;

    public ChannelViewBuilder() {
    }

    /**
     * Returns the builder's list unchanged when the argument is null or the selected entity is not
     * an area, and adds nothing for an empty list.
     */
    public ArrayList<ViewChannel> getListOfViewChannels(ArrayList<LogicalEntity> logicalChannels) {
        if (logicalChannels != null) {

            ControllerManager controllerManager = DataController.getInstance();

            if (LogicalEntityUtils.isArea(controllerManager.getSelectedEntity())) {
                ChannelToIconMapper channelToIconMapper = new ChannelToIconMapper();

                boolean bThermostatAdded = false;
                // The raw cast is unchecked, so every element must really be a LogicalChannel, or
                // the loop throws ClassCastException.
                for (LogicalChannel logicalChannel : (ArrayList<LogicalChannel>) (ArrayList) logicalChannels) {
                    // For HVAC/AC
                    if (LogicalEntityUtils.isArea(controllerManager.getSelectedEntity())) {
                        LogicalArea area = (LogicalArea) controllerManager.getSelectedEntity();
                        // When the area's description matches the AC type name, ignoring case, the
                        // first channel is also wrapped as a thermostat entry. The flag stops
                        // later channels from doing the same, and that first channel is still
                        // classified below as usual.
                        if ((area.getDescription().equalsIgnoreCase(ViewChannelType.AC.toString())) && (!bThermostatAdded)) {
                            addThermostat(area, logicalChannel);
                            bThermostatAdded = true;
                        }
                    }

                    // Example: channels named Strip of types RED, GREEN and BLUE give one RGB
                    // entry when BLUE arrives. With only RED and GREEN, the group stays at two and
                    // becomes two DEFAULT entries after the loop.
                    if (logicalChannel.getType() == ChannelType.RED ||
                            logicalChannel.getType() == ChannelType.BLUE ||
                            logicalChannel.getType() == ChannelType.GREEN) {
                        // If channel type is RGB
                        addToRGBMap(logicalChannel);
                    } else if (logicalChannel.getDescription().equalsIgnoreCase(warm_channel) ||
                            logicalChannel.getDescription().equalsIgnoreCase(cool_channel) ||
                            logicalChannel.getType() == ChannelType.WARM_WHITE ||
                            logicalChannel.getType() == ChannelType.COOL_WHITE) {
                        // A channel counts as warm or cool either by its type or by a description
                        // of warm or cool in any case, so such a channel may have any type other
                        // than RGB.
                        addToWCMap(logicalChannel);
                    } else {
                        ViewChannel viewChannel = new ViewChannel();
                        ArrayList<LogicalChannel> listOfChannels = new ArrayList<>();
                        // Relay and volt-free channels get the RELAY type and every other channel
                        // gets DEFAULT, each in a list of its own.
                        if (logicalChannel.getType() == ChannelType.RELAY ||
                                logicalChannel.getType() == ChannelType.VOLT_FREE) {

                            viewChannel.setChannelType(ViewChannelType.RELAY);
                            listOfChannels.add(logicalChannel);

                        } else {
                            viewChannel.setChannelType(ViewChannelType.DEFAULT);
                            listOfChannels.add(logicalChannel);
                        }

                        viewChannel.setImageURI(channelToIconMapper.getChannelIcon(logicalChannel));
                        viewChannel.setChannelName(logicalChannel.getName());
                        viewChannel.setLogicalChannels(listOfChannels);
                        listOfViewChannels.add(viewChannel);
                    }
                }
                // Runs after the loop so that only groups still short at the end are split; full
                // groups were already added as they filled and are skipped here. RGB leftovers
                // come before warm/cool ones.
                checkRGBChannelsMap();
                checkWCChannelsMap();
            }
        }
        return listOfViewChannels;
    }

    /**
     * The AC entry is named after the area rather than the channel, uses a fixed icon and holds
     * only the given channel.
     */
    private void addThermostat(LogicalArea selectedArea, LogicalChannel logicalChannel) {
        ViewChannel viewChannel = new ViewChannel();
        ArrayList<LogicalChannel> listOfChannels = new ArrayList<>();
        listOfChannels.add(logicalChannel);
        viewChannel.setChannelType(ViewChannelType.AC);
        viewChannel.setChannelName(selectedArea.getName());
        viewChannel.setImageURI(R.drawable.ac_channel);
        viewChannel.setLogicalChannels(listOfChannels);
        listOfViewChannels.add(viewChannel);
    }

    /**
     * Lists of exactly three were already added by addRGBListToViewChannel; smaller lists are
     * flattened to one DEFAULT entry per channel, in HashMap iteration order, which is
     * unspecified.
     */
    private void checkRGBChannelsMap() {
        Iterator<ArrayList<LogicalChannel>> iterator = logiRGBChannelMap.values().iterator();
        while (iterator.hasNext()) {
            ArrayList<LogicalChannel> channelList = iterator.next();
            if (channelList.size() < numOfChannelsForRGB) {
                addChannelsToViewList(channelList);
            }
        }
    }

    /**
     * Works like the RGB pass with a threshold of two, so a lone warm or cool channel becomes one
     * DEFAULT entry. A list that grew past two after being added is skipped here too.
     */
    private void checkWCChannelsMap() {
        Iterator<ArrayList<LogicalChannel>> iterator = logiWCChannelMap.values().iterator();
        while (iterator.hasNext()) {
            ArrayList<LogicalChannel> channelList = iterator.next();
            if (channelList.size() < numOfChannelsForWC) {
                addChannelsToViewList(channelList);
            }
        }
    }

    /**
     * Channels are keyed by name. A channel with the same name and the same type as any entry is
     * dropped as a duplicate; the list grows only when every entry with that name has another
     * type.
     */
    private void addToRGBMap(LogicalChannel logicalChannel) {
        if (logiRGBChannelMap.isEmpty()) {
            ArrayList<LogicalChannel> rgbList = new ArrayList<>();
            rgbList.add(logicalChannel);
            logiRGBChannelMap.put(logicalChannel.getName(), rgbList);
        } else {
            ArrayList<LogicalChannel> rgbList = logiRGBChannelMap.get(logicalChannel.getName());
            if (rgbList != null) {
                Iterator<LogicalChannel> iterator = rgbList.iterator();
                while (iterator.hasNext()) {
                    LogicalChannel channel = iterator.next();
                    if (channel.getName().equals(logicalChannel.getName())) {
                        // Example: with list [RED, GREEN] and a new BLUE, RED differs and more
                        // entries remain, then GREEN differs and is the last entry, so BLUE is
                        // appended. The size reaches three and the RGB entry is added. A second
                        // RED returns at the first entry.
                        if (channel.getType().equals(logicalChannel.getType())) {
                            return;
                        } else if (iterator.hasNext()) {
                            continue;
                        } else {
                            rgbList.add(logicalChannel);
                            if (rgbList.size() == numOfChannelsForRGB) {
                                addRGBListToViewChannel(rgbList);
                            }
                            return;
                        }
                    } else {
                        continue;
                    }
                }
            } else {
                rgbList = new ArrayList<>();
                rgbList.add(logicalChannel);
                logiRGBChannelMap.put(logicalChannel.getName(), rgbList);
            }
        }
    }

    /**
     * Like addToRGBMap, but a duplicate must match on both type and description, so two channels
     * of one type with different descriptions both count toward the pair.
     */
    private void addToWCMap(LogicalChannel logicalChannel) {
        if (logiWCChannelMap.isEmpty()) {
            ArrayList<LogicalChannel> wcList = new ArrayList<>();
            wcList.add(logicalChannel);
            logiWCChannelMap.put(logicalChannel.getName(), wcList);
        } else {
            ArrayList<LogicalChannel> wcList = logiWCChannelMap.get(logicalChannel.getName());
            if (wcList != null) {
                Iterator<LogicalChannel> iterator = wcList.iterator();
                while (iterator.hasNext()) {
                    LogicalChannel channel = iterator.next();
                    // Every entry has the looked-up name, so the else branch below runs only if a
                    // list holds mixed names. A duplicate of any entry must match on both type and
                    // description to be dropped.
                    if (channel.getName().equals(logicalChannel.getName())) {
                        if (channel.getType().equals(logicalChannel.getType()) &&
                                channel.getDescription().equals(logicalChannel.getDescription())) {
                            return;
                        } else if (iterator.hasNext()) {
                            continue;
                        } else {
                            wcList.add(logicalChannel);
                            // A pair of same-named warm/cool channels adds one WARM_COOL entry. A
                            // third distinct channel makes the size three, which adds nothing
                            // more.
                            if (wcList.size() == numOfChannelsForWC) {
                                addWarmCoolListToViewChannel(wcList);
                            }
                            return;
                        }
                    } else {
                        wcList.add(logicalChannel);
                        if (wcList.size() == numOfChannelsForWC) {
                            addWarmCoolListToViewChannel(wcList);
                        }
                        return;
                    }
                }
            } else {
                wcList = new ArrayList<>();
                wcList.add(logicalChannel);
                logiWCChannelMap.put(logicalChannel.getName(), wcList);
            }

        }
    }

    /**
     * Each leftover channel becomes its own DEFAULT entry with its own icon and name.
     */
    private void addChannelsToViewList(ArrayList<LogicalChannel> channelList) {
        ChannelToIconMapper channelToIconMapper = new ChannelToIconMapper();

        for (LogicalChannel logicalChannel : channelList) {
            ArrayList<LogicalChannel> listOfChannels = new ArrayList<>();
            listOfChannels.add(logicalChannel);
            ViewChannel viewChannel = new ViewChannel(listOfChannels,
                    channelToIconMapper.getChannelIcon(logicalChannel), ViewChannelType.DEFAULT,
                    logicalChannel.getName());
            listOfViewChannels.add(viewChannel);
        }
    }

    /**
     * Named after the first channel in arrival order, though all channels share that name; the
     * icon comes from the RGB type, not from any one channel.
     */
    private void addRGBListToViewChannel(ArrayList<LogicalChannel> rgbList) {
        ChannelToIconMapper channelToIconMapper = new ChannelToIconMapper();
        listOfViewChannels.add(new ViewChannel(rgbList, channelToIconMapper.getChannelTypeIcon(ViewChannelType.RGB.toString()), ViewChannelType.RGB, rgbList.get(0).getName()));
    }

    /**
     * Same as the RGB case, using the WARM_COOL type icon and the first channel's name.
     */
    private void addWarmCoolListToViewChannel(ArrayList<LogicalChannel> wcList) {
        ChannelToIconMapper channelToIconMapper = new ChannelToIconMapper();
        listOfViewChannels.add(new ViewChannel(wcList, channelToIconMapper.getChannelTypeIcon(ViewChannelType.WARM_COOL.toString()), ViewChannelType.WARM_COOL, wcList.get(0).getName()));
    }
}
