/*
 * Plain JUnit tests of DomXmlReader parsing an XML string into a tree of LogicalEntity nodes, with
 * the TreeEnhancer rules applied to the result. read gives one XMLLogicalEntityBuilder to both the
 * reader and the enhancer and parses the string as UTF-8 bytes. The tests walk the returned tree
 * by branch names and parent links. They check nesting, an unparsable stream, the "All" wrapper
 * folder, and presets copied up into a folder.
 */
package com.philips.dynalite.envisiontouch.library.dataconverter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntity;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalPreset;
import com.philips.dynalite.envisiontouch.library.datamodel.XMLLogicalEntityBuilder;
import com.philips.dynalite.envisiontouch.library.datastructure.Tree;
import com.philips.dynalite.envisiontouch.library.datastructure.TreeNode;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** DomXmlReader and the rules that TreeEnhancer runs on what it reads. */
public class TreeReadingTest {

	private static Tree<LogicalEntity> read(String xml) {
		XMLLogicalEntityBuilder builder = new XMLLogicalEntityBuilder();
		return new DomXmlReader(builder, new TreeEnhancer(builder))
				.convert(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Returns the names of the node's direct branches in tree order.
	 */
	private static List<String> names(TreeNode<LogicalEntity> node) {
		List<String> names = new ArrayList<>();
		for (TreeNode<LogicalEntity> branch : node.getBranches()) {
			names.add(branch.getEntity().getName());
		}
		return names;
	}

	private static String area(String id, String presets) {
		return "<Area id=\"" + id + "\" name=\"Area " + id + "\" description=\"Room\">" + presets + "</Area>";
	}

	private static String preset(String id, String name, int type) {
		return "<Preset id=\"" + id + "\" name=\"" + name + "\" type=\"" + type + "\" />";
	}

	@Test
	public void readerNestsEntitiesUnderTheirNearestEntityAndSkipsOtherElements() {
		// Group and ChannelLevel do not become nodes: Folder hangs from the root, and ChannelLevel
		// becomes an exclusion on its Preset.
		Tree<LogicalEntity> tree = read("<Project><Group><Folder id=\"Floor\">"
				+ "<Area id=\"1\" name=\"Hall\" description=\"Hall\">"
				+ "<Preset id=\"2\" name=\"Dim\"><ChannelLevel id=\"3\" exclude=\"1\" /></Preset>"
				+ "<Channel id=\"3\" name=\"Spot\" description=\"Light\" type=\"1\" level=\"40\" />"
				+ "</Area></Folder></Group></Project>");
		TreeNode<LogicalEntity> root = tree.getRoot();
		assertEquals(asList("Floor"), names(root));
		TreeNode<LogicalEntity> floor = root.getBranches().get(0);
		assertSame(root, floor.getParent());
		TreeNode<LogicalEntity> hall = floor.getBranches().get(0);
		assertSame(floor, hall.getParent());
		assertEquals(asList("Dim", "Spot"), names(hall));
		TreeNode<LogicalEntity> dim = hall.getBranches().get(0);
		assertSame(hall, dim.getParent());
		// A node with no children reports null branches, not an empty list.
		assertNull(dim.getBranches());
		// A ChannelLevel with exclude="1" puts its id, 3, into the preset's excluded list.
		assertEquals(asList(3), ((LogicalPreset) dim.getEntity()).getExcludedChannelList());
	}

	@Test
	public void streamThatDoesNotParseGivesNull() {
		// Unclosed elements make convert return null instead of a partial tree.
		assertNull(read("<Project><Folder id=\"Floor\">"));
	}

	@Test
	public void allFolderWrapsTheTopLevelOnlyWhenItHasSeveralEntries() {
		// Two top-level areas are wrapped in a folder named All, whose parent is the root.
		TreeNode<LogicalEntity> root = read("<Project>" + area("1", "") + area("2", "") + "</Project>").getRoot();
		assertEquals(asList("All"), names(root));
		TreeNode<LogicalEntity> all = root.getBranches().get(0);
		assertSame(root, all.getParent());
		assertEquals(asList("Area 1", "Area 2"), names(all));
		assertSame(all, all.getBranches().get(1).getParent());

		// A single top-level area is left as it is.
		assertEquals(asList("Area 1"), names(read("<Project>" + area("1", "") + "</Project>").getRoot()));
	}

	@Test
	public void onlyVisiblePresetsThatEveryChildHasAreCopiedIntoTheFolder() {
		// Area 1 has On, Off and Scene, and Area 2 has On and Scene. Off is only in one area, and
		// Scene has type 2, so On is the only preset copied up.
		TreeNode<LogicalEntity> floor = read("<Project><Folder id=\"Floor\">"
				+ area("1", preset("1", "On", 0) + preset("4", "Off", 0) + preset("9", "Scene", 2))
				+ area("2", preset("1", "On", 0) + preset("9", "Scene", 2))
				+ "</Folder></Project>").getRoot().getBranches().get(0);
		assertEquals(asList("Area 1", "Area 2", "On"), names(floor));
		TreeNode<LogicalEntity> copy = floor.getBranches().get(2);
		assertSame(floor, copy.getParent());
		// The copy is placed after the areas and keeps the preset id "1".
		assertEquals("1", copy.getEntity().getId());
	}
}
