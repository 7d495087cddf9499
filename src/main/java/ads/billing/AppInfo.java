/*
 * Passes four typefaces built from font assets to the Typefaces base, with the Bold file filling
 * both of the last two slots. It then loads a properties asset whose name and version keys the
 * getters read.
 */
package ads.billing;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.io.InputStream;
import java.util.Properties;

import util.Typefaces;

/**
 * Fonts (Lato family) and the app name/version, all read from the assets.
 */
public class AppInfo extends Typefaces {
    private final Properties info = new Properties();

    public AppInfo(AssetManager assets) {
        super(Typeface.createFromAsset(assets, "fonts/Lato-Light.ttf"),
                Typeface.createFromAsset(assets, "fonts/Lato-Regular.ttf"),
                Typeface.createFromAsset(assets, "fonts/Lato-Bold.ttf"),
                Typeface.createFromAsset(assets, "fonts/Lato-Bold.ttf"));
        // A missing or unreadable file is only logged, which leaves info empty so both getters
        // return their empty default.
        try (InputStream in = assets.open("app.properties")) {
            info.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAppName() { return info.getProperty("name", ""); }

    public String getAppVersion() { return info.getProperty("version", ""); }
}
