package com.evdaro.chrysler.common.gui;

import com.sun.lwuit.plaf.LookAndFeel;

/**
 * Look and feel of the vehicle screens: the looks come from the "cvp" theme
 * (ResourceManager.ApplyTheme) and the components' own styles, so it adds
 * nothing to LWUIT's LookAndFeel.
 */
public class VehicleLookAndFeel extends LookAndFeel {
}
