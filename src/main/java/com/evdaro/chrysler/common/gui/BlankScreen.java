/*
 * A vehicle base form with no content, built with the true flag.
 */
package com.evdaro.chrysler.common.gui;

public class BlankScreen extends VehicleBaseForm {

    public BlankScreen() 
    {
        super(true);
    }
}
