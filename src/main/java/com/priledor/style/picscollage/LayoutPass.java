package com.priledor.style.picscollage;

/**
 * One pass of laying out a tree of LayoutNodes: resetVariables(pass) makes every node of the tree
 * forget the values its last layout computed before the pass runs.
 */
public class LayoutPass {
}
