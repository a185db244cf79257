/*
 * Declares a public class with no fields, constructors or methods of its own.
 */
package com.priledor.style.picscollage;

public class EmptyPlaceholder {
}
