package com.priledor.style.picscollage;

/** Base of the launcher screens that set up their window when attached (see ConditionalAttachRedrawView). */
public class RedrawBaseView extends HostActivity {
}
