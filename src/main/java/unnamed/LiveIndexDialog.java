/*
 * Shows a dialog for one life index (name with status, icon, info text) under a title, plus one
 * day's weather text and temperature range. The constructor only stores the data. onCreate
 * inflates the layout and sets up the window, then bindViews looks up the views and fills them.
 * Weather comes from the first dailyForecasts entry (converted from Fahrenheit) and/or the second
 * mojiForecasts entry. If both lists are given, the Moji values are written last and win. Tapping
 * the tv_know view dismisses the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravio.weather.timely.R;
import com.evravio.weather.timely.weather.bean.ForecastsDailyBean;
import com.evravio.weather.timely.weather.bean.LiveIndexBean;
import com.evravio.weather.timely.weather.bean.MojiForecastBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LiveIndexDialog
  extends Dialog
{
  /**
   * All view fields stay null until bindViews runs from onCreate, so the setters below throw if
   * they are called before the dialog is created.
   */
  @Nullable
  public TextView titleView;

  @Nullable
  public TextView temperatureView;

  @Nullable
  public TextView descriptionView;

  @Nullable
  public TextView weatherTextView;

  @Nullable
  public ImageView indexIconView;

  @Nullable
  public TextView nameView;

  @NotNull
  public final Activity ownerActivity;

  @Nullable
  public final String titleText;

  @Nullable
  public final LiveIndexBean liveIndex;

  @Nullable
  public final List<ForecastsDailyBean.DailyForecastsBean> dailyForecasts;

  @Nullable
  public final List<MojiForecastBean> mojiForecasts;

  /**
   * Must run after setContentView, because findViewById searches the dialog's inflated content.
   */
  private final void bindViews()
  {
    this.nameView = findViewById(R.id.tv_name);
    this.weatherTextView = findViewById(R.id.tv_weather);
    this.temperatureView = findViewById(R.id.tv_tem);
    this.indexIconView = findViewById(R.id.iv_index);
    this.titleView = findViewById(R.id.tv_title);
    this.descriptionView = findViewById(R.id.tv_desc);
    findViewById(R.id.tv_know)
            .setOnClickListener(new DismissClickListener());
    Intrinsics.checkNotNull(this.nameView);

    // Name and status are joined by a separator character and passed through String.format with
    // zero arguments. If liveIndex is null, both parts become the text "null".
    this.nameView.setText(String.format(new StringBuilder()
            .append(this.liveIndex == null ? null : this.liveIndex.getName())
            .append('：')
            .append(this.liveIndex == null ? null : this.liveIndex.getStatus())
            .toString()));
    Intrinsics.checkNotNull(this.indexIconView);
    Integer resourceId = (liveIndex == null ? null : liveIndex.getResource());
    Intrinsics.checkNotNull(resourceId);
    this.indexIconView.setImageResource(resourceId.intValue());
    Intrinsics.checkNotNull(this.descriptionView);
    this.descriptionView.setText(this.liveIndex.getInfro());
    Intrinsics.checkNotNull(this.titleView);
    this.titleView.setText(titleText);

    if (this.dailyForecasts != null) {
      // Only the first daily entry is read, so a non-null but empty list throws on get(0).
      ForecastsDailyBean.DailyForecastsBean.DayBean dayBean = this.dailyForecasts.get(0).getDay();
      Intrinsics.checkNotNull(dayBean);
      String wther = dayBean.getIconPhrase();
      Intrinsics.checkNotNull(wther);

      setWeatherText(wther);
      StringBuilder stringBuilder = new StringBuilder();

      ForecastsDailyBean.DailyForecastsBean.TemperatureBean temperatureBean = this.dailyForecasts.get(0).getTemperature();
      Intrinsics.checkNotNull(temperatureBean);

      // Fahrenheit to Celsius
      ForecastsDailyBean.DailyForecastsBean.TemperatureBean.MinimumBean minimumBean = temperatureBean.getMinimum();
      Intrinsics.checkNotNull(minimumBean);
      // The cast truncates toward zero. A minimum of 50 gives (50-32)/1.8 = 10, so the text starts
      // "10～"; a minimum of 30 gives -1.11, which becomes -1.
      stringBuilder = stringBuilder.append((int)((minimumBean.getValue() - 32)/1.8)).append('～');

      temperatureBean = this.dailyForecasts.get(0).getTemperature();
      Intrinsics.checkNotNull(temperatureBean);
      ForecastsDailyBean.DailyForecastsBean.TemperatureBean.MaximumBean maximumBean = temperatureBean.getMaximum();
      Intrinsics.checkNotNull(maximumBean);
      // The maximum is converted the same way (77 becomes 25). It is then passed to
      // StringBuilders.appendToString with the builder and the degree sign to produce the
      // temperature text.
      setTemperatureText(StringBuilders.appendToString(stringBuilder, (int)((maximumBean.getValue() - 32)/1.8), '°'));
    }
    // Uses index 1, so the list needs at least two entries. It runs after the daily block and
    // overwrites both texts when both lists are present.
    if (this.mojiForecasts != null) {
      String wther = this.mojiForecasts.get(1).getConditionDay();
      Intrinsics.checkNotNull(wther);
      setWeatherText(wther);
      String temMax1 = String.valueOf(this.mojiForecasts.get(1).getTempNight());
      String temtemMax2 = this.mojiForecasts.get(1).getTempDay();
      Intrinsics.checkNotNull(temtemMax2);
      // The night value comes first and the day value second, with no unit conversion. For
      // example, night 12 and day 20 give "12～20°".
      setTemperatureText((temMax1 + "～" + temtemMax2) + '°');
    }

  }

  /**
   * Throws if bindViews has not yet assigned weatherTextView.
   */
  private final void setWeatherText(String text)
  {
    Intrinsics.checkNotNull(this.weatherTextView);
    this.weatherTextView.setText(text);
  }

  private final void setTemperatureText(String text)
  {
    Intrinsics.checkNotNull(this.temperatureView);
    this.temperatureView.setText(text);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_live_index);
    // Besides the dismiss button, the dialog also closes on an outside touch or back press.
    setCanceledOnTouchOutside(true);
    setCancelable(true);
    Window window = getWindow();
    Intrinsics.checkNotNull(window);
    // The gravity change is made through the live attributes object.
    window.getAttributes().gravity = Gravity.CENTER;
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Called last, because it needs the content view set above.
    bindViews();
  }

  public LiveIndexDialog(@NotNull Activity ownerActivity,
                         @Nullable String titleText,
                         @Nullable LiveIndexBean liveIndex,
                         @Nullable List<ForecastsDailyBean.DailyForecastsBean> dailyForecasts,
                         @Nullable List<MojiForecastBean> mojiForecasts) {
    super(ownerActivity, R.style.UpdateDialog);
    this.ownerActivity = ownerActivity;
    this.titleText = titleText;
    this.liveIndex = liveIndex;
    this.dailyForecasts = dailyForecasts;
    this.mojiForecasts = mojiForecasts;
  }

  // Default-argument constructor: each set bit in mask replaces the matching argument with null
  public LiveIndexDialog(Activity activity, String titleText, LiveIndexBean liveIndex, List dailyForecasts, List mojiForecasts, int mask, DefaultConstructorMarker marker) {
    // The activity is always passed through, because bit 1 of mask is never tested. For example,
    // mask 24 nulls both forecast lists.
    this(activity,
            (mask & 2) != 0 ? null : titleText,
            (mask & 4) != 0 ? null : liveIndex,
            (mask & 8) != 0 ? null : dailyForecasts,
            (mask & 16) != 0 ? null : mojiForecasts);
  }

  /**
   * Declared as an inner class so it can reach the enclosing dialog through LiveIndexDialog.this.
   */
  public final class DismissClickListener
          implements View.OnClickListener
  {

    @Override
    public void onClick(@NotNull View v) {
      // The id check means a click on any other view does nothing.
      if (v.getId() == R.id.tv_know)
        LiveIndexDialog.this.dismiss();
    }
  }
}
