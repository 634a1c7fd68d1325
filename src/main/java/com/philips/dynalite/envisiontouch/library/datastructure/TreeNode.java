package com.philips.dynalite.envisiontouch.library.datastructure;

import java.util.ArrayList;
import java.util.List;

/**
 * An entity based class that enforces Parent/Children relationship between objects.
 */
public class TreeNode<T> {
	/**
	 * TreeNode does not keep the parent and branch links in step. addBranch and setParent must
	 * both be called to link two nodes.
	 */
	private T entity;
	private List<TreeNode<T>> branches;
	private TreeNode<T> parent;

	/**
	 * A default constructor for the Tree Node class.
	 */
	public TreeNode(){
		this.entity = null;
		this.parent = null;
		this.branches = null;
	}

	/**
	 * Constructs the Tree Node class using the specified values.
	 * @param entity
	 * 				The entity that the Tree Node will contain
	 * @param nodes
	 * 				The List of branches from this Tree Node
	 * @param parent
	 * 				The parent tree node for this Tree Node
	 */
	public TreeNode(T entity,List<TreeNode<T>> nodes ,TreeNode<T> parent){
		this.entity = entity;
		// Stores the list the caller passed in, so later changes to that list show up here.
		this.branches = nodes;
		this.parent = parent;
	}

	/**
	 * Gets the entity associated with this Tree Node.
	 */
	public T getEntity(){
		return entity;
	}

	/**
	 * Sets the entity associated with this Tree Node.
	 */
	public void setEntity(T entity){
		this.entity = entity;
	}

	/**
	 * Gets the branches of this TreeNode.
	 */
	public List<TreeNode<T>> getBranches() {
		return branches;
	}

	/**
	 * Sets the branches of this Tree Node
	 */
	public void setBranches(List<TreeNode<T>> branches) {
		this.branches = branches;
	}

	/**
	 * Gets the parent for this Tree Node
	 */
	public TreeNode<T> getParent() {
		return parent;
	}

	/**
	 * Sets the parent for this Tree Node
	 */
	public void setParent(TreeNode<T> parent) {
		this.parent = parent;
	}


	/**
	 * Adds a Tree Node to the branches of this Tree Node
	 */
	public synchronized void addBranch(TreeNode<T> branch){
		// The branch list is created on first add, so getBranches stays null until then.
		if(branches == null){
			this.branches = new ArrayList<TreeNode<T>>();
		}
		branches.add(branch);
	}

	/**
	 * Adds a List of Tree Nodes to the branches of this Tree Node
	 */
	public synchronized void addBranches(List<TreeNode<T>> branches){
		if(this.branches == null){
			this.branches = new ArrayList<TreeNode<T>>();

		}
		// A null argument throws NullPointerException after the empty branch list has already been
		// created.
		this.branches.addAll(branches);
	}

	/**
	 * Attempts to remove a TreeNode branch from this TreeNode
	 */
	public synchronized void CutBranch(TreeNode<T> node){
		if(branches!=null){
			if(branches.contains(node)){
				// Removes only the first matching entry. The node's own parent link is left as it
				// is.
				branches.remove(node);
			}
		}
	}


	/**
	 * Attempts to remove all branches of this TreeNode
	 */
	public synchronized void CutBranches(){
		if(branches != null){
			// Empties the list but keeps it non-null, so later getBranches calls return an empty
			// list.
			branches.removeAll(branches);
		}
	}
}
