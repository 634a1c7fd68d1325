/*
 * Callback that receives one node of a tree of logical entities; implementations act on each node
 * passed to them.
 */
package com.philips.dynalite.envisiontouch.util;

import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntity;
import com.philips.dynalite.envisiontouch.library.datastructure.Tree;

public interface PostProcessorRule {
    void traverseNodesRule(Tree<LogicalEntity> node);
}
