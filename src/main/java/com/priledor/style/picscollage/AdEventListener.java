/*
 * Declares no methods, so implementing it requires no code from a class.
 */
package com.priledor.style.picscollage;

public interface AdEventListener {
}
