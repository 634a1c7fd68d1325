/*
 * Moves a cursor over a tree: reset, step up, step down, or jump to a sibling.
 */
package com.philips.dynalite.envisiontouch.library.datastructure;

public interface Traversable<T> {
	public void startTraversal();
	public void traverseUp();
	public void traverseDown();
	public void traverseDown(TreeNode<T> node);
	public void traverseToBranch(TreeNode<T> node);
}
