/*
 * Copies presets up the folder tree: a folder gains a copy of each visible preset that all of its
 * container children share. Folders are walked breadth-first from the root's folder branches and
 * stacked, then popped so the deepest are handled first, which lets copies added to a child folder
 * count when its parent is checked. For example, areas holding On, Off, Scene and On, Off give
 * their folder new On and Off presets.
 */
package com.philips.dynalite.envisiontouch.library.dataconverter;

import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntity;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntityBuilder;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntityUtils;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalPreset;
import com.philips.dynalite.envisiontouch.library.datastructure.Tree;
import com.philips.dynalite.envisiontouch.library.datastructure.TreeNode;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Stack;

public class CascadeCommonPresetsRule implements TreeRule {

    private final LogicalEntityBuilder entityBuilder;

    public CascadeCommonPresetsRule(LogicalEntityBuilder entityBuilderVal){
        entityBuilder = entityBuilderVal;
    }

    @Override
    public void applyRule(Tree<LogicalEntity> tree) {
        if(tree == null)
            return;

        // Any RuntimeException during the walk is printed and swallowed, so folders already
        // processed keep their added presets and the rest stay unchanged.
        try {
            Stack<TreeNode<LogicalEntity>> stack = new Stack<TreeNode<LogicalEntity>>();
            Queue<TreeNode<LogicalEntity>> queue = new LinkedList<TreeNode<LogicalEntity>>();
            TreeNode<LogicalEntity> currentNode;

            /**
             * Add root level folders to queue first 
             */
            for (TreeNode<LogicalEntity> node : tree.getRoot().getBranches()) {
                // Only folders start the walk, and only folders are ever queued, so areas are
                // checked as children but never receive presets.
                if (LogicalEntityUtils.isFolder(node.getEntity())) {
                    queue.add(node);
                }
            }

            /**
             * BFS traversal
             */
            while (!queue.isEmpty()) {
                currentNode = queue.remove();
                stack.push(currentNode);

                for (TreeNode<LogicalEntity> node : currentNode.getBranches()) {
                    // Below the root level a folder is queued only if it has branches; an empty
                    // root-level folder is still stacked, and filterCommonPresets returns null for
                    // it.
                    if (LogicalEntityUtils.isFolder(node.getEntity()) &&
                            node.getBranches() != null && node.getBranches().size() > 0) {
                        queue.add(node);
                    }
                }
            }

            // Deepest folders first: copy the presets common to all children up into the folder
            while (!stack.isEmpty()) {
                // Popping reverses the breadth-first order, so each folder comes off the stack
                // after every folder below it.
                currentNode = stack.pop();
                List<TreeNode<LogicalEntity>> nodeList = filterCommonPresets(currentNode);

                if(nodeList != null) {
                    for (TreeNode<LogicalEntity> node:nodeList) {
                        LogicalPreset preset = (LogicalPreset) node.getEntity();
                        // The copy keeps the id, name and type of the matching preset from the
                        // first branch and drops the description.
                        LogicalEntity presetNew = new LogicalPreset(preset.getId(), preset.getName(),
                                null, preset.getType());
                        currentNode.addBranch(new TreeNode<LogicalEntity>(presetNew,null,currentNode));
                    }
                }
            }
        } catch (RuntimeException e) {
        	e.printStackTrace();
        }
    }

    /**
     * Seeds the candidates from the visible presets under the first branch, whatever its kind,
     * then narrows them by each later branch that is a folder or area, skipping later branches of
     * other kinds; returns null when there are no branches.
     */
    private List<TreeNode<LogicalEntity>> filterCommonPresets(TreeNode<LogicalEntity> parentNode) {
        int logicalContainersCount = parentNode.getBranches().size();
        List<TreeNode<LogicalEntity>> nodeList = null;

        if (logicalContainersCount > 0) {
            nodeList = getPresetNodes(parentNode.getBranches().get(0).getBranches());
        }
        for (int i = 1; i < logicalContainersCount; ++i) {
        	if(parentNode.getBranches() != null){
	        	TreeNode<LogicalEntity> node = parentNode.getBranches().get(i);
	            if (LogicalEntityUtils.isLogicalContainer(node.getEntity())) {
	                nodeList = getIntersection(nodeList, getPresetNodes(node.getBranches()));
	            }
        	}
        }

        return nodeList;
    }

    /**
     * Keeps each node of the first list whose name matches any node in the second, in first-list
     * order, so [On, Off, Scene] against [Scene, On] gives [On, Scene]; null in either list gives
     * null.
     */
    private List<TreeNode<LogicalEntity>> getIntersection(List<TreeNode<LogicalEntity>> nodeList1,
                                                          List<TreeNode<LogicalEntity>> nodeList2) {

        if (nodeList1 == null || nodeList2 == null) {
            return null;
        }

        List<TreeNode<LogicalEntity>> resultList = new ArrayList<TreeNode<LogicalEntity>>();

        for (TreeNode<LogicalEntity> node1 : nodeList1) {
            for (TreeNode<LogicalEntity> node2 : nodeList2) {
                if (comparePresets(node1.getEntity(), node2.getEntity())){
                    resultList.add(node1);
                    break;
                }
            }
        }

        return resultList;
    }

    /**
     * Matching is by name alone, so same-named presets with different ids or types count as
     * common.
     */
    private boolean comparePresets(LogicalEntity preset1, LogicalEntity preset2) {
        if (preset1.getName().equals(preset2.getName()))
            return true;

        return false;
    }

    /**
     * Returns a new list of preset nodes that are not hidden, or an empty list for null input.
     */
    private List<TreeNode<LogicalEntity>> getPresetNodes(List<TreeNode<LogicalEntity>> nodeList) {
        List<TreeNode<LogicalEntity>> nodeListNew = new ArrayList<TreeNode<LogicalEntity>>();

        if (nodeList == null) {
            return nodeListNew;
        }

        for (TreeNode<LogicalEntity> node : nodeList) {
            if(LogicalEntityUtils.isPreset(node.getEntity())) {
                if(!((LogicalPreset)node.getEntity()).isHidden())
                    nodeListNew.add(node);
            }
        }
        return nodeListNew;
    }
}
