/*
 * Runs a fixed sequence of rewriting rules over a logical entity tree, first PseudoRootRule, then
 * CascadeCommonPresetsRule, both sharing the constructor's builder.
 */
package com.philips.dynalite.envisiontouch.library.dataconverter;

import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntity;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntityBuilder;
import com.philips.dynalite.envisiontouch.library.datastructure.Tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TreeEnhancer {

	private final List<TreeRule> rules;
    private final LogicalEntityBuilder entityBuilder;
	
    public TreeEnhancer(LogicalEntityBuilder entityBuilderVal){
        entityBuilder = entityBuilderVal;
        rules = new ArrayList<TreeRule>();
        rules.clear();
        // Grouping runs first, so the cascade treats All as a root-level folder and can lift
        // presets common to its containers into it.
        rules.add(new PseudoRootRule(entityBuilder));
        rules.add(new CascadeCommonPresetsRule(entityBuilder));
    }

    /**
     * Rules change the tree in place, and the same reference is returned; a null tree is returned
     * as null.
     */
    public Tree<LogicalEntity> enhance(Tree<LogicalEntity> tree){

        if(tree != null){
            Iterator<TreeRule> iterator = rules.listIterator();

            while(iterator.hasNext()){
                TreeRule rule = iterator.next();
                if(rule != null)
                    rule.applyRule(tree);
            }
        }
        return tree;
    }
}
