package com.evdaro.chrysler.common.gui.keyboard;

/**
 * A virtual keyboard listener that can be implemented by various components 
 * that receive input from a virtual keyboard.
 * 
 * 
 */
public interface CVPKeyboardListener {
    
    public String getTextInput();
    
    public void setTextInput(String text);
    
    /**
     * Neighbouring listeners, linking listeners into a chain. The layouts carry Prev and Next
     * keys.
     */
    public CVPKeyboardListener getNext();
    
    public CVPKeyboardListener getPrev();
    
    public String getHintText();
    
    public int getMaxTextLength();
    
    public int getInputConstraint();
    
    public int getSpecialConstraint();
    
    public void setSpecialConstraint(int constraint);
}
