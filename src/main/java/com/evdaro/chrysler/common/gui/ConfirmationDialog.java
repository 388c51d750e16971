/*
 * A modal dialog with a centered title, a text body and a centered row of up to three colored
 * buttons: positive, optional negative and optional neutral. Each button stores its result in
 * _state and disposes the dialog; the state starts as STATE_NEG, so it stays negative if no button
 * listener ran. showDialog builds a two-button dialog, shows it and returns the state read once
 * showCVPDialog returns.
 */
package com.evdaro.chrysler.common.gui;

import com.sun.lwuit.Button;
import com.sun.lwuit.Container;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;

public class ConfirmationDialog extends DialogBase
  {
	 // STATIC CONSTANTS
    public static final int STATE_POS = 2;
    public static final int STATE_NEG = 1;
    public static final int STATE_NEUTRAL = 0;
    
    // MEMBER VARIABLES
    private Label _title = new Label();
    private TextArea _text = new TextArea();
    private Button _cancel;
    private Button _OK;
    private Button _neutral = null;
    private int _state = STATE_NEG;
    
    public static int showDialog(String title, String text, String OKButtonText, String CancelButtonText)
      {
        ConfirmationDialog alert = new ConfirmationDialog(OKButtonText, CancelButtonText);
        alert.setTitle(title);
        alert.setText(text);
        alert.showCVPDialog();
        // The result is STATE_POS or STATE_NEG, because this two-button form has no neutral button
        // that could set STATE_NEUTRAL.
        return alert.getState();
      }

    public ConfirmationDialog(String OKButtonText, String CancelButtonText)
      {
        // Passes an empty neutral label, which means no neutral button is created.
        this(OKButtonText, CancelButtonText, "");
      }
    
    /**
     * NeutralButtonText must not be null, since equals is called on it; a null or empty
     * CancelButtonText skips creating the cancel button.
     */
    public ConfirmationDialog(String OKButtonText, String CancelButtonText, String NeutralButtonText)
      {
        super();
        getTopContainer().setLayout(new CenteredBoxLayout(BoxLayout.X_AXIS));
        getTopContainer().addComponent(_title);
        _title.getStyle().setFont(ResourceManager.getModalFont());
        _title.setAlignment(Label.CENTER);
        
        getMiddleContainer().addComponent(BorderLayout.CENTER,_text);
        _text.getStyle().setFont(ResourceManager.getModalFont());
        _text.getSelectedStyle().setFont(ResourceManager.getModalFont());
        _text.setAlignment(Label.CENTER);
        
        // each text field has additional space below it
        _text.getStyle().setPadding(0, 0, 10, 10);
        _text.getSelectedStyle().setPadding(0, 0, 10, 10);
        
        _OK = getPositiveDialogButton(OKButtonText);
        _OK.addActionListener(new ActionListener()
              {
                public void actionPerformed(ActionEvent arg0)
                  {
                	// The state is set before dispose, so it is already in place when the dialog
                	// closes.
                	_state = STATE_POS;
                    dispose();
                  }
              });

        if ((CancelButtonText != null) && (CancelButtonText.equals(""))==false)
          {
            _cancel = getNegativeDialogButton(CancelButtonText);
            _cancel.addActionListener(new ActionListener()
              {
                public void actionPerformed(ActionEvent arg0)
                  {
                	_state = STATE_NEG;
                    dispose();
                  }
              });
          }
        
        if(NeutralButtonText.equals("")==false){
        	 _neutral = getNeutralDialogButton(NeutralButtonText);
             _neutral.addActionListener(new ActionListener()
                 {
                   public void actionPerformed(ActionEvent arg0)
                     {
                       // set state and exit
                       _state = STATE_NEUTRAL;
                       dispose();
                     }
                 });
        }
             
        Container bottom = new Container(new CenteredBoxLayout(BoxLayout.X_AXIS));
        
        // Buttons go in order OK, cancel, neutral, each later one after a 54-wide spacer, and
        // CenteredBoxLayout centers the whole row horizontally.
        bottom.addComponent(_OK);
        if(CancelButtonText != null && CancelButtonText.equals("")==false){
            bottom.addComponent(createSpacer());
            bottom.addComponent(_cancel);
        }
        
        if(NeutralButtonText.equals("")==false){
        	bottom.addComponent(createSpacer());
            bottom.addComponent(_neutral);
        }
        
        getBottomContainer().addComponent(BorderLayout.CENTER, bottom);
      }
    
    // method for add button spacer
    public Container createSpacer() {
        // An empty container whose only role is its preferred width of 54.
        Container spacer = new Container();
        spacer.setPreferredW(54);
        return spacer;
    }
    
    public void setTitle(String title)
      {
        _title.setText(title);
      }
    
    public void setText(String text)
      {
        _text.setText(text);
      }
    
    public boolean IsOK()
      {
        // True only after the positive button was pressed; the neutral choice counts as not OK.
        return (_state == STATE_POS);
      }
    
    public int getState(){
    	return _state;
    }
    
    public Button getPositiveDialogButton(String text)
      {
        // Uses CVPMainButton's single-text constructor, so the button draws its own label and the
        // foreground color set here applies to it.
        Button b = new CVPMainButton(text);
        
        // set text color to green
        b.getStyle().setFgColor(0x39b54a);
        b.getSelectedStyle().setFgColor(0x39b54a);
        b.getPressedStyle().setFgColor(0x39b54a);

        return b;
      }

    public Button getNegativeDialogButton(String text)
      {
        // use main button styles
        Button b = new CVPMainButton(text);
        
        // set text color to red
        b.getStyle().setFgColor(0xed1c24);
        b.getSelectedStyle().setFgColor(0xed1c24);
        b.getPressedStyle().setFgColor(0xed1c24);

        return b;
      }
    
    public Button getNeutralDialogButton(String text){
    	  // use main button styles
        Button b = new CVPMainButton(text);

		// set text color to white
        b.getStyle().setFgColor(0xffffff);
        b.getSelectedStyle().setFgColor(0xffffff);
        b.getPressedStyle().setFgColor(0xffffff);

        return b;
    }

    public Button getPositiveButton(){
    	// Callers may add further listeners to the returned buttons; CVPMainButton runs those only
    	// while the button is enabled.
    	return _OK;
    }
    
    public Button getNegetiveButton(){
    	// Null when the dialog was built without cancel text.
    	return _cancel;
    }
  }
