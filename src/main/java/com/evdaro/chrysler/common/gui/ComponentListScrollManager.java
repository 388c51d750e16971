/*
 * Steps a selection through an ordered list of components with Up and Down actions that wrap at
 * the ends. Each move clears the old item's border, then setCurrentStep gives the new item a grey
 * line border, focuses it, scrolls its form to it and updates the arrows and count on _container.
 * The list is filled by addScrollTarget and emptied by clearList.
 */
package com.evdaro.chrysler.common.gui;

import com.sun.lwuit.Component;
import com.sun.lwuit.plaf.Border;

import java.util.ArrayList;

import kona.logger.Log;

import net.sf.microlog.core.Logger;

public class ComponentListScrollManager extends ScrollManager
  {
    // CLASS VARIABLES
    protected static Logger _logger = null;

    static
      {
        Log.getInstance();
        _logger = Log.createLogger("ComponentListScrollManager");
      }
    
    // MEMBER VARIABLES
    protected ArrayList _componentList= new ArrayList();
    protected int _currentSelection = 0;
    
    public void UpAction()
      {
        _logger.debug("ComponentListScrollManager: UpAction()");
        
        // clear the old button's border first
        Component selection = (_currentSelection >= 0 && _currentSelection < _componentList.size())
            ? (Component) _componentList.get(_currentSelection) : null;
        if (selection != null)
          {
            selection.getStyle().setBorder(null);
          }
        
        // rollover at top of list
        if (_currentSelection >= 0 && _currentSelection < _componentList.size())
          {
            // Wraps from the first item to the last, and an index outside the list restarts at 0;
            // with three items, Up from 0 goes to 2.
            if (_currentSelection == 0)
              setCurrentStep(_componentList.size() - 1);
            else
              setCurrentStep(_currentSelection - 1);
          }
        else
          setCurrentStep(0);
      }
    
    public void DownAction()
      {
        _logger.debug("ComponentListScrollManager: DownAction()");

        // clear the old button's border first
        Component selection = (_currentSelection >= 0 && _currentSelection < _componentList.size())
            ? (Component) _componentList.get(_currentSelection) : null;
        if (selection != null)
          {
            selection.getStyle().setBorder(null);
          }
        
        // rollover at bottom of list
        if (_currentSelection >= 0 && _currentSelection < _componentList.size())
          {
            // Wraps from the last item back to 0; with three items, Down from 2 goes to 0.
            if (_currentSelection == _componentList.size() - 1)
              setCurrentStep(0);
            else
              setCurrentStep(_currentSelection + 1);
          }
        else
          setCurrentStep(0);
      }

    public void setCurrentStep(int i)
      {
        _logger.debug("selectListItem called: (" + Integer.toString(i) + ")");
        _currentSelection = i;
        
        // With an empty list both arrows are disabled and nothing is selected; otherwise i must be
        // a valid index or ArrayList.get throws.
        if (_componentList.size() == 0)
          {
            _container.disableUpButton();
            _container.disableDownButton();
            _container.repaint();
            return;
          }

        // grab a reference to the new selected button within the list
        Component newSelection = (Component) _componentList.get(i);
        
        // set proper enable/disable on buttons
        if (i == 0)
          _container.disableUpButton();
        else
          _container.enableUpButton();
        
        // A single item disables both arrows, since it is both first and last.
        if (i == _componentList.size() - 1)
          _container.disableDownButton();
        else
          _container.enableDownButton();
        
        _container.updateCount();

        // set border                    
        Border b = Border.createLineBorder(1, 0x555555);
        newSelection.getStyle().setBorder(b);
        // The component must already belong to a form, since its form is used to scroll and to
        // repaint.
        newSelection.requestFocus();
        
        // scroll to item visible on screen
        newSelection.getComponentForm().scrollComponentToVisible(newSelection);
        newSelection.getComponentForm().repaint();
      }
    
    // clear the list
    public void clearList()
      {
        _componentList.clear();
      }
    
    // add a GUI component to the list to be scrolled (we store 0-based)
    public void addScrollTarget(Component cmp)
      {
        _componentList.add(cmp);
      }
    
    public ArrayList getComponentList()
      {
        // Returns the live list, so changes made through it affect scrolling.
        return _componentList;
      }
    
    public int getSteps()
      {
        // The last valid index, for example 4 for five items and -1 for an empty list.
        return _componentList.size()-1;
      }
    
    public int getCurrentStep()
      {
        return _currentSelection;
      }    
  }
