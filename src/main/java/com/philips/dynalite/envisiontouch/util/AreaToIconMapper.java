/*
 * Picks a drawable for a logical folder or area by testing lowercase keywords from two static
 * ordered maps, one for normal icons and one for selected icons, against the entity's description,
 * id or name. Keys are tried in insertion order and the first key that matches wins, so the order
 * of the put calls decides which icon a mixed name gets. Both maps hold the same keys in the same
 * order, so getAreaIcon and getSelectedAreaIcon settle on the same keyword for one entity. When no
 * key matches, the "defaultarea" entry gives the result.
 */
package com.philips.dynalite.envisiontouch.util;

import com.philips.dynalite.envisiontouch.R;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntity;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntityUtils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Holds no instance state; every call reads only the static maps, so any instance returns the same
 * icons.
 */
public final class AreaToIconMapper {

    /**
     * Map to hold the Logical Area description/id/name string to resource icon mapping.
     */
    private static final Map<String, Integer> logicalAreaToIconMap = new LinkedHashMap<String, Integer>();

    static {
        // Kitchen Area
        logicalAreaToIconMap.put("kitchen", R.drawable.kitchenarea);
        // Matching is by substring, so this key also catches longer words: a description such as
        // "brother's room" contains "other" and gets the kitchen icon.
        logicalAreaToIconMap.put("other", R.drawable.kitchenarea);

        // Living Room
        logicalAreaToIconMap.put("livingroom", R.drawable.livingarea);
        // "Living Room" does not contain "livingroom", so it is caught here by "living" instead.
        logicalAreaToIconMap.put("living", R.drawable.livingarea);

        // Dining Room
        logicalAreaToIconMap.put("dining", R.drawable.diningarea);

        // Living Areas
        logicalAreaToIconMap.put("living areas", R.drawable.livingarea);
        logicalAreaToIconMap.put("lounge", R.drawable.livingarea);
        
        // Home Theatre
        logicalAreaToIconMap.put("hometheatre", R.drawable.theatrearea);
        logicalAreaToIconMap.put("home theatre", R.drawable.theatrearea);
        logicalAreaToIconMap.put("theatre", R.drawable.theatrearea);

        // Master Bedroom
        logicalAreaToIconMap.put("masterbed", R.drawable.masterbedarea);
        // Must stay ahead of "bed": "Master Bedroom" lowercases to "master bedroom", which
        // contains both, and the first key tried wins, giving the master bedroom icon.
        logicalAreaToIconMap.put("master bed", R.drawable.masterbedarea);
        
        // BedRoom
        logicalAreaToIconMap.put("bed", R.drawable.bedarea);
        logicalAreaToIconMap.put("bedrooms", R.drawable.bedarea);

        // Bathroom
        logicalAreaToIconMap.put("bathroom", R.drawable.batharea);
        logicalAreaToIconMap.put("bath", R.drawable.batharea);
        logicalAreaToIconMap.put("shower", R.drawable.batharea);

        // Generic Room
        logicalAreaToIconMap.put("genericroom", R.drawable.defaultarea);
        // Both lookup methods fall back to this key when nothing matches; without it they would
        // return -1.
        logicalAreaToIconMap.put("defaultarea", R.drawable.defaultarea);

        // Basement
        logicalAreaToIconMap.put("basement", R.drawable.basement_area);
        logicalAreaToIconMap.put("storage", R.drawable.basement_area);

        // Facility Room
        logicalAreaToIconMap.put("facility room", R.drawable.facility_area);
        logicalAreaToIconMap.put("facility", R.drawable.facility_area);
        logicalAreaToIconMap.put("facilityroom", R.drawable.facility_area);
        logicalAreaToIconMap.put("laundry", R.drawable.facility_area);


        // Garden
        logicalAreaToIconMap.put("garden", R.drawable.garden_area);
        logicalAreaToIconMap.put("yard", R.drawable.garden_area);

        // pond
        logicalAreaToIconMap.put("pond", R.drawable.pond_area);
        logicalAreaToIconMap.put("fish", R.drawable.pond_area);
        logicalAreaToIconMap.put("fountain", R.drawable.pond_area);



        // Kids room
        logicalAreaToIconMap.put("kids corner", R.drawable.kids_area);
        logicalAreaToIconMap.put("kids", R.drawable.kids_area);
        logicalAreaToIconMap.put("rampus", R.drawable.kids_area);

        // Garage Room
        logicalAreaToIconMap.put("garage", R.drawable.garage_area);

        // Office Room
        logicalAreaToIconMap.put("office", R.drawable.office_area);
        logicalAreaToIconMap.put("study", R.drawable.office_area);

        // EntranceArea
        logicalAreaToIconMap.put("entrance", R.drawable.entrance_area);
        logicalAreaToIconMap.put("lobby", R.drawable.entrance_area);

        // Attic Area
        logicalAreaToIconMap.put("attic", R.drawable.attic_area);

        // Spa
        logicalAreaToIconMap.put("sauna", R.drawable.sauna_area);
        logicalAreaToIconMap.put("spa", R.drawable.sauna_area);

        // Gym
        logicalAreaToIconMap.put("gym", R.drawable.gym_area);

        // Bar
        logicalAreaToIconMap.put("bar", R.drawable.bar_area);

        // Outdoor
        logicalAreaToIconMap.put("outdoor areas", R.drawable.garden_area);
        // Late keys lose to earlier ones: "Outdoor Bar" hits "bar" on the line above before
        // "outdoor" is tried, so it gets the bar icon.
        logicalAreaToIconMap.put("outdoor", R.drawable.garden_area);
        
    }

