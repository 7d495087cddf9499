// Stand-in for Google TV ads (com.google.android.tv:tv-ads) SideDrawerFragment, not served by Maven Central.
package com.google.android.tv.ads.controls;

public class SideDrawerFragment {
    public static int j;
}
