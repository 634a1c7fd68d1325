/*
 * Contract for one rewriting step over a logical entity tree, run in order by TreeEnhancer.
 */
package com.philips.dynalite.envisiontouch.library.dataconverter;

import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntity;
import com.philips.dynalite.envisiontouch.library.datastructure.Tree;

public interface TreeRule {
	
	void applyRule(Tree<LogicalEntity> tree);
}
