/*
 * Carries one icon's image path, tooltip text and link type (image, video or audio). The
 * constructor and fields are package-private, so only code in this package can create or alter an
 * instance; everything else reads it through the getters.
 */
package edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.constants;

public class TabIconInfo {

	public enum IconLinkType {IMAGE, VIDEO, AUDIO };

	String iconPath = null;
	String iconToolTip = null;
	IconLinkType iconLinkType = null;


	TabIconInfo(String path, String tip, IconLinkType linkType) {
		this.iconPath = path;
		this.iconToolTip = tip;
		this.iconLinkType = linkType;
	}

	public String getIconPath() {
		return iconPath;
	}

	public String getIconToolTip() {
		return iconToolTip;
	}

	/**
	 * Returns just the icon path, so printing or concatenating an instance yields that path.
	 */
	@Override
	public String toString() {
		return getIconPath();
	}

	public IconLinkType getIconLinkType() {
		return iconLinkType;
	}

}
