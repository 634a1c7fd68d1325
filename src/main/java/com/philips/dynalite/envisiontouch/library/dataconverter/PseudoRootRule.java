/*
 * Wraps the root's top-level branches in one folder with id All when there are two or more of
 * them; a root with zero or one branch is left as it is.
 */
package com.philips.dynalite.envisiontouch.library.dataconverter;

import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntity;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntityBuilder;
import com.philips.dynalite.envisiontouch.library.datastructure.Tree;
import com.philips.dynalite.envisiontouch.library.datastructure.TreeNode;

import java.util.HashMap;
import java.util.Iterator;

public class PseudoRootRule implements TreeRule {

    private final LogicalEntityBuilder entityBuilder;

    public PseudoRootRule(LogicalEntityBuilder entityBuilderVal)
    {
        entityBuilder = entityBuilderVal;
    }

    @Override
    public void applyRule(Tree<LogicalEntity> tree) {
        // add an "All" folder which contains the first layer of the tree
        TreeNode<LogicalEntity> rootNode = tree.getRoot();
        if (rootNode.getBranches().size() > 1) {
            TreeNode<LogicalEntity> nodefolder = new TreeNode<LogicalEntity>();
            HashMap<String,String> attrMap = new HashMap<String, String>();
            attrMap.put("id", "All");
            // With XMLLogicalEntityBuilder this yields a LogicalFolder, which uses its id as its
            // name, so the folder is named All too.
            LogicalEntity folder = entityBuilder.build(LogicalEntityBuilder.ELE_FOLDER, attrMap);
            nodefolder.setEntity(folder);
            nodefolder.CutBranches();
            Iterator<TreeNode<LogicalEntity>> iterator = rootNode.getBranches().listIterator();

            // Each non-null branch is reparented to the new folder in its original order; null
            // entries are dropped.
            while (iterator.hasNext()) {
                TreeNode node = iterator.next();
                if(node != null){
                    node.setParent(nodefolder);
                    nodefolder.addBranch(node);
                }
            }

            // The root is cleared only after the loop, because the iterator walks the root's own
            // branch list.
            rootNode.CutBranches();
            rootNode.addBranch(nodefolder);
            nodefolder.setParent(rootNode);
        }
    }
}