    /**
     * Map to hold the Logical Area description/id/name string to resource selected icon mapping.
     */
    private static final Map<String, Integer> logicalAreaToIconSelectedMap = new LinkedHashMap<String, Integer>();

    static {
        // Kitchen Area
        logicalAreaToIconSelectedMap.put("kitchen", R.drawable.kitchenarea_selected);
        // Keys and their order mirror the icon map, so for one entity both lookups stop at the
        // same keyword and return a matching normal and selected pair; a key added to only one map
        // breaks that pairing.
        logicalAreaToIconSelectedMap.put("other", R.drawable.kitchenarea_selected);

        // Living Room
        logicalAreaToIconSelectedMap.put("livingroom", R.drawable.livingarea_selected);
        logicalAreaToIconSelectedMap.put("living", R.drawable.livingarea_selected);

        // Dining Room
        logicalAreaToIconSelectedMap.put("dining", R.drawable.diningarea_selected);
        // Living Areas
        logicalAreaToIconSelectedMap.put("living areas", R.drawable.livingarea_selected);
        logicalAreaToIconSelectedMap.put("lounge", R.drawable.livingarea_selected);

        // Home Theatre
        logicalAreaToIconSelectedMap.put("hometheatre", R.drawable.theatrearea_selected);
        logicalAreaToIconSelectedMap.put("home theatre", R.drawable.theatrearea_selected);
        logicalAreaToIconSelectedMap.put("theatre", R.drawable.theatrearea_selected);

        // Master Bedroom
        logicalAreaToIconSelectedMap.put("masterbed", R.drawable.masterbedarea_selected);
        logicalAreaToIconSelectedMap.put("master bed", R.drawable.masterbedarea_selected);

        // BedRoom
        logicalAreaToIconSelectedMap.put("bed", R.drawable.bedarea_selected);
        logicalAreaToIconSelectedMap.put("bedrooms", R.drawable.bedarea_selected);

        // Bathroom
        logicalAreaToIconSelectedMap.put("bathroom", R.drawable.batharea_selected);
        logicalAreaToIconSelectedMap.put("bath", R.drawable.batharea_selected);
        logicalAreaToIconSelectedMap.put("shower", R.drawable.batharea_selected);

        // Generic Room
        logicalAreaToIconSelectedMap.put("genericroom", R.drawable.defaultarea_selected);
        // Fallback key for getSelectedAreaIcon; without it that method returns -1 when nothing
        // matches.
        logicalAreaToIconSelectedMap.put("defaultarea", R.drawable.defaultarea_selected);

        // Basement
        logicalAreaToIconSelectedMap.put("basement", R.drawable.basement_area_selected);
        logicalAreaToIconSelectedMap.put("storage", R.drawable.basement_area_selected);

        // Facility Room
        logicalAreaToIconSelectedMap.put("facility room", R.drawable.facility_area_selected);
        logicalAreaToIconSelectedMap.put("facility", R.drawable.facility_area_selected);
        logicalAreaToIconSelectedMap.put("facilityroom", R.drawable.facility_area_selected);
        logicalAreaToIconSelectedMap.put("laundry", R.drawable.facility_area_selected);

        // Garden
        logicalAreaToIconSelectedMap.put("garden", R.drawable.garden_area_selected);
        logicalAreaToIconSelectedMap.put("yard", R.drawable.garden_area_selected);

        // pond
        logicalAreaToIconSelectedMap.put("pond", R.drawable.pond_area_selected);
        logicalAreaToIconSelectedMap.put("fish", R.drawable.pond_area_selected);
        logicalAreaToIconSelectedMap.put("fountain", R.drawable.pond_area_selected);

        // Kids room
        logicalAreaToIconSelectedMap.put("kids corner", R.drawable.kids_area_selected);
        logicalAreaToIconSelectedMap.put("kids", R.drawable.kids_area_selected);
        logicalAreaToIconSelectedMap.put("rampus", R.drawable.kids_area_selected);

        // Garage Room
        logicalAreaToIconSelectedMap.put("garage", R.drawable.garage_area_selected);

        // Office Room
        logicalAreaToIconSelectedMap.put("office", R.drawable.office_area_selected);
        logicalAreaToIconSelectedMap.put("study", R.drawable.office_area_selected);

        // EntranceArea
        logicalAreaToIconSelectedMap.put("entrance", R.drawable.entrance_area_selected);
        logicalAreaToIconSelectedMap.put("lobby", R.drawable.entrance_area_selected);

        // Attic Area
        logicalAreaToIconSelectedMap.put("attic", R.drawable.attic_area_selected);

        // Spa
        logicalAreaToIconSelectedMap.put("sauna", R.drawable.sauna_area_selected);
        logicalAreaToIconSelectedMap.put("spa", R.drawable.sauna_area_selected);

        // Gym
        logicalAreaToIconSelectedMap.put("gym", R.drawable.gym_area_selected);

        // Bar
        logicalAreaToIconSelectedMap.put("bar", R.drawable.bar_area_selected);

        // Outdoor
        logicalAreaToIconSelectedMap.put("outdoor areas", R.drawable.garden_area_selected);
        logicalAreaToIconSelectedMap.put("outdoor", R.drawable.garden_area_selected);
    }

