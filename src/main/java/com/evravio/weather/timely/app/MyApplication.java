/*
 * Sets up the app process: it records the application Context in a shared static delegate,
 * prepares storage and the WebView data directory, and starts the analytics and map SDKs only when
 * running in the named process after the user has agreed. The Companion ContextHolder reads and
 * writes that Context through contextDelegate, which the static initializer creates once at class
 * load. Activity lifecycle callbacks are registered only inside initSdk, so PrivacyManager tracks
 * activities only after consent and SDK start.
 */
package com.evravio.weather.timely.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import kotlin.properties.Delegates;
import kotlin.reflect.KProperty;
import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Reflection;
import unnamed.PrivacyManager;
import org.jetbrains.annotations.Nullable;
import kotlin.properties.ReadWriteProperty;
import unnamed.AppUtilsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import androidx.multidex.MultiDex;

public final class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {


    @NotNull
    public final String PROCESSNAME = "com.evravio.weather.timely";

    @Override
    public void attachBaseContext(@Nullable Context base) {
        super.attachBaseContext(base);
        // The base context is handed on only after super.attachBaseContext has attached it to this
        // Application.
        MultiDex.install(base);
    }

    @Override
    public void onActivityCreated(@NotNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(@NotNull Activity activity) {
        // Paired with addActivity in onActivityResumed, so PrivacyManager drops each activity it
        // was given once that activity is destroyed.
        PrivacyManager.Companion.getInstance().removeActivity(activity);

    }

    @Override
    public void onActivityPaused(@NotNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NotNull Activity activity) {
        PrivacyManager.Companion.getInstance().addActivity(activity);
    }

    @Override
    public void onActivitySaveInstanceState(@NotNull Activity activity, @NotNull Bundle outState) {
    }

    @Override
    public void onActivityStarted(@NotNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NotNull Activity activity) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The Context is stored first so any later getCONTEXT call on Companion finds a value;
        // reading before this point goes to the delegate with nothing set.
        Companion.setCONTEXT(getApplicationContext());
        MMKV.initialize(this);
        // WebView.setDataDirectorySuffix exists only from API 28 (P), hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = AppUtilsKt.getMainProcessName();
            // 进程名与包名不同时，为 WebView 设置独立的数据目录后缀
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        // 仅在主进程中、且用户已同意隐私协议后初始化 SDK
        if (TextUtils.equals(PROCESSNAME, AppUtilsKt.getMainProcessName())) {
            if (AppUtilsKt.isAgree()) {
                initSdk();
                initBaiDuSdk();
            }
        }

    }

    public final void initSdk() {
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", AppUtilsKt.getChannel(this));
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", AppUtilsKt.getChannel(this), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true);
        // Registering here rather than in onCreate ties activity tracking to the consent check
        // above.
        registerActivityLifecycleCallbacks(this);
    }

    public final void initBaiDuSdk() {
// 申明隐私
        LocationClient.setAgreePrivacy(true);
        // The privacy flags are set before SDKInitializer.initialize, keeping agreement ahead of
        // SDK start.
        SDKInitializer.setAgreePrivacy(this, true);
// 百度SDK初始化
        SDKInitializer.initialize(this);
        // 使⽤百度地图坐标系统
        SDKInitializer.setCoordType(CoordType.BD09LL);
    }

    @NotNull
    public final String getPROCESSNAME() {
        return PROCESSNAME;
    }


    /**
     * Accessor pair for the app Context; both methods go through the shared static
     * contextDelegate, passing contextProperties[0] as the property descriptor.
     */
    public static final class ContextHolder {
        public static final KProperty<Object>[] contextProperties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(ContextHolder.class, "CONTEXT", "getCONTEXT()Landroid/content/Context;", 0))};

        @NotNull
        public final Context getCONTEXT() {
            return MyApplication.contextDelegate.getValue(this, contextProperties[0]);
        }

        /**
         * Used by the static Companion field with a null marker; it only forwards to the
         * no-argument constructor.
         */
        public ContextHolder(DefaultConstructorMarker marker) {
            this();
        }

        public ContextHolder() {
        }

        public final void setCONTEXT(@NotNull Context context) {
            MyApplication.contextDelegate.setValue(this, contextProperties[0], context);
        }
    }

    // 保存应用 Context 的属性委托
    @NotNull
    public static final ReadWriteProperty<Object, Context> contextDelegate;


    @NotNull
    public static final ContextHolder Companion = new ContextHolder(null);

    static {
        // Runs once when the class loads, so every ContextHolder shares this single delegate.
        contextDelegate = Delegates.INSTANCE.notNull();
    }
}
