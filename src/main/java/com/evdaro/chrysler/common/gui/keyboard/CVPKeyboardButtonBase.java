/*
 * Base button for virtual keyboard keys. The constructor gives each key a centered 60x60 preferred
 * size and the keyboard font in both normal and pressed styles, then registers a listener so every
 * action event runs the protected click(), which subclasses inherit or override.
 */
package com.evdaro.chrysler.common.gui.keyboard;

import com.evdaro.chrysler.common.gui.ResourceManager;
import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;

import kona.beep.BeepException;
import kona.beep.BeepManager;
import kona.logger.Log;
import kona.platform.PlatformInfo;

import net.sf.microlog.core.Logger;

public class CVPKeyboardButtonBase extends Button {
		protected static Logger _logger = null;

		static {
			Log.getInstance();
			_logger = Log.createLogger("CVPKeyboardButton");
		}

        public CVPKeyboardButtonBase() {
			super();

			commonSetup();
		}

		private void commonSetup() {			
			setAlignment(Component.CENTER);
			setPreferredW(60);
			setPreferredH(60);
            getStyle().setFont(ResourceManager._VKBFont);
            getPressedStyle().setFont(ResourceManager._VKBFont);


			
			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					CVPKeyboardButtonBase.this.click();
				}
			});
		}

		protected void click() {

			// In the emulator no beep is requested, so clicks are silent there.
			if (PlatformInfo.isRunningInEmulator()){ 
				return; 
			}

			// Enabled keys request CONF_1 and disabled keys CONF_2; a BeepException only loses the
			// beep and does not propagate out of the listener.
			try {
				if(isEnabled())
				{
					BeepManager.getBeep().requestBeep("CONF_1");
				}
				else
				{
					BeepManager.getBeep().requestBeep("CONF_2");
				}
			} catch (BeepException bex) {
				// ignored
			}
		}
}
