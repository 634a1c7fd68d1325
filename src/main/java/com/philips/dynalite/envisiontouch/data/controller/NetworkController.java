package com.philips.dynalite.envisiontouch.data.controller;

import com.philips.dynalite.envisiontouch.library.datamodel.LogicalArea;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalChannel;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntity;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntityUtils;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalPreset;
import com.philips.dynalite.envisiontouch.library.datastructure.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that forwards lifecycle and write calls to the network interactor and turns its change
 * notifications into updates on the data model and the entity listener.
 */
public class NetworkController extends ControllerManager implements NetworkInteractionChangeListener {

	private static NetworkController controllerInstance = null;
	private DynetNetworkInterface nwInteractor;
	private LogicalEntityChangeListener entityChangeListener;
	
	private NetworkController() {		
		//get network mode 
		nwInteractor = NetworkModeControllerFactory
				.getNetworkController("http");		

		// Registering here means every preset, channel and temperature notification from the
		// interactor arrives on this instance.
		nwInteractor.setNetworkInteractionChangeListener(this);
	}
	
	/**
	 * @return instance of NetworkController.
	 */
	public synchronized static NetworkController getInstance() {		
        if (controllerInstance == null) {        	
        	controllerInstance = new NetworkController();        	
        }
        
        return controllerInstance;
	}

	/**
	 * Sets up the network interaction module to get all the data from the
	 * server.
	 */
	@Override
	public void setup() {
		// The factory returns null for an unknown key, so every call that forwards to the
		// interactor checks it first.
		if(nwInteractor != null) {
			nwInteractor.setup();
		}
	}

	/**
	 * Breaks up the network interaction module
	 * to stop it from getting any further updates from server.
	 */
	@Override
	public void tearDown() {
		if(nwInteractor != null) {
			nwInteractor.tearDown();
		}
	}
	
	/**
	 * Sets up the network interaction module to get updates for the air-conditioning.
	 */
	@Override
	public void setupAC() {
		if(nwInteractor != null) {
			nwInteractor.setupTemperature();
		}
	}

	/**
	 * Breaks up the network interaction module
	 * to stop it from getting any further air-conditioning updates from server.
	 */
	@Override
	public void tearDownAC() {
		if(nwInteractor != null) {
			nwInteractor.tearDownTemperature();
		}
	}	
	
	/**
	 * Pauses the data controller services with the existing context
	 * when the application is minimized or another activity
	 * is launched.
	 */
	@Override
	public void pause() {
		if(nwInteractor != null) {
			nwInteractor.pause();
		}
	}

	/**
	 * Resumes the data controller services with the existing context.
	 */
	@Override
	public void resume() {
		if(nwInteractor != null) {
			nwInteractor.resume();
		}
	}	
	
	/** 
	 * Handles network notifications of data values. Updates
	 * data model with the latest values.
	 * Also, informs listener of the value change.
	 */
	@Override
	public void onPresetChanged(String areaId, String presetId) {
		// With no listener registered, incoming notifications are dropped and the data model is
		// not updated either.
		if(entityChangeListener == null)
			return;
		
		TreeNode<LogicalEntity> treeNode = tree.getCurrentTreeNode();
		// Notifications count only while an area is the current tree node, and only for that
		// area's id; updates for other areas are ignored.
		if (!LogicalEntityUtils.isArea(treeNode.getEntity())) {
			return;
		}
		
		if (!treeNode.getEntity().getId().equals(areaId)) {
			return;
		}
		
		// A null preset id is passed on as a null preset, so the listener can clear its selection.
		if(presetId != null) {
			// If the id matches nothing in presetList, no callback is made at all.
			for (LogicalEntity preset : presetList) {
				if (preset.getId().equals(presetId)) {
					entityChangeListener.onPresetChanged((LogicalPreset) preset);
					break;
				}
			}
		} else
			entityChangeListener.onPresetChanged(null);
		
	}
	
