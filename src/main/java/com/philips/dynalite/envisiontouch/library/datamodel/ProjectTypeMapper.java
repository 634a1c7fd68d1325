/*
 * Maps stored integer codes to ProjectType: 0 is Online, 1 is Offline.
 */
package com.philips.dynalite.envisiontouch.library.datamodel;

import java.util.HashMap;

public final class ProjectTypeMapper {
    public enum ProjectType {
        Online,
        Offline
    }

    private static final HashMap<Integer, ProjectType> map = new HashMap<Integer,ProjectType>();
    static{
        map.put(0, ProjectType.Online);
        map.put(1, ProjectType.Offline);
    }

    public static ProjectType GetProjectType(int intval) {
        return map.get(intval);
    }

    /**
     * Any other code, and text that Integer.parseInt rejects such as "on" or null, gives null
     * rather than an exception.
     */
    public static ProjectType GetProjectType(String value) {
        try{
            int intval = Integer.parseInt(value);
            return map.get(intval);
        }catch (NumberFormatException e){
            return null;
        }
    }
}
