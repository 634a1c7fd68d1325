/*
 * Maps project type names to their controller singletons, Online to NetworkController and Offline
 * to DemoController, and builds the map once when the class loads; getController returns the
 * mapped controller, or null for any other key.
 */
package com.philips.dynalite.envisiontouch.data.controller;

import com.philips.dynalite.envisiontouch.library.datamodel.ProjectTypeMapper;

import java.util.HashMap;

public class ControllerFactory {
    final static HashMap<String, ControllerManager> controllerMap = new HashMap<String, ControllerManager>();
    static{
        controllerMap.put(ProjectTypeMapper.ProjectType.Online.toString(), NetworkController.getInstance());
        controllerMap.put(ProjectTypeMapper.ProjectType.Offline.toString(), DemoController.getInstance());
    }
    
    public static ControllerManager getController(String key){
        if(controllerMap.containsKey(key))
            return controllerMap.get(key);
            else return null;
    }
}
