package com.priledor.style.picscollage;

/**
 * The root of a tree of LayoutNodes. Inside another container it is positioned by its parent but
 * laid out on its own (ContainerNode.layout skips it; layoutRecursive reaches it).
 */
public class RootLayoutNode extends ContainerNode {
}
