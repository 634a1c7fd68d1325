/*
 * Searches a domain tree breadth-first for an area whose description equals the AC channel type
 * name, ignoring case, and reports the result through an Android Handler. The search starts at the
 * root's direct branches and only enqueues nodes that pass the logical-container check, so nothing
 * below a non-container node is ever visited. One message goes out per traversal, whether or not
 * an area is found.
 */
package com.philips.dynalite.envisiontouch.util;

import android.os.Handler;
import android.os.Message;

import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntity;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntityUtils;
import com.philips.dynalite.envisiontouch.library.datastructure.Tree;
import com.philips.dynalite.envisiontouch.library.datastructure.TreeNode;

import java.util.LinkedList;
import java.util.Queue;

public class AcPresenceRule implements PostProcessorRule{

    private Message acPresenceMessage;

    public AcPresenceRule(Handler handler) {
        // The message is obtained once here, and every traversal sends a copy of it.
        acPresenceMessage = handler.obtainMessage();
    }

    @Override
    public void traverseNodesRule(Tree<LogicalEntity> domainInfo) {
        // Area level
        Queue<TreeNode<LogicalEntity>> queue = new LinkedList<TreeNode<LogicalEntity>>();

        if (domainInfo.getRoot() != null && domainInfo.getRoot().getBranches() != null) {
            for (TreeNode<LogicalEntity> branch : domainInfo.getRoot().getBranches()) {
                if (branch != null && LogicalEntityUtils.isLogicalContainer(branch.getEntity())) {
                    queue.add(branch);
                }
            }
        }

        // These stay 0 and null unless a match is found, and both are sent as they are, so the
        // receiver sees arg1 of 0 and a null obj when no AC area exists.
        int presence = 0;
        TreeNode<LogicalEntity> acArea = null;
        while (!queue.isEmpty()) {

            TreeNode<LogicalEntity> node = queue.remove();
            if (node != null && LogicalEntityUtils
                    .isArea(node.getEntity())
                    && node.getEntity().getDescription() != null
                    && node.getEntity().getDescription()
                    .equalsIgnoreCase(ViewChannelType.AC.toString())) {
                presence = 1;
                acArea = node;
                // Stops at the first match in breadth-first order, so a shallower AC area wins
                // over a deeper one.
                break;
            }

            if (node != null && node.getBranches() != null) {
                for (TreeNode<LogicalEntity> childEntity : node.getBranches()) {
                    if (childEntity != null && LogicalEntityUtils.isLogicalContainer(childEntity.getEntity())) {
                        queue.add(childEntity);
                    }
                }
            }
        }

        if (acPresenceMessage != null) {
            Message msg = Message.obtain(acPresenceMessage);
            msg.obj = acArea;
            msg.arg1 = presence;
            msg.sendToTarget();
        }
    }
}
