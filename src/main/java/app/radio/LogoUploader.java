/*
 * Builds GET URLs from the API base, a path, the app key and name/value pairs, fetches them
 * through the ResourceLoader base, and parses the JSON reply into the radio library's objects.
 * Each endpoint method is a thin wrapper over call. loadPage rewraps checked failures as
 * RuntimeException, while the other methods throw them as they are. upload is static and posts a
 * multipart body over its own connection, taking the base URL from the resources.
 */
package app.radio;

import android.content.Context;

import com.brivano.objet.JsonData;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;
import com.radios.radiolib.objet.Categories;
import com.radios.radiolib.objet.TabPays;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.objet.Ville;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.ResourceLoader;
import res.StringIds;

/**
 * Client of the radio web API (stubs/stubapi/StubApiServer answers it here); every call sends the app key as "key".
 */
public class LogoUploader extends ResourceLoader {
    String apiUrl;
    String appKey;

    public LogoUploader(Context ctx, String apiUrl, String appKey) {
        super(ctx);
        this.apiUrl = apiUrl;
        this.appKey = appKey;
    }

    /**
     * Names and values are read in pairs, so a trailing odd name is dropped. Example: base "B",
     * path "api/cities", key "k", pair country/ca gives "Bapi/cities?key=k&country=ca".
     */
    static String url(String base, String path, String key, String... params) throws Exception {
        // A null key or value becomes an empty string. Values are URL-encoded as UTF-8, but names
        // are appended as given.
        StringBuilder u = new StringBuilder(base).append(path).append("?key=").append(URLEncoder.encode(key == null ? "" : key, "UTF-8"));
        for (int i = 0; i + 1 < params.length; i += 2)
            u.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
        return u.toString();
    }

    JSONObject call(String path, String... params) throws Exception {
        // Any reply that is not a JSON object makes the JSONObject constructor throw.
        return new JSONObject(fetch(url(apiUrl, path, appKey, params)));
    }

    /**
     * One page of radios; a page of -1 or 0 means the first page.
     * Failures are thrown unchecked, BaseRequest turns them into onError.
     */
    public JsonData loadPage(String country, int page, String search, int categoryId, boolean b, String type, String city, String sort, String order) {
        try {
            // Math.max sends page=1 for any page below 1, and the boolean argument is not part of
            // the request.
            return JsonData.fromJson(call("api/radios", "country", country, "page", String.valueOf(Math.max(page, 1)),
                    "search", search, "category", String.valueOf(categoryId), "type", type, "city", city, "sort", sort, "order", order));
        } catch (RuntimeException e) {
            // Unchecked failures pass through unchanged; checked ones are wrapped, keeping their
            // message and cause.
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public JsonDataNeedsPageAjoutRadio getAddRadioPageData() throws Exception {
        return JsonDataNeedsPageAjoutRadio.fromJson(call("api/addpage"));
    }

    public void addFavorite(String id) throws Exception {
        call("api/favorite/add", "id", id);
    }

    public void removeFavorite(String id) throws Exception {
        call("api/favorite/remove", "id", id);
    }

    public TabPays getCountries() throws Exception {
        return TabPays.fromJson(call("api/countries"));
    }

    public Categories getCategories(String countryCode) throws Exception {
        return Categories.fromJson(call("api/categories", "country", countryCode));
    }

    public List<Ville> getCities(String countryCode) throws Exception {
        // A reply without a VILLES array gives an empty list rather than an error.
        JSONArray a = call("api/cities", "country", countryCode).optJSONArray("VILLES");
        List<Ville> list = new ArrayList<>();
        // optJSONObject yields null for an entry that is not an object, and that null goes to
        // Ville.fromJson as it is.
        for (int i = 0; a != null && i < a.length(); i++) list.add(Ville.fromJson(a.optJSONObject(i)));
        return list;
    }

    public Ville getNearestCity(String countryCode, double lat, double lon) throws Exception {
        // A reply without a VILLE object passes null to Ville.fromJson.
        return Ville.fromJson(call("api/city/nearest", "country", countryCode, "lat", String.valueOf(lat), "lon", String.valueOf(lon)).optJSONObject("VILLE"));
    }

    /**
     * The server's current version of the radio when it differs from r (e.g. a moved stream), else null.
     */
    public UneRadio checkRadio(UneRadio r) throws Exception {
        JSONObject o = call("api/check", "id", String.valueOf(r.getId()), "stream", r.getStreamUrl()).optJSONObject("RADIO");
        // A reply without a RADIO object means the radio is unchanged.
        return o == null ? null : UneRadio.fromJson(o);
    }

    public String addRadio(String title, String author, String stream, String site, String country, String category) throws Exception {
        // getString throws when the reply has no ID.
        return call("api/add", "title", title, "author", author, "stream", stream, "site", site, "country", country, "category", category).getString("ID");
    }

    public void setNotifications(String deviceId, boolean enabled) throws Exception {
        // The flag is sent as 1 or 0.
        call("api/notifications", "device", deviceId, "enabled", enabled ? "1" : "0");
    }

    public void registerToken(String token) throws Exception {
        call("api/token", "token", token);
    }

    public ParamGestionApp loadParams() throws Exception {
        return ParamGestionApp.fromJson(call("api/params"));
    }

    /**
     * Uploads the image file as the logo of the radio with this internal id; returns the new logo URL.
     */
    public static String upload(String logoPath, String idInterne, Context ctx, String userKey) throws Exception {
        // The current time in the boundary keeps it from being a fixed string that the file bytes
        // could contain.
        String boundary = "----logo" + System.currentTimeMillis();
        // Unlike the instance calls, the key is the userKey argument and the base URL comes from
        // the resources.
        HttpURLConnection c = open(url(ctx.getString(StringIds.api_url), "api/logo", userKey, "id", idInterne));
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = c.getOutputStream();
        // Header of the single part, named logo; the file name sent is fixed whatever the path is.
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"logo\"; filename=\"logo.png\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        InputStream in = new FileInputStream(logoPath);
        byte[] buf = new byte[8192];
        // Copies the file in 8 KB chunks until read returns -1 at the end of the file.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        // The closing boundary, with its trailing dashes, has to follow the file bytes to end the
        // multipart body.
        out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
        // Reads the reply through the base class helper and returns its URL field, throwing when
        // that field is absent.
        return new JSONObject(read(c)).getString("URL");
    }
}
