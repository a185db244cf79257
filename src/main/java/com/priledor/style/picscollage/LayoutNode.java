package com.priledor.style.picscollage;

import java.util.ArrayList;

/**
 * A node of a layout tree: its state values (flags, priority, mode, depth), its typed children
 * (LayoutChild connections), its parent and its position. The position is the offset its parent
 * gives it (setOffset); layout() fixes it as the position the node is drawn at.
 */
public class LayoutNode {
    private final ArrayList<LayoutChild> layoutChildren = new ArrayList<>();
    private LayoutNode parent;
    private int flags;
    private int priority;
    private int mode;
    private int depth;
    private int offsetX;
    private int offsetY;
    private int drawX;
    private int drawY;

    /** Back to a fresh node: values cleared, no parent, no offset, every child disconnected. */
    public void reset() {
        parent = null;
        flags = 0;
        priority = 0;
        mode = 0;
        depth = 0;
        offsetX = 0;
        offsetY = 0;
        drawX = 0;
        drawY = 0;
        for (int i = 0; i < layoutChildren.size(); i++) {
            layoutChildren.get(i).connect(null, 0, LayoutChild.Strength.STRONG, 0);
        }
    }

    public ArrayList<LayoutChild> getLayoutChildren() {
        return layoutChildren;
    }

    /** The child of the given type, or null if this node has none. */
    public LayoutChild findChild(int type) {
        for (int i = 0; i < layoutChildren.size(); i++) {
            LayoutChild child = layoutChildren.get(i);
            if (child.getType() == type) {
                return child;
            }
        }
        return null;
    }

    public LayoutNode getParent() {
        return parent;
    }

    public void setParent(LayoutNode parent) {
        this.parent = parent;
    }

    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    /** Position in root coordinates, as the parent last set it. */
    public int getRootX() {
        return offsetX;
    }

    public int getRootY() {
        return offsetY;
    }

    /** Position fixed by the last layout(). */
    public int getDrawX() {
        return drawX;
    }

    public int getDrawY() {
        return drawY;
    }

    /** Fixes the current position as the drawn one. */
    public void layout() {
        drawX = offsetX;
        drawY = offsetY;
    }

    /** Forgets what the last layout computed, ready for the given pass. */
    public void resetVariables(LayoutPass layoutSystem) {
        drawX = 0;
        drawY = 0;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }
}
