/*
 * Tests the kind of a logical entity with instanceof, so the tree rules can tell folders, areas,
 * presets and channels apart.
 */
package com.philips.dynalite.envisiontouch.library.datamodel;

public class LogicalEntityUtils {
    /**
     * A container is a folder or an area; every test here returns false for null.
     */
    public static boolean isLogicalContainer(LogicalEntity entity){
        if(entity != null)
            return (entity instanceof LogicalFolder) ||
                    (entity instanceof LogicalArea);
        else
            return false;
    }

    public static boolean isPreset(LogicalEntity entity){
        return (entity instanceof LogicalPreset);
    }

    public static boolean isChannel(LogicalEntity entity){
        return (entity instanceof LogicalChannel);
    }

    public static boolean isArea(LogicalEntity entity){
        return (entity instanceof LogicalArea);
    }

    public static boolean isFolder(LogicalEntity entity){
        return (entity instanceof LogicalFolder);
    }

}
