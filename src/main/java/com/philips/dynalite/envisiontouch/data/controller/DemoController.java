/*
 * Offline controller that moves the shared tree cursor when the user picks an entry, but has an
 * empty body for every other override. setEntity handles two kinds of choice, areas and folders.
 * It finds the matching node among the cursor's branches or its parent's branches, or by climbing
 * up. The cursor stays where it was when no match is found. The class is a lazily created
 * singleton that ControllerFactory hands out.
 */
package com.philips.dynalite.envisiontouch.data.controller;

import com.philips.dynalite.envisiontouch.library.datamodel.LogicalArea;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalChannel;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntity;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntityUtils;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalPreset;
import com.philips.dynalite.envisiontouch.library.datastructure.TreeNode;

import java.util.ArrayList;
import java.util.List;

public class DemoController extends ControllerManager{

    /**
     * Created on the first getInstance call; the method is synchronized so concurrent first calls
     * still get a single instance.
     */
    private static DemoController controllerInstance = null;

    /**
     * @return The singleton instance of the DemoController class
     */
    public static synchronized DemoController getInstance() {
        if (controllerInstance == null) {
            controllerInstance = new DemoController();
        }
        return controllerInstance;
    }

    private DemoController() {
    }

    public void setEntity(LogicalEntity logicalEntity) {

        // For an area or folder choice, both tree and its cursor node must be non-null.
        TreeNode<LogicalEntity> currentTree = tree.getCurrentTreeNode();
        if (LogicalEntityUtils.isArea(logicalEntity)) {
            // A cursor with no entity is treated as the root, whose branches are searched for the
            // area.
            if (currentTree.getEntity() == null) {
                TreeNode<LogicalEntity> branch = getBranch(logicalEntity,
                        currentTree.getBranches());
                if (branch != null)
                    tree.traverseToBranch(branch);
            } else if (!currentTree.getEntity().equals(logicalEntity)) {
                // Choosing the area already under the cursor changes nothing; from a folder the
                // area is a child, so the cursor steps down into it.
                if (LogicalEntityUtils.isFolder(currentTree.getEntity())) {
                    TreeNode<LogicalEntity> branch = getBranch(logicalEntity,
                            currentTree.getBranches());

                    if (branch != null)
                        tree.traverseDown(branch);
                } else if (LogicalEntityUtils.isArea(currentTree.getEntity())) {
                    // From another area the chosen one is a sibling, so the search runs over the
                    // parent's branches and the cursor moves sideways.
                    TreeNode<LogicalEntity> branch = getBranch(logicalEntity,
                            currentTree.getParent().getBranches());
                    if (branch != null)
                        tree.traverseToBranch(branch);
                }
            }
        } else if (LogicalEntityUtils.isFolder(logicalEntity)) {
            // The root node has no entity and no parent; from there the folder is looked for among
            // its branches.
            if (!logicalEntity.equals(currentTree.getEntity())) {
                // The folder above the current node is the list's own folder entry, so choosing
                // it means going back up.
                if (currentTree.getParent() != null && logicalEntity.equals(currentTree.getParent().getEntity())) {

                    tree.traverseUp();
                } else {
                    // go to the parent
                    if (LogicalEntityUtils.isArea(currentTree.getEntity())) {
                        tree.traverseUp();
                        currentTree = tree.getCurrentTreeNode();
                    }
                    // If no branch matches the folder, the loop ends and the cursor stays where
                    // the climb left it.
                    List<TreeNode<LogicalEntity>> nodeList = currentTree.getBranches();
                    for (int index = 0; index < nodeList.size(); index++) {
                        TreeNode<LogicalEntity> treeNode = nodeList.get(index);
                        if (treeNode.getEntity().equals(logicalEntity)) {
                            tree.traverseDown(treeNode);
                            return;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * These overrides are empty, so temperature, channel, preset-saving, lifecycle and listener
     * calls have no effect with this controller.
     */
    @Override
    public void setAreaTemperature(LogicalEntity logicalEntity,
            LogicalChannel selectedModeForArea) {
    }
    @Override
    public void getTemperatureValues(LogicalArea area, ArrayList<LogicalEntity> channelList) {
    }

    @Override
    public void getChannelValues(ArrayList<LogicalEntity> logicalChannelList) {
    }

    @Override
    public void setupAC() {
    }

    @Override
    public void tearDownAC() {
    }

    @Override
    public void setSettingsTemperature(LogicalArea area, LogicalChannel selectedModeForArea) {
    }

    @Override
    public void getCurrentLogicalValues() {
    }
    @Override
    public void setup() {
    }

    @Override
    public void setLogicalEntityChangeListener(LogicalEntityChangeListener listener) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void tearDown() {
    }

    @Override
    public void onPresetChanged(String areaId, String presetId) {
    }

    @Override
    public void onTemperatureChanged(String areaId, String temperature) {
    }

    @Override
    public void onChannelLevelChanged(String areaId, String channelId, String level) {
    }

    @Override
    public void saveChannelValues(LogicalPreset preset) {
    }
}
