/*
 * A checkbox drawn as the icon of a transparent button: one of four shared images is chosen from
 * the selected and enabled flags, and a press toggles the state only when the box was built
 * selectable. The images are loaded once when the class loads and reused by every instance.
 */
package com.evdaro.chrysler.common.gui;

import com.sun.lwuit.Image;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;

import kona.logger.Log;

import net.sf.microlog.core.Logger;

public class CheckboxButton extends TransparentButton 
  {
    // CLASS VARIABLES
    protected static Logger _logger = null;

    protected static Image _imgCheck = null;
    protected static Image _imgUncheck = null;
    protected static Image _imgCheckLocked = null;
    protected static Image _imgUncheckLocked = null;
    
    // MEMBER VARIABLES
    private boolean _selected = false;
    /**
     * Fixed by the constructor's selectable argument; nothing here changes it afterwards.
     */
    private boolean _enabled = true;

    static
      {
        Log.getInstance();
        _logger = Log.createLogger("CheckboxButton");
        
        // grab images from resource manager
        _imgCheck = ResourceManager.getBrandedResourceImage("btn_checkbox_marked.png");
        _imgUncheck = ResourceManager.getBrandedResourceImage("btn_checkbox_unmarked.png");
        _imgCheckLocked = ResourceManager.getBrandedResourceImage("btn_checkbox_marked_disabled.png");
        _imgUncheckLocked = ResourceManager.getBrandedResourceImage("btn_checkbox_unmarked_disabled.png");
      }

    public CheckboxButton(boolean selectable, boolean selected)
      {
        super();
        
        _selected = selected;
        _enabled = selectable;
        
        // initially no padding
        getStyle().setPadding(0, 0, 0, 0);
        getSelectedStyle().setPadding(0, 0, 0, 0);
        getPressedStyle().setPadding(0, 0, 0, 0);

        // put in check or uncheck icon depending on state
        UpdateCheckbox();
        
        // add the listener to itself to toggle the state
        addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent evt)
              {
                // The check happens at press time, so a locked box ignores presses.
                if (_enabled)
                  toggle();
              }
          });
      }

    private void UpdateCheckbox()
      {
        if (_enabled)
          {
            if (_selected)
              setIcon(_imgCheck);
            else
              setIcon(_imgUncheck);
          }
        else
          {
            if (_selected)
              setIcon(_imgCheckLocked);
            else
              setIcon(_imgUncheckLocked);
          }
      }
    
    /**
     * Unlike setSelected, toggle does not check _enabled, so calling it directly flips a locked
     * box as well.
     */
    public void toggle()
      {
        // toggle state
        if (_selected)
          _selected = false;
        else
          _selected = true;
        
        UpdateCheckbox();
      }
    
    public boolean isSelected() 
      {
        return _selected;
      }
    
    public void setSelected(boolean val) 
      {
        // Calls on a locked box are ignored; the stored state and the icon stay as they were.
        if(_enabled) 
          {
            _selected = val;
            UpdateCheckbox();
          }
      }
  } // end of class