    /**
     * @param areaName : area name
     * @return the icon resource for the given area.
     */
    private int getIconFromMap(String areaName) {
        // Checking containsKey first keeps get from unboxing a null Integer; a missing key gives
        // -1, the value the public lookups treat as no match.
        if(logicalAreaToIconMap.containsKey(areaName)) {
            return logicalAreaToIconMap.get(areaName);
        } else {
            return -1;
        }
    }

    /**
     * @param areaName : area name
     * @return the icon resource for the given area.
     */
    private int getSelectedIconFromMap(String areaName) {
        // Same guard as getIconFromMap, over the selected map.
        if(logicalAreaToIconSelectedMap.containsKey(areaName)) {
            return logicalAreaToIconSelectedMap.get(areaName);
        } else {
            return -1;
        }
    }

    /**
     * @param entity : Logical entity
     * @return the icon resource for the given Logical Area.
     */
    public int getAreaIcon(LogicalEntity entity) {
        // -1 means no key has matched yet and triggers the default at the end.
        int resIcon = -1;
        // entity must not be null; description, id and name may each be null and are checked
        // before each use.
        String description = entity.getDescription();
        String id = entity.getId();
        String name = entity.getName();

        // The outer loop runs over keys, not fields: for each key every allowed field is tested
        // before the next key, so an earlier key hit in a weaker field beats a later key hit in a
        // stronger one.
        for (String areaName : logicalAreaToIconMap.keySet()) {
            // An entity that is neither a folder nor an area tests no field, so the loop ends
            // without a match and the default icon is returned.
            if (LogicalEntityUtils.isFolder(entity)) {
                if (description == null) {
                    // A folder without a description is matched by its id alone.
                    if (id != null && id.toLowerCase(Locale.getDefault()).contains(areaName)) {
                        resIcon = getIconFromMap(areaName);
                        break;
                    }
                } else {
                    // With a description, the exact match, substring and id tests are all made for
                    // the same key. Example: description "Pool", id "garden_pond": no key is in
                    // "pool", but "garden" is in the id and is tried before "pond", so the garden
                    // icon wins.
                    if (description.toLowerCase(Locale.getDefault()).equalsIgnoreCase(areaName)) {
                        resIcon = getIconFromMap(areaName);
                        break;
                    } else if (description.toLowerCase(Locale.getDefault()).contains(areaName)) {
                        resIcon = getIconFromMap(areaName);
                        break;
                    } else if (id != null && id.toLowerCase(Locale.getDefault()).contains(areaName)) {
                        resIcon = getIconFromMap(areaName);
                        break;
                    }
                }
            } else if (LogicalEntityUtils.isArea(entity)) {
                // Areas test description then name, never id. Example: description "Upstairs
                // Study", name "Kids Bath": "bathroom" fails, then "bath" is found in the name
                // before the loop reaches "study", so the bath icon wins over the description's
                // match.
                if (description != null && description.toLowerCase(Locale.getDefault()).contains(areaName)) {
                    resIcon = getIconFromMap(areaName);
                    break;
                } else if (name != null && name.toLowerCase(Locale.getDefault()).contains(areaName)) {
                    resIcon = getIconFromMap(areaName);
                    break;
                }
            }
        }

        // Example: an area described "Guest Room" whose name holds no key matches nothing, so the
        // default area icon is returned.
        if (resIcon == -1) {
            resIcon = getIconFromMap("defaultarea");
        }

        return resIcon;
    }

