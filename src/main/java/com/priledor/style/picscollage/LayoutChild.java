package com.priledor.style.picscollage;

/**
 * A typed connection slot of a LayoutNode (a node has at most one child of each type): it may be
 * connected to another node's child (the target) with an index, a strength and a policy.
 * Snapshots of it are taken and restored by ChildStateHolder.
 */
public class LayoutChild {

    /** How firmly a connection holds. */
    public enum Strength {
        STRONG,
        WEAK
    }

    private final int type;
    private LayoutChild target;
    private int index;
    private Strength strength = Strength.STRONG;
    private int policy;

    public LayoutChild(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public LayoutChild getTarget() {
        return target;
    }

    public int getIndex() {
        return index;
    }

    public Strength getStrength() {
        return strength;
    }

    public int getPolicy() {
        return policy;
    }

    /** Connects this child to target (null: no connection) with the given index, strength and policy. */
    public void connect(LayoutChild target, int index, Strength strength, int policy) {
        this.target = target;
        this.index = index;
        this.strength = strength;
        this.policy = policy;
    }
}
