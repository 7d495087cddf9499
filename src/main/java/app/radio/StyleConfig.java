/*
 * Gives AdController the view ids for the ad title, subtitle and icon, and passes the id string
 * and the listener to its constructor unchanged.
 */
package app.radio;

import adstyle.AdController;

public class StyleConfig extends AdController {

public StyleConfig(String commId, StyleListener l) {
	super(commId, l);
}

@Override
public int getTitleStyleId() {
	return R.id.title_text;
}

@Override
public int getSubtitleStyleId() {
	return R.id.subtitle_text;
}

@Override
public int getIconStyleId() {
	return R.id.icon_image;
}

}
