/*
 * A fixed-size button that keeps its enabled state in its own field and uses it to choose
 * background images and to gate caller listeners. commonSetup runs from the constructor, setting
 * size and alignment, enabling the button and attaching a click beep. The beep listener is added
 * through super and so always fires, choosing a different tone when disabled. Listeners added
 * through this class's addActionListener are wrapped so they run only while _enabled is true.
 */
package com.evdaro.chrysler.common.gui;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;

import kona.beep.BeepException;
import kona.beep.BeepManager;
import kona.logger.Log;
import kona.platform.PlatformInfo;

import net.sf.microlog.core.Logger;

/** This class implements the basic common functionality of a long round button.
* When displayed, the title of the button will be horizontally centered.
* A button of this type has a fixed height and width.
*/
public class CVPLongRoundButton extends Button 
{

	protected static Logger _logger = null; 

	static {
		Log.getInstance();
		_logger = Log.createLogger(CVPLongRoundButton.class.getSimpleName());
	}
	
    /** Instantiates a button with a blank title.
    */	
	public CVPLongRoundButton()
    {
	    commonSetup();
    }

    private void commonSetup()
    {
        setAlignment(Component.CENTER);
        // Fixed size of 272 by 52 pixels.
        setPreferredW(272);
        setPreferredH(52);
        // Starts enabled, which also loads the active background images.
        setEnabled(true);
        // Added through super so the beep is not gated by _enabled and still plays a disabled
        // tone.
        super.addActionListener(new com.sun.lwuit.events.ActionListener()            
        {
            public void actionPerformed(ActionEvent evt)
            {
                click();
            }
        });
    }

    protected void click() {
 
        // Does nothing under the emulator; beep failures are ignored.
        if (PlatformInfo.isRunningInEmulator()) return;
        
        
        try { 
            if (this.isEnabled())
                BeepManager.getBeep().requestBeep("CONF_1");    
            else
                BeepManager.getBeep().requestBeep("CONF_2"); 
        } catch (BeepException e) {
        }   
    
    }

	/**
	 * Holds the state reported by isEnabled; setEnabled writes only this field and does not call
	 * super.setEnabled.
	 */
	private boolean _enabled;
	
	public boolean isEnabled()
	{
		return _enabled;
	}

	public void setEnabled(boolean enabled)
	{
	    this._enabled = enabled;
	    if(enabled)
	    {
	        getStyle().setBgImage(ResourceManager.getCommonResourceImage("btn_long_rounded_active.png"));
	        // Only the pressed image comes from the ResourceManager's own getter; the others are
	        // loaded by file name.
	        getPressedStyle().setBgImage(ResourceManager.getLongRoundedButtonPressed());
	        getSelectedStyle().setBgImage(ResourceManager.getCommonResourceImage("btn_long_rounded_active.png"));
	    }
	    else
	    {
            getStyle().setBgImage(ResourceManager.getCommonResourceImage("btn_long_rounded_locked.png"));
            getPressedStyle().setBgImage(ResourceManager.getCommonResourceImage("btn_long_rounded_locked.png"));
            getSelectedStyle().setBgImage(ResourceManager.getCommonResourceImage("btn_long_rounded_locked.png"));	        
	    }
	}

    // listeners only fire while the button is enabled
    public void addActionListener(final com.sun.lwuit.events.ActionListener listener) 
    {
        super.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt)
            {
                if(_enabled)
                    listener.actionPerformed(evt);
            }});
    }
	
}
