/*
 * Layout node that owns an ordered list of child nodes and passes offsets, layout passes and
 * variable resets down to them. Adding a child detaches it from its former container first. Root
 * nodes among the children are offset but not laid out by layout. layoutRecursive then descends
 * into the container children.
 */
package com.priledor.style.picscollage;

import java.util.ArrayList;

public class ContainerNode
        extends LayoutNode
{
    protected ArrayList<LayoutNode> children = new ArrayList<>();

    @Override
    public void reset()
    {
        children.clear();
        super.reset();
    }

    /**
     * The child is appended before its old parent removes it. The old parent is cast to a
     * container without a check.
     */
    public void addChild(LayoutNode child)
    {
        children.add(child);
        if (child.getParent() != null) {
            ((ContainerNode) child.getParent()).removeChild(child);
        }
        child.setParent(this);
    }

    public void removeChild(LayoutNode child)
    {
        children.remove(child);
        child.setParent((LayoutNode) null);
    }

    /**
     * Walks up the whole chain and keeps the last root node it meets, so the highest root wins. If
     * there is no root at or above this node, the result is null.
     */
    public RootLayoutNode findTopmostAncestor()
    {
        RootLayoutNode result = null;
        LayoutNode current = getParent();

        if (this instanceof RootLayoutNode) { result = (RootLayoutNode) this; }

        while (current != null) {
            LayoutNode parent = current.getParent();
            if (current instanceof RootLayoutNode) { result = (RootLayoutNode) current; }
            current = parent;
        }
        return result;
    }

    /**
     * Children receive this node's root position, read after the parent call has updated it.
     */
    @Override
    public void setOffset(int x, int y)
    {
        super.setOffset(x, y);
        int sz = children.size();
        for (int i = 0; i < sz; i++) {
            LayoutNode child = children.get(i);
            child.setOffset(getRootX(), getRootY());
        }
    }

    /**
     * Each child is offset by this node's draw position; root children are offset but not laid out
     * here.
     */
    @Override
    public void layout()
    {
        super.layout();

        if (children != null) {
            int sz = children.size();
            for (int i = 0; i < sz; i++) {
                LayoutNode child = children.get(i);
                child.setOffset(getDrawX(), getDrawY());
                if ((child instanceof RootLayoutNode) == false) {
                    child.layout();
                }
            }
        }
    }

    /**
     * Non-root container children are laid out once by layout and again through their own
     * layoutRecursive. Root containers are laid out only here.
     */
    public void layoutRecursive()
    {
        layout();

        if (children != null) {
            int sz = children.size();
            for (int i = 0; i < sz; i++) {
                LayoutNode child = children.get(i);
                if (child instanceof ContainerNode) {
                    ((ContainerNode) child).layoutRecursive();
                }
            }
        }
    }

    @Override
    public void resetVariables(LayoutPass layoutSystem)
    {
        super.resetVariables(layoutSystem);
        int sz = children.size();
        for (int i = 0; i < sz; i++) {
            LayoutNode child = children.get(i);
            child.resetVariables(layoutSystem);
        }
    }

    public void clearChildren()
    {
        children.clear();
    }
}
