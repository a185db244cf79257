/*
 * An empty subclass that adds nothing to LiveStickerDetailFragment.
 */
package com.priledor.style.picscollage;

public class LiveStickerGroupPage extends LiveStickerDetailFragment {

}
