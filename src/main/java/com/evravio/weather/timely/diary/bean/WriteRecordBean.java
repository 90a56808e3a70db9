/*
 * Holds one diary record: an id, a time array, title and content text, and optional weather, feel
 * and image beans, all mutable through public fields or matching setters. The mask constructor
 * fills in defaults for unsupplied arguments and then hands off to the full constructor, which
 * stores each value directly.
 */
package com.evravio.weather.timely.diary.bean;

import org.jetbrains.annotations.Nullable;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class WriteRecordBean {


    public WriteRecordBean() {
        // Mask 127 sets all seven bits (1 through 64), so id becomes 0, title and content become
        // "", and time and the three beans become null.
        this(0, null, null, null, null, null, null, 127, null);
    }

    // 按位掩码为未传入的参数填充默认值
    public WriteRecordBean(int id, int[] time, String title, String content, WeatherBean weatherBean, FeelBean feelBean, ImageBean imageBean, int mask, DefaultConstructorMarker marker) {
        // Each set bit replaces one argument with its default. For example, mask 5 (1|4) forces id
        // to 0 and title to "", while time, content and the beans keep the passed values.
        this((mask & 1) != 0 ? 0 : id, (mask & 2) != 0 ? null : time, (mask & 4) != 0 ? "" : title, (mask & 8) == 0 ? content : "", (mask & 16) != 0 ? null : weatherBean, (mask & 32) != 0 ? null : feelBean, (mask & 64) == 0 ? imageBean : null);
    }

    public WriteRecordBean(int id, @Nullable int[] time, @Nullable String title, @Nullable String content, @Nullable WeatherBean weatherBean, @Nullable FeelBean feelBean, @Nullable ImageBean imageBean) {
        // The references are kept as passed, so the time array is shared with the caller and later
        // changes to it show up here.
        this.id = id;
        this.time = time;
        this.title = title;
        this.content = content;
        this.weatherBean = weatherBean;
        this.feelBean = feelBean;
        this.imageBean = imageBean;
    }

    /**
     * Fields are public and also have setters, so a direct write and a setter call change the same
     * state.
     */
    public int id;
    @Nullable
    public int[] time ;
    @Nullable
    public String title;
    @Nullable
    public String content;
    @Nullable
    public WeatherBean weatherBean;
    @Nullable
    public FeelBean feelBean;
    @Nullable
    public ImageBean imageBean;

    @Nullable
    public final String getContent() {
        return this.content;
    }

    @Nullable
    public final FeelBean getFeelBean() {
        return this.feelBean;
    }

    public final int getId() {
        return this.id;
    }

    @Nullable
    public final ImageBean getImageBean() {
        return this.imageBean;
    }

    @Nullable
    public final int[] getTime() {
        return this.time;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    @Nullable
    public final WeatherBean getWeatherBean() {
        return this.weatherBean;
    }

    public final void setContent(@Nullable String content) {
        this.content = content;
    }

    public final void setFeelBean(@Nullable FeelBean feelBean) {
        this.feelBean = feelBean;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setImageBean(@Nullable ImageBean imageBean) {
        this.imageBean = imageBean;
    }

    public final void setTime(@Nullable int[] time) {
        this.time = time;
    }

    public final void setTitle(@Nullable String title) {
        this.title = title;
    }

    public final void setWeatherBean(@Nullable WeatherBean weatherBean) {
        this.weatherBean = weatherBean;
    }
}
