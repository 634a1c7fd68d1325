/*
 * Picks the controller for the open project from ControllerFactory's map, taking the Offline entry
 * for offline projects and the Online entry for any other status.
 */
package com.philips.dynalite.envisiontouch.data.controller;

import com.philips.dynalite.envisiontouch.library.datamodel.ProjectTypeMapper;
import com.philips.dynalite.envisiontouch.library.project.ProjectManager;

public class DataController {
    public static ControllerManager getInstance(){
        ControllerManager controllerManager=null;
        // With no current project, or no map entry for the chosen type, it returns null.
        if(ProjectManager.getInstance().getCurrentProject()!=null){
            if(ProjectManager.getInstance().getCurrentProject().getStatus() == ProjectTypeMapper.ProjectType.Offline){
                if(ControllerFactory.controllerMap.containsKey(ProjectTypeMapper.ProjectType.Offline.toString())){
                    controllerManager=ControllerFactory.controllerMap.get(ProjectTypeMapper.ProjectType.Offline.toString());
                }
            }else{
                if(ControllerFactory.controllerMap.containsKey(ProjectTypeMapper.ProjectType.Online.toString())){
                    controllerManager=ControllerFactory.controllerMap.get(ProjectTypeMapper.ProjectType.Online.toString());
                }
            }
        }
        return controllerManager;
        
    }
}
