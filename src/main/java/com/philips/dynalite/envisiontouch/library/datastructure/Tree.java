package com.philips.dynalite.envisiontouch.library.datastructure;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A Tree class that allows traversal across the tree. Synchronized where necessary in order to guarantee data integrity and ensure correct behaviour.
 */
public class Tree<T> implements Traversable<T>, Visitable<T> {

	/**
	 * The constructor creates an empty node as root, so getRoot never returns null unless setRoot
	 * is given null.
	 */
	private TreeNode<T> root;
	/**
	 * Stays null until startTraversal runs, and every traversal method does nothing while it is
	 * null.
	 */
	private TreeNode<T> currentTreeNode;

	/**
	 * Holds the nodes entered by downward moves, in order; startTraversal clears it and traverseUp
	 * drops its last entry.
	 */
	private LinkedList<TreeNode<T>> history;

	public Tree(){
		root = new TreeNode<T>();
		history = new LinkedList<TreeNode<T>>();
	}

	public LinkedList<TreeNode<T>> getHistory(){
		return history;
	}

	public void setRoot(TreeNode<T> root){
		this.root = root;
	}

	public TreeNode<T> getRoot(){
		return root;
	}

	@Override
	public List<T> getNodes(){
		// Returns null before startTraversal has run. A current node without branches also fails
		// here, because its branch list is null.
		if(currentTreeNode != null){
			List<T> branches = new ArrayList<T>();
			for(TreeNode<T> node : currentTreeNode.getBranches()){
				branches.add(node.getEntity());
			}
			return branches;
		}
		return null;
	}

	/**
	 * Gets the current tree node of the tree.
	 */
	public synchronized TreeNode<T> getCurrentTreeNode(){
		return currentTreeNode;
	}

	/**
	 * Sets the current tree node of the tree.
	 */
	public synchronized void setCurrentTreeNode(TreeNode<T> currentTreeNode){
		// A null argument is ignored, so the current node keeps its old value and is not cleared.
		if(currentTreeNode!=null){
			this.currentTreeNode = currentTreeNode;
		}
	}

	/**
	 * Resets the traversal of the tree.
	 */
	@Override
	public synchronized void startTraversal(){
		// This also locks on the Tree class, so the reset waits on other code that holds the class
		// lock.
		synchronized(Tree.class){
			currentTreeNode = root;
		}
		// The root is the starting point, so the history starts empty again.
		history.clear();
	}

	/**
	 * Traverses up the tree if possible.
	 */
	@Override
	public synchronized void traverseUp(){
		if(currentTreeNode!=null){
			// At the root, or at any node without a parent, the position and the history stay as
			// they are.
			if(currentTreeNode.getParent()!=null){
				currentTreeNode = currentTreeNode.getParent();
				// History can be shorter than the depth, for example after setCurrentTreeNode, so
				// the removal first checks that it is not empty.
				if(!history.isEmpty()){
					history.removeLast();
				}
			}
		}
	}

	/**
	 * Traverses down the tree if possible. Will traverse to the first branch.
	 */
	@Override
	public synchronized void traverseDown(){
		if(currentTreeNode != null){
			List<TreeNode<T>> nodes = currentTreeNode.getBranches();
			try{
				// A null branch list throws NullPointerException and an empty one throws
				// IndexOutOfBoundsException. Both are swallowed, so the position stays where it
				// was.
				currentTreeNode = nodes.get(0);
				history.add(currentTreeNode);
			}catch(Exception e){
				//Ignore
			}
		}
	}

	/**
	 * Given a tree node, this method will attempt to traverse down the tree to this node. It requires that the node is beneath the current node for this to work.
	 */
	@Override
	public synchronized void traverseDown(TreeNode<T> node){
		if(currentTreeNode != null){
			List<TreeNode<T>> nodes = currentTreeNode.getBranches();
			try{
				// The node must be a direct branch of the current node; deeper nodes are refused.
				if(nodes.contains(node)){
					currentTreeNode = node;
					history.add(node);
				}
			}catch(Exception e){
				//Ignore
			}
		}
	}

	/**
	 * Given a tree node, this method will traverse down to the node that is on the same branch as the current tree node. It requires that the given node is on the same tree level as the current node.
	 */
	@Override
	public synchronized void traverseToBranch(TreeNode<T> node){
		if(currentTreeNode != null){
			List<TreeNode<T>> nodes = null;
			// With no parent, this picks the children of the current node and not its siblings.
			if(currentTreeNode.getParent()!=null){
				nodes = currentTreeNode.getParent().getBranches();
			}else{
				nodes = currentTreeNode.getBranches();
			}
			try{
				if(nodes != null){
					if(nodes.contains(node)){
						currentTreeNode = node;
						// The history can be empty here, at the root, and then the node is only
						// added.
						if(!history.isEmpty()){
							history.removeLast();
						}
						history.add(node);
					}
				}
			}catch(Exception e){
				//Ignore
			}
		}
	}



}
