/*
 * Cookie store for OkHttp backed by a private SharedPreferences file, kept in memory in a map and
 * restored on construction. Entries are keyed name@domain+path, and each saved value is the
 * domain, a tab and the cookie's header text. add stores or deletes cookies, get returns every
 * unexpired one, and removeAll wipes both memory and disk. The public methods are synchronized
 * because OkHttp may call them from several threads.
 */
package evtetro.dcloud.io.jdbaicode2.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.zhy.http.okhttp.cookie.CookieStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 保存在 SharedPreferences 里的 Cookie; 两个服务器共用登录的 token, 所以任何地址都带上全部未过期的 Cookie
 */
public class MyPersistentCookieStore implements CookieStore {
    private static final String PREFS = "cookie_prefs";
    private final SharedPreferences prefs;
    /**
     * Insertion order is kept, so get returns cookies in the order they were first stored.
     */
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public MyPersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Splits only at the first tab, leaving the cookie text intact. The domain part
            // rebuilds a URL that Cookie.parse needs as context.
            String[] saved = String.valueOf(entry.getValue()).split("\t", 2);
            Cookie cookie = Cookie.parse(HttpUrl.parse("http://" + saved[0] + "/"), saved[1]);
            if (cookie != null) {
                cookies.put(entry.getKey(), cookie);
            }
        }
    }

    @Override
    public synchronized void add(HttpUrl url, List<Cookie> list) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : list) {
            // The key ties a cookie to its name, domain and path. A newer cookie with all three
            // equal replaces the old one in memory and on disk.
            String key = cookie.name() + "@" + cookie.domain() + cookie.path();
            // A cookie sent already expired deletes any stored cookie with the same key.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                cookies.remove(key);
                editor.remove(key);
            } else {
                cookies.put(key, cookie);
                editor.putString(key, cookie.domain() + "\t" + cookie.toString());
            }
        }
        // apply() writes asynchronously. The in-memory map is already updated, so later reads see
        // the change at once.
        editor.apply();
    }

    @Override
    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : cookies.values()) {
            // Expired cookies stay stored but are skipped here. The url argument is not consulted.
            if (cookie.expiresAt() >= System.currentTimeMillis()) {
                result.add(cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized boolean removeAll() {
        cookies.clear();
        prefs.edit().clear().apply();
        return true;
    }
}
