/*
 * Keeps a logical tree of folders, areas, presets and channels plus a cursor into it, and builds
 * the lists the screens show from the node under that cursor. getCurrentList lists the containers
 * under the current folder, optionally headed by the folder itself. It calls getPresetList for
 * each child to decide whether that heading stays. getPresetList and getChannelList list the
 * visible presets and the channels of the current node. Result lists are fields reused by every
 * call, so a list handed to a caller is cleared and refilled by the next call. Subclasses supply
 * navigation through setEntity and the network-facing actions.
 */
package com.philips.dynalite.envisiontouch.data.controller;

import com.philips.dynalite.envisiontouch.library.datamodel.LogicalArea;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalChannel;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntity;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntityUtils;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalPreset;
import com.philips.dynalite.envisiontouch.library.datastructure.Tree;
import com.philips.dynalite.envisiontouch.library.datastructure.TreeNode;
import com.philips.dynalite.envisiontouch.util.SettingsManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ControllerManager implements NetworkInteractionChangeListener {
    /**
     * Each of these lists is returned by reference from its getter, so it holds valid contents
     * only until that getter runs again.
     */
    protected ArrayList<LogicalEntity> currentList = new ArrayList<LogicalEntity>();
    protected ArrayList<LogicalEntity> presetList = new ArrayList<LogicalEntity>();
    protected ArrayList<LogicalEntity> channelList = new ArrayList<LogicalEntity>();
    protected ArrayList<LogicalEntity> entityChannelList = new ArrayList<LogicalEntity>();
    protected Tree<LogicalEntity> tree;

    protected Tree<LogicalEntity> getTree() {
        return tree;
    }

    public abstract void setLogicalEntityChangeListener(LogicalEntityChangeListener listener);

    public abstract void setup();

    public abstract void pause();

    public abstract void resume();

    public abstract void tearDown();

    /**
     * Installing a tree empties the cached current, preset and channel lists; entityChannelList is
     * refilled on its next call anyway.
     */
    public void setLogicalTree(Tree<LogicalEntity> tree) {
        this.tree = tree;
        currentList.clear();
        presetList.clear();
        channelList.clear();
    }

    public ArrayList<LogicalEntity> getCurrentList(int allAreasSetting) {
        if (tree != null) {
            TreeNode<LogicalEntity> currentTreeNode = tree.getCurrentTreeNode();
            // With no cursor yet, traversal is started and moved down once before the node is
            // read.
            if (currentTreeNode == null) {
                tree.startTraversal();
                tree.traverseDown();
                currentTreeNode = tree.getCurrentTreeNode();
            }
            // When the cursor sits on an area, the list is built from the folder above it, so the
            // area and its siblings are shown.
            if (LogicalEntityUtils.isArea(currentTreeNode.getEntity())) {
                tree.traverseUp();
                currentTreeNode = tree.getCurrentTreeNode();
            }

            List<TreeNode<LogicalEntity>> nodeList = currentTreeNode.getBranches();
            currentList.clear();
            // Only the last comparison counts, because each later container overwrites the flag:
            // for children A (On, Off), B (Off) and C (Dim) it is true after B and false after C.
            boolean hasCommonPresets = false;
            
            boolean isNotRoot = true;

            // With the "All areas" row set never to show, the folder itself is not listed first.
            if (currentTreeNode.getParent() == null || allAreasSetting == SettingsManager.NEVER_SHOW) {
                isNotRoot = false;
            } else {
                // the current folder itself goes first unless it is the root of the tree
                currentList.add(currentTreeNode.getEntity());
            }

            // The reference set is the presets of the first container that has any visible preset;
            // later containers are compared against it, never against each other.
            ArrayList<LogicalEntity> commonPresets = new ArrayList<LogicalEntity>();

            if (nodeList != null) {
                for (TreeNode<LogicalEntity> currentNode : nodeList) {
                    // The folder's own presets and channels are no branches to compare or list.
                    if (!LogicalEntityUtils.isLogicalContainer(currentNode.getEntity())) {
                        continue;
                    }
                    // Each call to getPresetList refills the shared presetList field, so
                    // commonPresets keeps a copy of it.
                    ArrayList<LogicalEntity> presetList = getPresetList(currentNode);
                    if (commonPresets.isEmpty()) {
                        commonPresets = new ArrayList<LogicalEntity>(getPresetList(currentNode));
                    } else {
                        hasCommonPresets = getCommonPresetsAvailabilityStatus(commonPresets, presetList,
                                currentNode);
                    }
                    LogicalEntity logicalEntity = currentNode.getEntity();
                    if (LogicalEntityUtils.isLogicalContainer(logicalEntity)) {
                        currentList.add(logicalEntity);
                    }
                }
            }
            
            
            // Removes the current folder from the head of the list when no preset name is shared
            // and the all-areas setting is not SHOW_ALWAYS.
            if (!hasCommonPresets && isNotRoot && SettingsManager.getInstance().getAllAreasSetting() != SettingsManager.SHOW_ALWAYS) {
                // Index 0 holds the folder entry, which was added only when isNotRoot is true;
                // here the live setting is read rather than the allAreasSetting argument.
                currentList.remove(0);

            }
                      
        }
        return currentList;
    }

    /**
     * Returns true at the first case-insensitive name match, checking each preset in presetList
     * against every reference preset; with no match, or an empty list, it returns false.
     */
    private boolean getCommonPresetsAvailabilityStatus(ArrayList<LogicalEntity> commonPresets,
            ArrayList<LogicalEntity> presetList, TreeNode<LogicalEntity> currentNode) {

        boolean isAvailable = false;
        for (LogicalEntity presetLogicalEntity : presetList) {
            for (LogicalEntity commonPresetLogicalEntity : commonPresets) {
                if (presetLogicalEntity.getName().equalsIgnoreCase(
                        commonPresetLogicalEntity.getName())) {
                    isAvailable = true;
                    break;
                }
            }
            if (isAvailable) {
                break;
            }
        }
        return isAvailable;
    }

    
    /**
     * Returns the first node in nodeList whose entity equals logicalEntity, or null when none
     * does; nodeList must be non-null.
     */
    public TreeNode<LogicalEntity> getBranch(LogicalEntity logicalEntity,
            List<TreeNode<LogicalEntity>> nodeList) {
        TreeNode<LogicalEntity> branch = null;
        Iterator<TreeNode<LogicalEntity>> iterator = nodeList.iterator();
        while (iterator.hasNext()) {
            TreeNode<LogicalEntity> tempNode = iterator.next();
            if (tempNode.getEntity().equals(logicalEntity)) {
                branch = tempNode;
                break;
            }
        }
        return branch;
    }

    public abstract void setEntity(LogicalEntity logicalEntity);

    /**
     * A tree must be set; null means there is no cursor.
     */
    public LogicalEntity getSelectedEntity() {
        if (tree.getCurrentTreeNode() != null) {
            return tree.getCurrentTreeNode().getEntity();
        }
        return null;
    }

    /**
     * From an area this climbs twice, past its folder to the level above; from a folder it climbs
     * once.
     */
    public void back() {
        if (LogicalEntityUtils.isArea(tree.getCurrentTreeNode().getEntity())) {
            tree.traverseUp();
        }
        tree.traverseUp();
    }

    /**
     * Collects the direct children of the cursor node that are presets and not hidden, in tree
     * order; with no tree, the previous contents are returned.
     */
    public ArrayList<LogicalEntity> getPresetList() {
        if (tree != null) {
            TreeNode<LogicalEntity> currentTree = tree.getCurrentTreeNode();
            if (currentTree == null) {
                tree.startTraversal();
                tree.traverseDown();
                currentTree = tree.getCurrentTreeNode();
            }
            List<TreeNode<LogicalEntity>> nodeList = currentTree.getBranches();

            presetList.clear();
            if (nodeList != null) {
                for (int index = 0; index < nodeList.size(); index++) {

                    LogicalEntity logicalEntity = nodeList.get(index).getEntity();
                    if (LogicalEntityUtils.isPreset(logicalEntity)) {
                        LogicalPreset preset = (LogicalPreset) logicalEntity;
                        if (!preset.isHidden()) {
                            presetList.add(logicalEntity);
                        }
                    }
                }
            }
        }
        return presetList;
    }

    /**
     * Applies the same filter to a given node; a null node returns presetList as last filled,
     * without clearing it.
     */
    public ArrayList<LogicalEntity> getPresetList(TreeNode<LogicalEntity> treeNode) {
        if (treeNode != null) {

            if (treeNode == null) {
                tree.startTraversal();
                tree.traverseDown();
                treeNode = tree.getCurrentTreeNode();
            }
            List<TreeNode<LogicalEntity>> nodeList = treeNode.getBranches();

            presetList.clear();
            if (nodeList != null) {
                for (int index = 0; index < nodeList.size(); index++) {

                    LogicalEntity logicalEntity = nodeList.get(index).getEntity();
                    if (LogicalEntityUtils.isPreset(logicalEntity)) {
                        LogicalPreset preset = (LogicalPreset) logicalEntity;
                        if (!preset.isHidden())
                            presetList.add(logicalEntity);
                    }
                }
            }
        }
        return presetList;
    }

    /**
     * Lists channels without any hidden check, in tree order.
     */
    public ArrayList<LogicalEntity> getChannelList() {
        if (tree != null) {
            TreeNode<LogicalEntity> currentTree = tree.getCurrentTreeNode();
            if (currentTree == null) {
                tree.startTraversal();
                tree.traverseDown();
                currentTree = tree.getCurrentTreeNode();
            }
            List<TreeNode<LogicalEntity>> nodeList = currentTree.getBranches();

            channelList.clear();
            if (nodeList != null) {
                for (int index = 0; index < nodeList.size(); index++) {

                    LogicalEntity logicalEntity = nodeList.get(index).getEntity();
                    if (LogicalEntityUtils.isChannel(logicalEntity))
                        channelList.add(logicalEntity);
                }
            }
        }
        return channelList;
    }

    /**
     * Does nothing unless the cursor is on an area.
     */
    public void moveToParent() {
        if (LogicalEntityUtils.isArea(tree.getCurrentTreeNode().getEntity())) {
            tree.traverseUp();
        }
    }

    /**
     * Works on any given node rather than the cursor; area must be non-null, and the result is the
     * shared entityChannelList.
     */
    public ArrayList<LogicalEntity> getEntityChannelList(TreeNode<LogicalEntity> area) {

        List<TreeNode<LogicalEntity>> nodeList = area.getBranches();

        entityChannelList.clear();
        if (nodeList != null) {
            for (int index = 0; index < nodeList.size(); index++) {

                LogicalEntity logicalEntity = nodeList.get(index).getEntity();
                if (LogicalEntityUtils.isChannel(logicalEntity))
                    entityChannelList.add(logicalEntity);
            }
        }

        return entityChannelList;
    }

    public abstract void saveChannelValues(LogicalPreset preset);

    public abstract void getCurrentLogicalValues();

    public abstract void setupAC();

    public abstract void tearDownAC();

    public abstract void getTemperatureValues(LogicalArea area, ArrayList<LogicalEntity> channels);

    public abstract void getChannelValues(ArrayList<LogicalEntity> channels);

    public abstract void setAreaTemperature(LogicalEntity logicalEntity,
            LogicalChannel selectedModeForArea);

    public abstract void setSettingsTemperature(LogicalArea area, LogicalChannel channel);

    /**
     * These callbacks from the network layer identify areas, presets and channels by string ids.
     */
    @Override
    public abstract void onPresetChanged(String areaId, String presetId);

    @Override
    public abstract void onTemperatureChanged(String areaId, String temperature);

    @Override
    public abstract void onChannelLevelChanged(String areaId, String channelId, String level);
}
