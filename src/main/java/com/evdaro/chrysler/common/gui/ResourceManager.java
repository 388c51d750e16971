/*
 * Loads the LWUIT resource bundles that skin the UI and hands out fonts and images from them.
 * ApplyTheme opens the common bundle and reads its fonts. It then opens one brand bundle, picked
 * by the brand the sensor reports, merges the "cvp" theme tables in the order common, brand, app,
 * override, and installs the result in UIManager. An app bundle from loadAppTheme and any override
 * properties count only if they are set before ApplyTheme runs. The image getters cache each image
 * in a static field on first call and read from the bundles ApplyTheme opened, so they need it to
 * have run first.
 */
package com.evdaro.chrysler.common.gui;

import com.evdaro.chrysler.common.data.Brand;
import com.evdaro.chrysler.common.data.HuCommon;
import com.sun.lwuit.Font;
import com.sun.lwuit.Image;
import com.sun.lwuit.plaf.UIManager;
import com.sun.lwuit.util.Resources;

import java.io.IOException;
import java.util.Hashtable;

import kona.logger.Log;

import net.sf.microlog.core.Logger;

public class ResourceManager {
	/**
	 * Image caches filled lazily by the getters below; once set they are returned as is, so a
	 * later ApplyTheme with a different brand bundle does not replace them.
	 */
	private static Image _imgNavDivider = null;
	private static Image _imgBurstTop = null;
	private static Image _imgBurstBottom = null;
	private static Image _imgBackArrowPressed = null;
	private static Image _imgButtonSmallPressed = null;
	private static Image _imgButtonMainPressed = null;
	private static Image _imgButtonLongPressed = null;
	private static Image _imgProgressOn = null;
	private static Image _imgProgressOff = null;
	private static Image _imgRadioOn = null;
	private static Image _imgRadioOff = null;
	private static Image _imgDefaultOn = null;
	private static Image _imgDefaultOff = null;
	private static Image _imgErrorIcon = null;
	private static Image _imgInfoIcon = null;
	private static Image _imgSuccessIcon = null;
	private static Image _imgWarningIcon = null;
	private static Image _imgOutgoingCallIcon = null;
	private static Image _imgOnPhoneCallIcon = null;
	private static Image _imgEndCallIcon = null;
	private static Image _imgIncomingCallIcon = null;
	
	
	/**
	 * These stay null until ApplyTheme reads them from the common bundle.
	 */
	public static Font _titleFont = null;
	public static Font _buttonFont = null;
	public static Font _mainFont = null;
	public static Font _VKBFont = null;

	/**
	 * Bundles in merge order: common is the base, and brand and app properties are laid over it;
	 * _appResources stays null unless loadAppTheme succeeded.
	 */
	protected static Resources _commonResources = null;
	protected static Resources _brandResources = null;
	protected static Resources _appResources = null;
	
	/**
	 * Applied last by ApplyTheme, so each key here wins over the same key from any bundle.
	 */
	protected static Hashtable _overrideProps = new Hashtable();
	
	protected static Logger _logger = null;
	
	static {
		_logger = Log.getInstance().createLogger("ResourceManager");
		_logger.debug("Storefront: Title font loaded.");
	}

	public static Font getTitleFont() {
		return _titleFont;
	}

	public static Font getButtonFont() {
		return _buttonFont;
	}

	public static Font getMainFont() {
		return _mainFont;
	}
	
	public static Font getVKBFont() {
		return _VKBFont;
	}

	/**
	 * Dialogs share the title font; no separate modal font is kept.
	 */
	public static Font getModalFont() {
		return _titleFont;
	}
	
	/**
	 * Opens an app-specific bundle from the classpath; it takes effect only on the next
	 * ApplyTheme. On IOException the error is logged and any earlier bundle is kept.
	 */
	public static void loadAppTheme(String themeFile) {
		try {
			_appResources = Resources.open(ResourceManager.class
					.getResourceAsStream(themeFile));
		} catch (IOException e) {
			_logger.error("error loading app theme: " + themeFile ,e);
		}
	}
	
	public static Hashtable getOverrideProps() {
		return _overrideProps;
	}

	/**
	 * Replaces the whole map; passing null makes ApplyTheme skip overrides and makes
	 * addOverrideProp ignore calls until a map is set again.
	 */
	public static void setOverrideProps(Hashtable overrideProps) {
		_overrideProps = overrideProps;
	}
	
