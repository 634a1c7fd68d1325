/*
 * Lists the entities held by the branches of the current node.
 */
package com.philips.dynalite.envisiontouch.library.datastructure;

import java.util.List;

public interface Visitable<T> {

	public List<T> getNodes();
}
