package com.philips.dynalite.envisiontouch.library.dataconverter;

import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntity;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntityBuilder;
import com.philips.dynalite.envisiontouch.library.datastructure.Tree;
import com.philips.dynalite.envisiontouch.library.datastructure.TreeNode;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a project document with the DOM parser: each element that the builder turns into an
 * entity becomes a tree node under its nearest entity ancestor, then the enhancer runs.
 */
public class DomXmlReader implements XmlReader {

	private final LogicalEntityBuilder entityBuilder;
	private final TreeEnhancer treeEnhancer;

	public DomXmlReader(LogicalEntityBuilder entityBuilder, TreeEnhancer treeEnhancer) {
		this.entityBuilder = entityBuilder;
		this.treeEnhancer = treeEnhancer;
	}

	/**
	 * Returns null when the stream does not parse.
	 */
	@Override
	public Tree<LogicalEntity> convert(InputStream stream) {
		try {
			// A new factory with default settings on each call. Any parse or read failure reaches
			// the catch below and yields null.
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
			Tree<LogicalEntity> tree = new Tree<LogicalEntity>();
			// The document element builds no entity, so its child entities attach directly to the
			// tree's root.
			addElement(document.getDocumentElement(), tree.getRoot());
			// The caller gets whatever the enhancer returns.
			return treeEnhancer.enhance(tree);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * An element without an entity (the document element, ChannelLevel) adds no node; its
	 * children go under the same parent.
	 */
	private void addElement(Node element, TreeNode<LogicalEntity> parent) {
		LogicalEntity entity = entityBuilder.build(element);
		if (entity != null) {
			// The new node is given its parent and also added to the parent's branches.
			TreeNode<LogicalEntity> node = new TreeNode<LogicalEntity>(entity, null, parent);
			parent.addBranch(node);
			// Descendants of this element now attach below the new node.
			parent = node;
		}
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			// Only element children are walked; text and comment nodes are skipped. Recursion
			// depth follows the document's nesting.
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				addElement(children.item(i), parent);
			}
		}
	}
}