	/** 
	 * Handles network notifications of data values. Updates
	 * data model with the latest values.
	 * Also, informs listener of the value change.
	 */
	@Override
	public void onChannelLevelChanged(String areaId, String channelId, String level) {
		if(entityChangeListener == null)
			return;
		
		TreeNode<LogicalEntity> treeNode = tree.getCurrentTreeNode();
		if (!LogicalEntityUtils.isArea(treeNode.getEntity())) {
			return;
		}
		
		if (!treeNode.getEntity().getId().equals(areaId)) {
			return;
		}
		
		// The double cast reads the shared entity list as channels; an element that is not a
		// LogicalChannel would fail with ClassCastException here.
		for (LogicalChannel channel : (ArrayList<LogicalChannel>) (ArrayList) channelList) {
			if (channel.getId().equals(channelId)) {
				// A level that is not an integer, for example "12.5", is logged and skipped,
				// leaving the channel level unchanged and the listener not called.
				try{
					channel.setLevel(Integer.parseInt(level));
					entityChangeListener.onChannelChanged(channel);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				break;
			}	
		}		
	} 
	
	/** 
	 * Handles network notifications of data values. Updates
	 * data model with the latest values.
	 * Also, informs listener of the value change.
	 */
	@Override
	public void onTemperatureChanged(String areaId, String temperature) {
		if(entityChangeListener == null)
			return;
		
		// The area id is not checked here, so any area's temperature reaches the listener; a null
		// or non-numeric value is ignored.
		if(temperature != null) {	
			try{
				double dValue = Double.parseDouble(temperature); 
				entityChangeListener.onTemperatureChanged(dValue);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}
		
	/**
	 * Sets LogicalEntityChangeListener.
	 */
	@Override
	public void setLogicalEntityChangeListener(
			LogicalEntityChangeListener entitychangelistener) {
		this.entityChangeListener = entitychangelistener;
	}
	
	/**
	 * Gets current values of the area contents if it is an area.
	 */
	@Override
	public void getCurrentLogicalValues() {
		TreeNode<LogicalEntity> treeNode = tree.getCurrentTreeNode();
		
		if(LogicalEntityUtils.isArea(treeNode.getEntity()) == true && nwInteractor != null) {
			LogicalArea entity = (LogicalArea)treeNode.getEntity();
				
			// An area with presets is queried for its preset only; channels are fetched only when
			// the area has no presets.
			if(entity.getPresetCount() != 0) {
				nwInteractor.getAreaPreset(entity);
			} else if(entity.getChannelCount() != 0) {
				ControllerManager dataController = DataController.getInstance();
				nwInteractor.getAreaChannels(entity, dataController.getChannelList());				
			} 
		}
	}

	/**
	 * Saves channel values based on the selected preset.
	 */
	@Override
	public void saveChannelValues(LogicalPreset preset) {
		TreeNode<LogicalEntity> treeNode = tree.getCurrentTreeNode();
		
		if(LogicalEntityUtils.isArea(treeNode.getEntity()) == true && nwInteractor != null) {
			nwInteractor.saveChannelValue((LogicalArea)(treeNode.getEntity()), preset);
		}
	}
	
	/**
	 * Gets the latest channel values and updates it to data model.
	 */
	@Override
	public void getChannelValues(ArrayList<LogicalEntity> toggleChannelList) {
		TreeNode<LogicalEntity> treeNode = tree.getCurrentTreeNode();
		
		if(LogicalEntityUtils.isArea(treeNode.getEntity()) == true && nwInteractor != null) {
			nwInteractor.getAreaChannels((LogicalArea)treeNode.getEntity(), toggleChannelList);
		}
	}	
	
	/**
	 * Sets an entity on the network interaction module. 
	 * It can be an Area, Folder, Preset or Channel
	 */	
	@Override
	public void setEntity(LogicalEntity entity) {
		//Folder==> Area=> Folder=> Area...
		TreeNode<LogicalEntity> treeNode = tree.getCurrentTreeNode();
		
		// Selecting an area moves the tree onto it: from the root it goes to a root branch, from a
		// folder it goes down into it, and from another area it goes to the sibling under the same
		// parent.
		if(LogicalEntityUtils.isArea(entity) == true) {
			if(treeNode.getEntity() == null) {
				treeNode = getBranch(entity, treeNode.getBranches()); 
				if(treeNode != null)
					tree.traverseToBranch(treeNode);
			} else if(treeNode.getEntity() != null &&
					!treeNode.getEntity().equals(entity) &&
					LogicalEntityUtils.isFolder(treeNode.getEntity()) == true){
				
				TreeNode<LogicalEntity> nextNode = getBranch(entity, treeNode.getBranches());
				if(nextNode != null)
					tree.traverseDown(nextNode);
			} else if(treeNode.getEntity() != null &&
						!treeNode.getEntity().equals(entity) &&
						LogicalEntityUtils.isArea(treeNode.getEntity()) == true) {
				// The current node is an area here, so it must have a parent; a root-level area
				// node would make getParent() null.
				TreeNode<LogicalEntity> nextNode = getBranch(entity, treeNode.getParent().getBranches());
				if(nextNode != null) {				
					tree.traverseToBranch(nextNode);
				}				
			} 
		} else if(LogicalEntityUtils.isFolder(entity) == true) {
			// The folder above the current node is treated as the way back, so the tree goes
			// up one level.
			if(treeNode.getEntity() != null &&
					!treeNode.getEntity().equals(entity) &&
					entity.equals(treeNode.getParent().getEntity())) {
					tree.traverseUp();
			} else if(treeNode.getEntity() != null &&
					!treeNode.getEntity().equals(entity)) {
				// From an area, the tree first goes up to its folder so the target folder is
				// looked for among that folder's branches.
				if(LogicalEntityUtils.isArea(treeNode.getEntity()) == true) {					
						tree.traverseUp();
						treeNode = tree.getCurrentTreeNode();
				}
				
				List<TreeNode<LogicalEntity>> branches = treeNode.getBranches();
				for(int i = 0; i < branches.size(); i++) {
					TreeNode<LogicalEntity> nextNode = branches.get(i);
					if(nextNode.getEntity().equals(entity)) {
						tree.traverseDown(nextNode);
						break;
					}
				}
			}			
		} 
		else if(nwInteractor != null) {			
			// Presets and channels are sent to the network rather than moving the tree; a preset
			// goes to the area or to the whole folder node, and a channel only when an area is
			// current.
			if(LogicalEntityUtils.isPreset(entity) == true) {
				if(LogicalEntityUtils.isArea(treeNode.getEntity()) == true) {
					LogicalArea area = (LogicalArea)treeNode.getEntity();	
					nwInteractor.setAreaPreset(area, (LogicalPreset)entity);
				} else if(LogicalEntityUtils.isFolder(treeNode.getEntity()) == true) {
					nwInteractor.setFolderPreset(treeNode,
							(LogicalPreset) entity);
				}	
			} else if(LogicalEntityUtils.isChannel(entity) == true &&
					LogicalEntityUtils.isArea(treeNode.getEntity()) == true) {				
				nwInteractor.setAreaChannel((LogicalArea)treeNode.getEntity(), 
						(LogicalChannel)entity);
			} 
		} 
	} 
	
	/**
	 *  Sets settings temperature as a broadcast.
	 */
	@Override
	public void setSettingsTemperature(LogicalArea entity, LogicalChannel channel) {
		if(nwInteractor != null) {
			nwInteractor.setSettingsTemperature(entity, channel);
		}
	}
	
	/**
	 *  Sets area temperature for an Area.
	 */
	@Override
	public void setAreaTemperature(LogicalEntity entity, LogicalChannel channel) {
		if(nwInteractor != null && LogicalEntityUtils.isArea(entity)) {
			nwInteractor.setAreaTemperature((LogicalArea)entity, channel);
		}
	}


	/**
	 *  Gets the latest temperature values.
	 */
	@Override
	public void getTemperatureValues(LogicalArea entity,
			ArrayList<LogicalEntity> temperatureList) {
		if(nwInteractor != null) {
			nwInteractor.getAreaTemperature(entity, temperatureList);
		}	
	}
}