	public static void addOverrideProp(Object name, Object value) {
		// Null keys or values are dropped here because Hashtable.put throws on either.
		if (_overrideProps == null || name == null || value == null)
			return;
		_overrideProps.put(name, value);
	}
	
	public static void ApplyTheme() {
		// Throwable is caught too, so a failure opening the common bundle or reading a font is
		// logged and ApplyTheme goes on to the brand bundle.
		try {
			_commonResources = Resources.open(ResourceManager.class
					.getResourceAsStream("/res/main.res"));
			_titleFont = _commonResources.getFont("TitleFont");
			_buttonFont = _commonResources.getFont("ButtonFont");
			_mainFont = _commonResources.getFont("MainFont");
			_VKBFont = _commonResources.getFont("VKBFont");
		} catch (IOException e) {
			_logger.error("Error loading images",e);
		} catch (Throwable t) {
			_logger.error("Appy Theme: Unknown exception",t);
		}

		try {
			// Each known brand constant maps to its own bundle; any other value falls to
			// brand_default.res.
			switch (HuCommon.getVehicleBrandFromSensor()) {
				case Brand.CHRYSLER:
					_brandResources = Resources.open(ResourceManager.class.getResourceAsStream("/res/brand_chr.res"));
					break;
				case Brand.DODGE:
					_brandResources = Resources.open(ResourceManager.class.getResourceAsStream("/res/brand_dodge.res"));
					break;
				case Brand.JEEP:
					_brandResources = Resources.open(ResourceManager.class.getResourceAsStream("/res/brand_jeep.res"));
					break;
				case Brand.RAM:
					_brandResources = Resources.open(ResourceManager.class.getResourceAsStream("/res/brand_ram.res"));
					break;
				case Brand.SRT_WK:
					_brandResources = Resources.open(ResourceManager.class.getResourceAsStream("/res/brand_srt_wk.res"));
					break;
				case Brand.SRT_ZD:
					_brandResources = Resources.open(ResourceManager.class.getResourceAsStream("/res/brand_srt_zd.res"));
					break;
				default:
					_brandResources = Resources.open(ResourceManager.class.getResourceAsStream("/res/brand_default.res"));
					break;
			}
		} catch (IOException e) {
			// The brand is read again only to name it in the log message.
			_logger.error("error loading brand resource file:" + HuCommon.getVehicleBrandFromSensor(),e);
		}

		// The common table is the base map, and putAll overwrites keys. So for a key defined in
		// both the common and brand bundles the brand value is kept, and an app or override value
		// for that key would replace it in turn.
		Hashtable commonProps = _commonResources.getTheme("cvp");

		Hashtable brandProps = _brandResources.getTheme("cvp");

		if (brandProps != null)
			commonProps.putAll(brandProps);

		if (_appResources != null) {
			Hashtable appProps = _appResources.getTheme("cvp");
			if (appProps != null)
				commonProps.putAll(appProps);
		}
		
		if (_overrideProps != null && _overrideProps.size() > 0)
			commonProps.putAll(_overrideProps);
		
		// Installs the merged table as the global theme before the look-and-feel is set below.
		UIManager.getInstance().setThemeProps(commonProps);
		
		_logger.debug("Theme applied.");
		
		UIManager.getInstance().setLookAndFeel(new VehicleLookAndFeel());
		
	}
	
	/**
	 * Looks up a named image in the common bundle, which ApplyTheme must have opened.
	 */
	public static Image getCommonResourceImage(String name) {
		return _commonResources.getImage(name);
	}
	
	/**
	 * Looks up a named image in the bundle of the current brand, which ApplyTheme must have
	 * opened.
	 */
	public static Image getBrandedResourceImage(String name) {
		return _brandResources.getImage(name);
	}

	/**
	 * Each getter below tests its cache field, loads the image on first call from the common or
	 * brand bundle, and afterwards returns the cached Image. If the lookup yields null, the load
	 * is tried again on the next call.
	 */
	public static Image getNavDivider() {
		if (_imgNavDivider==null) _imgNavDivider = ResourceManager.getCommonResourceImage("nav_divider.png");
		return _imgNavDivider;
	}



	public static Image getBurstTop() {
		if (_imgBurstTop==null) _imgBurstTop = ResourceManager.getBrandedResourceImage("white_burst_top.png");
		return _imgBurstTop;
	}
	
	public static Image getBurstBottom() {
		if (_imgBurstBottom==null) _imgBurstBottom = ResourceManager.getBrandedResourceImage("white_burst_bottom.png");
		return _imgBurstBottom;
	}	
	
