/*
 * Holds a set of child nodes and a 0/1 state. reset zeroes the state through the whole subtree by
 * recursion, while activate sets only this node to 1 and calls each direct child's onActivate
 * hook, which does nothing by default.
 */
package com.priledor.style.picscollage;

import java.util.HashSet;

public class CascadeNode {

    HashSet<CascadeNode> children;
    int state;
    public void onActivate() {
    }
    public void addChild(CascadeNode child) {
        children.add(child);

    }
    public void clearChildren() {
        state = 0;
        children.clear();
    }
    public CascadeNode() {
        children = new HashSet<CascadeNode>(2);
        state = 0;
    }
    public void reset() {
        state = 0;
        for (CascadeNode child:children) {
            child.reset();
        }
    }
    public void activate() {
        state = 1;
        for (CascadeNode child:children) {
            child.onActivate();
        }
    }
    public boolean isActive() {
        return state == 1;
    }

}
