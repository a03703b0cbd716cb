package evtetro.dcloud.io.jdbaicode2;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.CookieJarImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

import evtetro.dcloud.io.jdbaicode2.net.MyPersistentCookieStore;
import evtetro.dcloud.io.jdbaicode2.pojo.UserInfoBean;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class MyApplication extends Application {
    public static MyApplication ins;
    public static UserInfoBean.InfoBean userInfo;
    public static UserInfoBean.WalletInfoBean walletInfoBean;
    public static UserInfoBean.PropertyBean property;
    public static UserInfoBean.UserDetailsBean userDetails;

    public static MyApplication getIns() {
        if (ins == null) {
            ins = new MyApplication();
        }
        return ins;
    }

    public static String KEY_USER_INFO = "userInfo";
    public static String KEY_USER_WALLET = "userWallet";

    @Override
    public void onCreate() {
        super.onCreate();
        MyApplication.ins = this;
        CookieJarImpl cookieJar = new CookieJarImpl(new MyPersistentCookieStore(getApplicationContext()));

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5000L, TimeUnit.MILLISECONDS)
                .readTimeout(5000L, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .readTimeout(5000L, TimeUnit.MILLISECONDS)
                .cookieJar(cookieJar)
                .build();
        OkHttpUtils.initClient(client);

    }


    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    // 当前所连接的网络可用
                    return true;
                }
            }
        }
        return false;
    }

    public static UserInfoBean.InfoBean getUserInfo() {
        if (userInfo == null) {
            String str = PreferenceManager.getDefaultSharedPreferences(ins).getString(KEY_USER_INFO, null);
            if (!TextUtils.isEmpty(str)) {
                userInfo = new Gson().fromJson(str, UserInfoBean.InfoBean.class);
            }
        }
        return userInfo;
    }


    public static void setUserInfo(UserInfoBean.InfoBean info) {
        userInfo = info;
        if (userInfo != null) {
            PreferenceManager.getDefaultSharedPreferences(ins).edit().putString(KEY_USER_INFO, new Gson().toJson(userInfo)).commit();
        }
    }

    public static void setWalletInfoBean(UserInfoBean.WalletInfoBean info) {
        walletInfoBean = info;
        if (walletInfoBean != null) {
            PreferenceManager.getDefaultSharedPreferences(ins).edit().putString(KEY_USER_WALLET, new Gson().toJson(walletInfoBean)).commit();
        }
    }

    public static UserInfoBean.WalletInfoBean getWalletInfoBean() {
        if (walletInfoBean == null) {
            String str = PreferenceManager.getDefaultSharedPreferences(ins).getString(KEY_USER_WALLET, null);
            if (!TextUtils.isEmpty(str)) {
                walletInfoBean = new Gson().fromJson(str, UserInfoBean.WalletInfoBean.class);
            }
        }
        return walletInfoBean;
    }

    public static void clearCookieAndUserInfo() {
        CookieJarImpl cookieJar = (CookieJarImpl) OkHttpUtils.getInstance().getOkHttpClient().cookieJar();
        cookieJar.getCookieStore().removeAll();

        setUserInfo(null);
        setProperty(null);
        setUserDetails(null);
        setWalletInfoBean(null);
        PreferenceManager.getDefaultSharedPreferences(ins).edit().remove(KEY_USER_INFO).commit();
        PreferenceManager.getDefaultSharedPreferences(ins).edit().remove(KEY_USER_WALLET).commit();
    }

    public static boolean isLogin() {
        List<Cookie> cookies = getCookies();
        if (cookies != null && !cookies.isEmpty()) {
            for (Cookie cookie : cookies) {
                if ("token".equals(cookie.name()) && !TextUtils.isEmpty(cookie.value())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void setUserDetails(UserInfoBean.UserDetailsBean info) {
        userDetails = info;
    }

    public static UserInfoBean.UserDetailsBean getUserDetails() {
        return userDetails;
    }

    public static void setProperty(UserInfoBean.PropertyBean info) {
        property = info;
    }

    public static UserInfoBean.PropertyBean getProperty() {
        return property;
    }


    public static List<Cookie> getCookies() {
        CookieJarImpl cookieJar = (CookieJarImpl) OkHttpUtils.getInstance().getOkHttpClient().cookieJar();
        List<Cookie> cookies = cookieJar.getCookieStore().get(HttpUrl.parse("http://203.0.113.5:8081/ejtx/user/login"));
        return cookies;
    }
}
