package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

// job: none (ChildStateHolder has no job in jobs.md and no caller)
/** A snapshot restores the node's values and child connections it captured, and refresh re-reads them. */
public class ChildStateHolderTest {

    @Test
    public void applyRestoresWhatWasCapturedAndRefreshReadsAgain() {
        LayoutNode node = nodeWithChildren();
        LayoutChild target = new LayoutChild(1);
        node.setFlags(3);
        node.setPriority(5);
        node.setMode(2);
        node.setDepth(4);
        node.findChild(1).connect(target, 8, LayoutChild.Strength.WEAK, 1);

        ChildStateHolder holder = new ChildStateHolder(node);
        node.reset();
        node.findChild(2).connect(target, 2, LayoutChild.Strength.WEAK, 7);
        holder.apply(node);

        assertEquals(3, node.getFlags());
        assertEquals(5, node.getPriority());
        assertEquals(2, node.getMode());
        assertEquals(4, node.getDepth());
        assertSame(target, node.findChild(1).getTarget());
        assertEquals(8, node.findChild(1).getIndex());
        assertEquals(LayoutChild.Strength.WEAK, node.findChild(1).getStrength());
        assertEquals(1, node.findChild(1).getPolicy());
        assertNull(node.findChild(2).getTarget());
        assertEquals(LayoutChild.Strength.STRONG, node.findChild(2).getStrength());
        assertEquals(0, node.findChild(2).getPolicy());

        // refresh takes the node's current state; apply then writes it to another node with the same child types.
        node.setDepth(9);
        node.findChild(2).connect(target, 6, LayoutChild.Strength.STRONG, 2);
        holder.refresh(node);
        LayoutNode copy = nodeWithChildren();
        holder.apply(copy);
        assertEquals(9, copy.getDepth());
        assertSame(target, copy.findChild(2).getTarget());
        assertEquals(6, copy.findChild(2).getIndex());
        assertEquals(2, copy.findChild(2).getPolicy());
    }

    private static LayoutNode nodeWithChildren() {
        LayoutNode node = new LayoutNode();
        node.getLayoutChildren().add(new LayoutChild(1));
        node.getLayoutChildren().add(new LayoutChild(2));
        return node;
    }
}
