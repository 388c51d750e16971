/*
 * Provides a button with no background image or fill in its normal, selected and pressed states,
 * and it plays a beep on each action outside the emulator. Every constructor calls setTransparent,
 * which clears the three styles and attaches the listener that calls click.
 */
package com.evdaro.chrysler.common.gui;

import com.sun.lwuit.Button;
import com.sun.lwuit.Command;
import com.sun.lwuit.Image;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;

import kona.beep.BeepException;
import kona.beep.BeepManager;
import kona.platform.PlatformInfo;

/**
 * Transparent button used by menu items.
 */
public class TransparentButton extends Button {
	public TransparentButton() {
		super();
		this.setTransparent();
	}

	public TransparentButton(Command cmd) {
		super(cmd);
		this.setTransparent();
	}

	public TransparentButton(Image icon) {
		super(icon);
		this.setTransparent();
	}

	public TransparentButton(String text) {
		super(text);
		this.setTransparent();
	}

	public TransparentButton(String text, Image icon) {
		super(text, icon);
		this.setTransparent();
	}

	private void setTransparent() {
		this.getStyle().setBgImage(null);
		this.getSelectedStyle().setBgImage(null);
		this.getPressedStyle().setBgImage(null);

		this.getStyle().setBgTransparency(0);
		this.getSelectedStyle().setBgTransparency(0);
		this.getPressedStyle().setBgTransparency(0);

		this.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				click();
			}
		});
	}

	protected void click() {

		// In the emulator no beep is requested. Otherwise enabled buttons request "CONF_1" and
		// disabled ones "CONF_2", and a BeepException is ignored so the action still completes.
		if (PlatformInfo.isRunningInEmulator()) {
			return;
		}

		try {
			if (this.isEnabled()) {
				BeepManager.getBeep().requestBeep("CONF_1");
			} else {
				BeepManager.getBeep().requestBeep("CONF_2");
			}
		} catch (BeepException e) {
		}

	}

}
