/*
 * Runs a fixed list of post-processing rules over a logical entity tree. The constructor registers
 * one AcPresenceRule and wires it to acPresenceHandler. process hands the tree to each rule in
 * turn, and the handler turns each message it receives into a new ACManager stored in
 * SessionManager.
 */
package com.philips.dynalite.envisiontouch.util;

import android.os.Handler;
import android.os.Message;

import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntity;
import com.philips.dynalite.envisiontouch.library.datastructure.Tree;
import com.philips.dynalite.envisiontouch.library.datastructure.TreeNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TreeNodeProcessor {

    private final List<PostProcessorRule> rules = new ArrayList<>();

    public Handler acPresenceHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A nonzero arg1 means AC is present; obj, when set, is the tree node kept as the AC
            // entity.
            Boolean bPresence = (msg.arg1 != 0);
            // Builds a new manager for every message instead of updating an existing one.
            ACManager oACManager = new ACManager();
            oACManager.setACPresence(bPresence);
            if (msg.obj != null)
                oACManager.setACEntity((TreeNode)msg.obj);
            SessionManager.setACManager(oACManager);
        }
    };

    public TreeNodeProcessor() {
        rules.clear();
        rules.add(new AcPresenceRule(acPresenceHandler));
    }

    public void process(Tree<LogicalEntity> root) {

        // A null tree is ignored, and null entries in the rule list are skipped.
        if (root != null) {
            Iterator<PostProcessorRule> iterator = rules.listIterator();

            while (iterator.hasNext()) {
                PostProcessorRule rule = iterator.next();
                if (rule != null) {
                    rule.traverseNodesRule(root);
                }
            }
        }
    }
}
