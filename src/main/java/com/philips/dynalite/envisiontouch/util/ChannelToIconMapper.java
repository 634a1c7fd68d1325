package com.philips.dynalite.envisiontouch.util;

import com.philips.dynalite.envisiontouch.R;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalChannel;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Maps channel text to drawable ids by lowercase substring matching against every key.
 */
public final class ChannelToIconMapper {

    /**
     * Map to hold the Logical channel to Icon mapping.
     */
    private static final Map<String, Integer> logicalChannelToIconMap = new WeakHashMap<String, Integer>();

    static {
        // Aircon Channel
        logicalChannelToIconMap.put("aircon", R.drawable.ac_channel);
        logicalChannelToIconMap.put("ac", R.drawable.ac_channel);
        logicalChannelToIconMap.put("air con", R.drawable.ac_channel);


        // Audio Channel
        logicalChannelToIconMap.put("audio", R.drawable.audio_channel);
        logicalChannelToIconMap.put("sound", R.drawable.audio_channel);

        // Blinds Channel
        logicalChannelToIconMap.put("blinds", R.drawable.blinds_channel);
        logicalChannelToIconMap.put("blind", R.drawable.blinds_channel);
        logicalChannelToIconMap.put("curtain", R.drawable.blinds_channel);

        // EC PC or Mac Channel
        logicalChannelToIconMap.put("computer", R.drawable.pc_channel);
        logicalChannelToIconMap.put("pc", R.drawable.pc_channel);
        logicalChannelToIconMap.put("mac", R.drawable.pc_channel);

        // Fans
        logicalChannelToIconMap.put("fan", R.drawable.fan_channel);
        logicalChannelToIconMap.put("fans", R.drawable.fan_channel);


        // Foxtel
        logicalChannelToIconMap.put("foxtel", R.drawable.foxtel_channel);


        // Garage door
        logicalChannelToIconMap.put("garage", R.drawable.garage_channel);
        logicalChannelToIconMap.put("garage door", R.drawable.garage_channel);
        logicalChannelToIconMap.put("roller door", R.drawable.garage_channel);


        // Ircom
        logicalChannelToIconMap.put("ircom", R.drawable.ircom_channel);
        logicalChannelToIconMap.put("infra", R.drawable.ircom_channel);


        // Lamp
        logicalChannelToIconMap.put("lamp", R.drawable.lamp_channel);
        logicalChannelToIconMap.put("bedsides", R.drawable.lamp_channel);

        // Wall light
        logicalChannelToIconMap.put("wall", R.drawable.wall_light);

        // Lights
        logicalChannelToIconMap.put("light", R.drawable.light_channel);
        logicalChannelToIconMap.put("piano", R.drawable.light_channel);
        logicalChannelToIconMap.put("ensuite", R.drawable.light_channel);


        // Music
        logicalChannelToIconMap.put("music", R.drawable.music_channel);

        // Projector
        logicalChannelToIconMap.put("projector", R.drawable.projector_channel);
        logicalChannelToIconMap.put("screen", R.drawable.projector_channel);

        // Security
        logicalChannelToIconMap.put("security", R.drawable.security_channel);

        // TV
        logicalChannelToIconMap.put("tv", R.drawable.tv_channel);
        logicalChannelToIconMap.put("television", R.drawable.tv_channel);

        // RGB
        logicalChannelToIconMap.put("rgb", R.drawable.rgb_channel);

        // Warm Cool
        logicalChannelToIconMap.put("wc", R.drawable.warmcoolchannel);
        logicalChannelToIconMap.put("wwcw", R.drawable.warmcoolchannel);
        logicalChannelToIconMap.put("warm_cool", R.drawable.warmcoolchannel);

        // Default
        logicalChannelToIconMap.put("defaultchannel", R.drawable.default_channel);

        // Spot
        logicalChannelToIconMap.put("spot lights", R.drawable.spot_channel);
        // "Spot lights" contains "spot", "spot lights" and "light"; "spot lights" starts first and
        // is the longest, so it gives the icon.
        logicalChannelToIconMap.put("spot", R.drawable.spot_channel);
        logicalChannelToIconMap.put("halogen", R.drawable.spot_channel);


        // Cove
        logicalChannelToIconMap.put("cove", R.drawable.cove_channel);

    }

    /**
     * @param key : channel name
     * @return channel icon for the given channel name.
     */
    private int getChannelIconFromMap(String key) {
        // Unboxes the value, so a key absent from the map throws NullPointerException rather than
        // returning -1.
        return logicalChannelToIconMap.get(key);
    }

    /**
     * Where the key starts in the text, or -1. A key of two letters, such as "ac", counts only as
     * a whole word, so "track" holds no key.
     */
    private static int keyIndex(String text, String key) {
        if (key.length() > 2) {
            return text.indexOf(key);
        }
        Matcher matcher = Pattern.compile("\\b" + key + "\\b").matcher(text);
        return matcher.find() ? matcher.start() : -1;
    }

    /**
     * The key met first in the text is the best match, and of keys met at the same place the
     * longest, so "wall light" gives the wall light and "spot lights" the spot.
     */
    private static boolean isBetterMatch(int index, int length, int bestIndex, int bestLength) {
        return index != -1 && (index < bestIndex || (index == bestIndex && length > bestLength));
    }

    /**
     * @param description : channel description
     * @return channel icon for the given channel description.
     */
    public int getChannelTypeIcon(String description) {
        // A null description throws here. Lowercasing uses the default locale.
        int resIcon = -1;
        int matchIndex = Integer.MAX_VALUE;
        int matchLength = 0;

        for (String name : logicalChannelToIconMap.keySet()) {
            int index = keyIndex(description.toLowerCase(), name);
            if (isBetterMatch(index, name.length(), matchIndex, matchLength)) {
                resIcon = getChannelIconFromMap(name);
                matchIndex = index;
                matchLength = name.length();
            }
        }

        if (resIcon == -1) {
            resIcon = getChannelIconFromMap("defaultchannel");
        }

        return resIcon;
    }


    /**
     * @param channel : logical channel
     * @return Channel icon for the given logical channel.
     */
    public int getChannelIcon(LogicalChannel channel) {
        // A null channel throws here.
        int resIcon = -1;
        String channelName = channel.getName();
        int descriptionIndex = Integer.MAX_VALUE;
        int descriptionLength = 0;
        int nameIndex = Integer.MAX_VALUE;
        int nameLength = 0;

        // The best match in the name wins over any match in the description.
        for (String name : logicalChannelToIconMap.keySet()) {
            String channelDescription = channel.getDescription();
            int index = channelDescription != null ? keyIndex(channelDescription.toLowerCase(), name) : -1;
            if (nameLength == 0 && isBetterMatch(index, name.length(), descriptionIndex, descriptionLength)) {
                resIcon = getChannelIconFromMap(name);
                descriptionIndex = index;
                descriptionLength = name.length();
            }

            index = channelName != null ? keyIndex(channelName.toLowerCase(), name) : -1;
            if (isBetterMatch(index, name.length(), nameIndex, nameLength)) {
                resIcon = getChannelIconFromMap(name);
                nameIndex = index;
                nameLength = name.length();
            }
        }

        // -1 remains only when neither the name nor the description contains any key.
        if (resIcon == -1) { // set default
            resIcon = getChannelIconFromMap("defaultchannel");
        }

        return resIcon;
    }
}
