/*
 * Snapshots a layout node's flags, priority, mode and depth, plus the connection of each of its
 * layout children. The state can later be re-read from a node or written back onto one. Entries
 * are matched to a node's children by type, not by object, so a snapshot can be applied to a node
 * whose children are other objects of the same types. The set of entries is fixed when the holder
 * is built: refresh updates the values but never adds or drops entries.
 */
package com.priledor.style.picscollage;

import java.util.ArrayList;

public class ChildStateHolder {
    private ArrayList<ChildEntry> children = new ArrayList<ChildEntry>();
    private int flags;
    private int priority;
    private int mode;
    private int depth;

    /**
     * Records where one child connects: its target, index, strength and policy.
     */
    static class ChildEntry {
        private LayoutChild reference;
        private LayoutChild target;
        private int index;
        private LayoutChild.Strength strength;
        private int policy;

        public ChildEntry(LayoutChild child) {
            this.reference = child;
            this.target = child.getTarget();
            this.index = child.getIndex();
            this.strength = child.getStrength();
            this.policy = child.getPolicy();
        }

        /**
         * Looks the child up again by type on the given node. When no child of that type exists,
         * the entry falls back to no target, index 0, strong strength and policy 0.
         */
        public void refresh(LayoutNode current) {
            this.reference = current.findChild(this.reference.getType());
            if (this.reference != null) {
                this.target = this.reference.getTarget();
                this.index = this.reference.getIndex();
                this.strength = this.reference.getStrength();
                this.policy = this.reference.getPolicy();
                return;
            }
            this.target = null;
            this.index = 0;
            this.strength = LayoutChild.Strength.STRONG;
            this.policy = 0;
        }

        /**
         * Reconnects the node's child of the same type using the recorded values.
         */
        public void apply(LayoutNode current) {
            current.findChild(this.reference.getType()).connect(this.target, this.index, this.strength, this.policy);
        }
    }

    /**
     * Takes one entry per layout child present now, in the node's order.
     */
    public ChildStateHolder(LayoutNode current) {
        this.flags = current.getFlags();
        this.priority = current.getPriority();
        this.mode = current.getMode();
        this.depth = current.getDepth();

        ArrayList<LayoutChild> layoutChildren = current.getLayoutChildren();
        int sz = layoutChildren.size();
        for (int i = 0; i < sz; i++) {
            this.children.add(new ChildEntry(layoutChildren.get(i)));
        }
    }

    public void refresh(LayoutNode current) {
        this.flags = current.getFlags();
        this.priority = current.getPriority();
        this.mode = current.getMode();
        this.depth = current.getDepth();

        int sz = this.children.size();
        for (int i = 0; i < sz; i++) {
            this.children.get(i).refresh(current);
        }
    }

    /**
     * Node-level values are written before the children are reconnected.
     */
    public void apply(LayoutNode current) {
        current.setFlags(flags);
        current.setPriority(priority);
        current.setMode(mode);
        current.setDepth(depth);

        int sz = this.children.size();
        for (int i = 0; i < sz; i++) {
            this.children.get(i).apply(current);
        }
    }
}