    /**
     * @param entity : Logical entity
     * @return the icon resource for the given Logical Area.
     */
    public int getSelectedAreaIcon(LogicalEntity entity) {
        int resIcon = -1;
        String description = entity.getDescription();
        String id = entity.getId();
        String name = entity.getName();

        // Same search as getAreaIcon, step for step, over the selected map; since keys and order
        // match, the same keyword is chosen and only the drawable differs.
        for (String areaName : logicalAreaToIconSelectedMap.keySet()) {
            if (LogicalEntityUtils.isFolder(entity)) {
                if (description == null) {
                    if (id != null && id.toLowerCase(Locale.getDefault()).contains(areaName)) {
                        resIcon = getSelectedIconFromMap(areaName);
                        break;
                    }
                } else {
                    // Folder rule as in getAreaIcon: exact description, substring, then id, all
                    // for the same key.
                    if (description.toLowerCase(Locale.getDefault()).equalsIgnoreCase(areaName)) {
                        resIcon = getSelectedIconFromMap(areaName);
                        break;
                    } else if (description.toLowerCase(Locale.getDefault()).contains(areaName)) {
                        resIcon = getSelectedIconFromMap(areaName);
                        break;
                    } else if (id != null && id.toLowerCase(Locale.getDefault()).contains(areaName)) {
                        resIcon = getSelectedIconFromMap(areaName);
                        break;
                    }
                }
            } else if (LogicalEntityUtils.isArea(entity)) {
                // Same area rule as above: description, then name, per key.
                if (description != null && description.toLowerCase(Locale.getDefault()).contains(areaName)) {
                    resIcon = getSelectedIconFromMap(areaName);
                    break;
                } else if (name != null && name.toLowerCase(Locale.getDefault()).contains(areaName)) {
                    resIcon = getSelectedIconFromMap(areaName);
                    break;
                }
            }
        }

        // Falls back to the selected default area icon, mirroring getAreaIcon.
        if (resIcon == -1) {
            resIcon = getSelectedIconFromMap("defaultarea");
        }

        return resIcon;
    }
}