	public static Image getBackArrowPressed() {
		if (_imgBackArrowPressed==null) _imgBackArrowPressed = ResourceManager.getBrandedResourceImage("left_breadcrumb_pressed.png");
		
		return _imgBackArrowPressed;
	}
	
	public static Image getMainButtonPressed() {
		if (_imgButtonMainPressed==null) _imgButtonMainPressed = ResourceManager.getBrandedResourceImage("btn_main_pressed_emb.png");
		return _imgButtonMainPressed;
	}
	
	public static Image getSmallSquareButtonPressed() {
		if (_imgButtonSmallPressed==null) _imgButtonSmallPressed = ResourceManager.getBrandedResourceImage("btn_small_square_pressed.png");
		return _imgButtonSmallPressed;
	}		
	
	public static Image getLongRoundedButtonPressed() {
		if (_imgButtonLongPressed==null) _imgButtonLongPressed = ResourceManager.getBrandedResourceImage("btn_long_rounded_pressed.png");
		return _imgButtonLongPressed;
	}

	
	public static Image getRadioOn() {
		if (_imgRadioOn==null) _imgRadioOn = ResourceManager.getCommonResourceImage("btn_radio_on.png");
		return _imgRadioOn;
	}

	public static Image getRadioOff() {
		if (_imgRadioOff==null) _imgRadioOff = ResourceManager.getCommonResourceImage("btn_radio_off.png");
		return _imgRadioOff;
	}

	/**
	 * The on state comes from the brand bundle, while the off state comes from the common one.
	 */
	public static Image getProgressOn() {
		if (_imgProgressOn==null) _imgProgressOn = ResourceManager.getBrandedResourceImage("ico_progress_on.png");
		return _imgProgressOn;
	}

	public static Image getProgressOff() {
		if (_imgProgressOff==null) _imgProgressOff = ResourceManager.getCommonResourceImage("ico_progress_off.png");
		return _imgProgressOff;
	}

	public static Image getDefaultOn() {
		if (_imgDefaultOn==null) _imgDefaultOn = ResourceManager.getCommonResourceImage("ico_default_on.png");
		return _imgDefaultOn;
	}
	
	public static Image getIconError() {
		if (_imgErrorIcon==null) _imgErrorIcon = ResourceManager.getCommonResourceImage("ico_error.png");
		return _imgErrorIcon;
	}

	public static Image getIconWarning() {
		if (_imgWarningIcon==null) _imgWarningIcon = ResourceManager.getCommonResourceImage("ico_warning.png");
		return _imgWarningIcon;
	}
	
	public static Image getIconInformation() {
		if (_imgInfoIcon==null) _imgInfoIcon = ResourceManager.getCommonResourceImage("ico_info.png");
		return _imgInfoIcon;
	}
	
	public static Image getIconSuccess() {
		if (_imgSuccessIcon==null) _imgSuccessIcon = ResourceManager.getCommonResourceImage("ico_success.png");
		return _imgSuccessIcon;
	}
	public static Image getIconOutgoingPhoneCall() {
		if (_imgOutgoingCallIcon==null) _imgOutgoingCallIcon = ResourceManager.getCommonResourceImage("ico_outgoing_Phonecall.png");
		return _imgOutgoingCallIcon;
	}	
	public static Image getIconOnPhoneCall() {
		if (_imgOnPhoneCallIcon==null) _imgOnPhoneCallIcon = ResourceManager.getCommonResourceImage("ico_onPhone_Phonecall.png");
		return _imgOnPhoneCallIcon;
	}
	public static Image getIconEndPhoneCall() {
		if (_imgEndCallIcon==null) _imgEndCallIcon = ResourceManager.getCommonResourceImage("ico_end_phonecall.png");
		return _imgEndCallIcon;
	}	
	public static Image getIconIncomingPhoneCall() {
		if (_imgIncomingCallIcon==null) _imgIncomingCallIcon = ResourceManager.getCommonResourceImage("ico_incoming_Phonecall.png");
		return _imgIncomingCallIcon;
	}

	/**
	 * Loads a file straight from the classpath through Image.createImage rather than from a
	 * bundle, so it needs no ApplyTheme; on IOException it logs and returns null.
	 */
	public static Image loadResourceImage(String filename) {
		Image i = null;
		try {
			i = Image.createImage(filename);
		} catch (IOException e) {
			_logger.error("error loading image",e);
		}
		return i;
	}
	
	
}
