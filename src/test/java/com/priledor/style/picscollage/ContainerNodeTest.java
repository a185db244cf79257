package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// job: none (ContainerNode has no job in jobs.md and no caller)
/** Adding moves a node from its old parent; layout passes positions down but leaves nested roots to layoutRecursive. */
public class ContainerNodeTest {

    @Test
    public void addMovesChildAndLayoutPositionsTheTree() {
        RootLayoutNode root = new RootLayoutNode();
        ContainerNode first = new ContainerNode();
        ContainerNode group = new ContainerNode();
        LayoutNode leaf = new LayoutNode();
        first.addChild(leaf);
        group.addChild(leaf);
        root.addChild(group);
        assertTrue(first.children.isEmpty());
        assertSame(group, leaf.getParent());
        assertSame(root, group.findTopmostAncestor());

        RootLayoutNode nested = new RootLayoutNode();
        LayoutNode nestedLeaf = new LayoutNode();
        nested.addChild(nestedLeaf);
        group.addChild(nested);

        root.setOffset(10, 20);
        root.layout();
        assertEquals(10, leaf.getDrawX());
        assertEquals(20, leaf.getDrawY());
        assertEquals(0, nestedLeaf.getDrawX());
        assertSame(root, nested.findTopmostAncestor());

        root.layoutRecursive();
        assertEquals(10, nestedLeaf.getDrawX());
        assertEquals(20, nestedLeaf.getDrawY());
    }
}
