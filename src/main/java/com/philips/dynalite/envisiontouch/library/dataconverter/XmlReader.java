/*
 * Contract for converting an input stream into a tree of logical entities, which TreeEnhancer can
 * then rewrite.
 */
package com.philips.dynalite.envisiontouch.library.dataconverter;

import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntity;
import com.philips.dynalite.envisiontouch.library.datastructure.Tree;

import java.io.InputStream;

public interface XmlReader {
	
	Tree<LogicalEntity> convert(InputStream stream);

}
