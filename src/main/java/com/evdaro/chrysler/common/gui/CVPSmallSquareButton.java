/*
 * A small 41 by 42 button with no text handling that beeps on every press and switches between
 * active and locked small images, like CVPMainButton; listeners added through addActionListener
 * run only while its own _enabled flag is true, and isEnabled and setEnabled work on that flag
 * alone.
 */
package com.evdaro.chrysler.common.gui;

import com.sun.lwuit.Button;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;

import kona.beep.BeepException;
import kona.beep.BeepManager;
import kona.logger.Log;
import kona.platform.PlatformInfo;

import net.sf.microlog.core.Logger;

public class CVPSmallSquareButton extends Button

  {
    // CLASS VARIABLES
    protected static Logger _logger = null;
    
    // MEMBER VARIABLES
    private boolean _enabled;

    static
      {
        Log.getInstance();
        _logger = Log.createLogger("CVPSmallSquareButton");
      }

    // NO-PARAM CONSTRUCTOR
    public CVPSmallSquareButton()
      {
        super();
        // Sets the preferred size, applies the active images through setEnabled(true) and attaches
        // the beep listener.
        commonSetup();
      }
        
    private void commonSetup()
      {
        // Set button style and font
        setAlignment(CENTER);
        setPreferredW(41);
        setPreferredH(42);
                
        // Default as enabled
        setEnabled(true);
        
        // add beep to button press
        super.addActionListener(new ActionListener()
          {
            // Registered through super so it bypasses the enabled filter; locked presses still
            // beep, with CONF_2.
            public void actionPerformed(ActionEvent evt)
              {
                click();
              }
          });          
      }
    
    protected void click()
      {
        // No beep in the emulator; a BeepException is swallowed so it never leaves the listener.
        if (!PlatformInfo.isRunningInEmulator())
          {
            try 
              {
                if (isEnabled())
                  BeepManager.getBeep().requestBeep("CONF_1");
                else
                  BeepManager.getBeep().requestBeep("CONF_2");
              } 
            catch (BeepException e) 
              {
                // ignore
              }
          }
      }
    
    public boolean isEnabled()
      {
        return _enabled;
      }
    
    public void setEnabled(boolean enabled)
      {
        _enabled = enabled;
        
        if (enabled)
          {
            getStyle().setBgImage(ResourceManager.getCommonResourceImage("btn_sm_active_emb.png"));
            getSelectedStyle().setBgImage(ResourceManager.getCommonResourceImage("btn_sm_active_emb.png"));
            // The pressed style reuses the main button's pressed image; when locked, every style
            // gets the locked small image instead.
            getPressedStyle().setBgImage(ResourceManager.getMainButtonPressed());
          }
        else
          {
            getStyle().setBgImage(ResourceManager.getCommonResourceImage("btn_sm_locked_emb.png"));
            getSelectedStyle().setBgImage(ResourceManager.getCommonResourceImage("btn_sm_locked_emb.png"));
          	getPressedStyle().setBgImage(ResourceManager.getCommonResourceImage("btn_sm_locked_emb.png"));
          }
      }

    // overriding add action listener so we can prevent bubbling events to locked buttons
    public void addActionListener(final ActionListener listener)
      {
        // The wrapper checks _enabled on each press, so a later setEnabled(false) silences
        // listeners that were added earlier.
        super.addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent evt)
              {
                // just pass the event on if this is enabled
                if(_enabled)
                  listener.actionPerformed(evt);              
              }
          });
      }
  } // end of class
