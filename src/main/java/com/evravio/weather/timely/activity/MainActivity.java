package com.evravio.weather.timely.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravio.weather.timely.R;
import com.evravio.weather.timely.base.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.AirQualityFragment;
import unnamed.AppUtilsKt;
import unnamed.CalculFragment;
import unnamed.DiaryFragment;
import unnamed.FragmentTransaction;
import unnamed.ImmersionBar;
import unnamed.KotlinMetadata;
import unnamed.MineFragment;
import unnamed.NotNull;
import unnamed.Nullable;
import unnamed.ResourceCompat;
import unnamed.ViewExtKt;
import unnamed.WeatherFragment;

@KotlinMetadata(
   mv = {1, 6, 0},
   k = 1,
   xi = 48,
   d1 = {"\0F\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\t\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\b\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u000f\u001a\u00020\u00102\u0006\u0010\u0011\u001a\u00020\u0012H\u0002J\b\u0010\u0013\u001a\u00020\u0010H\u0016J\b\u0010\u0014\u001a\u00020\u0010H\u0016J\b\u0010\u0015\u001a\u00020\u0010H\u0002J\u0010\u0010\u0016\u001a\u00020\u00102\u0006\u0010\u0017\u001a\u00020\u0018H\u0002J\b\u0010\u0019\u001a\u00020\u0018H\u0016R\u0010\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0005\u001a\u0004\u0018\u00010\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0007\u001a\u0004\u0018\u00010\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\nX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u000b\u001a\u0004\u0018\u00010\fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\r\u001a\u0004\u0018\u00010\u000eX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u001a"},
   d2 = {"Lcom/evravio/weather/timely/activity/MainActivity;", "Lcom/evravio/weather/timely/base/BaseActivity;", "()V", "airQualityFragment", "Lcom/evravio/weather/timely/weather/air/AirQualityFragment;", "calculFragment", "Lcom/evravio/weather/timely/calcul/CalculFragment;", "diaryFragment", "Lcom/evravio/weather/timely/diary/DiaryFragment;", "firstTime", "", "homeFragment", "Lcom/evravio/weather/timely/weather/WeatherFragment;", "mineFragment", "Lcom/evravio/weather/timely/mine/MineFragment;", "hideAllFragments", "", "transaction", "Landroidx/fragment/app/FragmentTransaction;", "initData", "onBackPressed", "resetTab", "selectTab", "index", "", "setContentLayout", "app_xiaomisddRelease"}
)
public final class MainActivity extends BaseActivity {
   public long firstTime;
   @Nullable
   public MineFragment mineFragment;
   @Nullable
   public AirQualityFragment airQualityFragment;
   @Nullable
   public WeatherFragment homeFragment;
   @Nullable
   public DiaryFragment diaryFragment;
   @Nullable
   public CalculFragment calculFragment;
   @NotNull
   public Map<Integer, View> _$_findViewCache = new LinkedHashMap<>();

   @Override
   public int setContentLayout() {
      return R.layout.activity_main;
   }

   @Override
   public void initData() {
      this.selectTab(1);
      LinearLayout tabView = (LinearLayout)this._$_findCachedViewById(R.id.tab_1);
      tabView.setOnClickListener(new OnClickListener() {
         public final void onClick(View it) {
            if (((LinearLayout)MainActivity.this._$_findCachedViewById(R.id.tab_1)).isSelected()) {
               return;
            }

            MainActivity.this.selectTab(1);
         }
      });
      tabView = (LinearLayout)this._$_findCachedViewById(R.id.tab_2);
      tabView.setOnClickListener(new OnClickListener() {
         public final void onClick(View it) {
            if (((LinearLayout)MainActivity.this._$_findCachedViewById(R.id.tab_2)).isSelected()) {
               return;
            }

            MainActivity.this.selectTab(2);
         }
      });
      tabView = (LinearLayout)this._$_findCachedViewById(R.id.tab_3);
      tabView.setOnClickListener(new OnClickListener() {
         public final void onClick(View it) {
            if (((LinearLayout)MainActivity.this._$_findCachedViewById(R.id.tab_3)).isSelected()) {
               return;
            }

            MainActivity.this.selectTab(3);
         }
      });
      tabView = (LinearLayout)this._$_findCachedViewById(R.id.tab_4);
      tabView.setOnClickListener(new OnClickListener() {
         public final void onClick(View it) {
            if (((LinearLayout)MainActivity.this._$_findCachedViewById(R.id.tab_4)).isSelected()) {
               return;
            }

            MainActivity.this.selectTab(4);
         }
      });
      tabView = (LinearLayout)this._$_findCachedViewById(R.id.tab_5);
      tabView.setOnClickListener(new OnClickListener() {
         public final void onClick(View it) {
            if (((LinearLayout)MainActivity.this._$_findCachedViewById(R.id.tab_5)).isSelected()) {
               return;
            }

            MainActivity.this.selectTab(5);
         }
      });
   }

   private final void selectTab(int index) {
      FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
      this.hideAllFragments(transaction);
      this.resetTab();
      switch(index) {
      case 1:
         ImmersionBar.with(this).Ωδλπαδθ(false).αγθδλαθ();
         if (this.homeFragment == null) {
            this.homeFragment = new WeatherFragment();
            transaction.λγδΩ(R.id.fl_container, this.homeFragment);
         } else {
            transaction.γμπγμ(this.homeFragment);
         }

         TextView tabText = (TextView)this._$_findCachedViewById(R.id.tv_1);
         ViewExtKt.setTextColor(tabText, ResourceCompat.getColor(this, R.color.colorAccent));
         ((ImageView)this._$_findCachedViewById(R.id.iv_1)).setImageResource(R.mipmap.tab_home_selected);
         ((LinearLayout)this._$_findCachedViewById(R.id.tab_1)).setSelected(true);
         break;
      case 2:
         ImmersionBar.with(this).Ωδλπαδθ(true).αγθδλαθ();
         if (this.airQualityFragment == null) {
            this.airQualityFragment = new AirQualityFragment();
            transaction.λγδΩ(R.id.fl_container, this.airQualityFragment);
         } else {
            transaction.γμπγμ(this.airQualityFragment);
         }

         tabText = (TextView)this._$_findCachedViewById(R.id.tv_2);
         ViewExtKt.setTextColor(tabText, ResourceCompat.getColor(this, R.color.colorAccent));
         ((ImageView)this._$_findCachedViewById(R.id.iv_2)).setImageResource(R.mipmap.tab_air_selected);
         ((LinearLayout)this._$_findCachedViewById(R.id.tab_2)).setSelected(true);
         break;
      case 3:
         ImmersionBar.with(this).Ωδλπαδθ(true).αγθδλαθ();
         if (this.diaryFragment == null) {
            this.diaryFragment = new DiaryFragment();
            transaction.λγδΩ(R.id.fl_container, this.diaryFragment);
         } else {
            transaction.γμπγμ(this.diaryFragment);
         }

         tabText = (TextView)this._$_findCachedViewById(R.id.tv_3);
         ViewExtKt.setTextColor(tabText, ResourceCompat.getColor(this, R.color.colorAccent));
         ((ImageView)this._$_findCachedViewById(R.id.iv_3)).setImageResource(R.mipmap.tab_diary_selected);
         ((LinearLayout)this._$_findCachedViewById(R.id.tab_3)).setSelected(true);
         break;
      case 4:
         ImmersionBar.with(this).Ωδλπαδθ(true).αγθδλαθ();
         if (this.calculFragment == null) {
            this.calculFragment = new CalculFragment();
            transaction.λγδΩ(R.id.fl_container, this.calculFragment);
         } else {
            transaction.γμπγμ(this.calculFragment);
         }

         tabText = (TextView)this._$_findCachedViewById(R.id.tv_4);
         ViewExtKt.setTextColor(tabText, ResourceCompat.getColor(this, R.color.colorAccent));
         ((ImageView)this._$_findCachedViewById(R.id.iv_4)).setImageResource(R.mipmap.tab_calcul_selected);
         ((LinearLayout)this._$_findCachedViewById(R.id.tab_4)).setSelected(true);
         break;
      case 5:
         ImmersionBar.with(this).Ωδλπαδθ(true).αγθδλαθ();
         if (this.mineFragment == null) {
            this.mineFragment = new MineFragment();
            transaction.λγδΩ(R.id.fl_container, this.mineFragment);
         } else {
            transaction.γμπγμ(this.mineFragment);
         }

         tabText = (TextView)this._$_findCachedViewById(R.id.tv_5);
         ViewExtKt.setTextColor(tabText, ResourceCompat.getColor(this, R.color.colorAccent));
         ((ImageView)this._$_findCachedViewById(R.id.iv_5)).setImageResource(R.mipmap.tab_mine_selected);
         ((LinearLayout)this._$_findCachedViewById(R.id.tab_5)).setSelected(true);
         break;
      default:
         // Unknown index: the transaction is left uncommitted.
         return;
      }

      transaction.γγθαΣ();
   }

   private final void hideAllFragments(FragmentTransaction transaction) {
      if (this.homeFragment != null && transaction != null) {
         transaction.θπλβΣλλπ(this.homeFragment);
      }

      if (this.airQualityFragment != null && transaction != null) {
         transaction.θπλβΣλλπ(this.airQualityFragment);
      }

      if (this.diaryFragment != null && transaction != null) {
         transaction.θπλβΣλλπ(this.diaryFragment);
      }

      if (this.calculFragment != null && transaction != null) {
         transaction.θπλβΣλλπ(this.calculFragment);
      }

      if (this.mineFragment != null && transaction != null) {
         transaction.θπλβΣλλπ(this.mineFragment);
      }

   }

   private final void resetTab() {
      ((LinearLayout)this._$_findCachedViewById(R.id.tab_1)).setSelected(false);
      ((LinearLayout)this._$_findCachedViewById(R.id.tab_2)).setSelected(false);
      ((LinearLayout)this._$_findCachedViewById(R.id.tab_3)).setSelected(false);
      ((LinearLayout)this._$_findCachedViewById(R.id.tab_4)).setSelected(false);
      ((LinearLayout)this._$_findCachedViewById(R.id.tab_5)).setSelected(false);
      ImageView tabIcon = (ImageView)this._$_findCachedViewById(R.id.iv_1);
      tabIcon.setImageResource(R.mipmap.tab_home);
      tabIcon = (ImageView)this._$_findCachedViewById(R.id.iv_2);
      tabIcon.setImageResource(R.mipmap.tab_air);
      tabIcon = (ImageView)this._$_findCachedViewById(R.id.iv_3);
      tabIcon.setImageResource(R.mipmap.tab_diary);
      tabIcon = (ImageView)this._$_findCachedViewById(R.id.iv_4);
      tabIcon.setImageResource(R.mipmap.tab_calcul);
      tabIcon = (ImageView)this._$_findCachedViewById(R.id.iv_5);
      tabIcon.setImageResource(R.mipmap.tab_mine);
      TextView tabText = (TextView)this._$_findCachedViewById(R.id.tv_1);
      ViewExtKt.setTextColor(tabText, ResourceCompat.getColor(this, R.color.color_d6d6d6));
      tabText = (TextView)this._$_findCachedViewById(R.id.tv_2);
      ViewExtKt.setTextColor(tabText, ResourceCompat.getColor(this, R.color.color_d6d6d6));
      tabText = (TextView)this._$_findCachedViewById(R.id.tv_3);
      ViewExtKt.setTextColor(tabText, ResourceCompat.getColor(this, R.color.color_d6d6d6));
      tabText = (TextView)this._$_findCachedViewById(R.id.tv_4);
      ViewExtKt.setTextColor(tabText, ResourceCompat.getColor(this, R.color.color_d6d6d6));
      tabText = (TextView)this._$_findCachedViewById(R.id.tv_5);
      ViewExtKt.setTextColor(tabText, ResourceCompat.getColor(this, R.color.color_d6d6d6));
   }

   // The app only closes when back is pressed twice within two seconds.
   @Override
   public void onBackPressed() {
      long secondTime = System.currentTimeMillis();
      if (secondTime - this.firstTime > 2000L) {
         AppUtilsKt.showShortToast(this, "再按一次退出程序");
         this.firstTime = secondTime;
      } else {
         this.finish();
      }

   }

   @Override
   public void _$_clearFindViewByIdCache() {
      this._$_findViewCache.clear();
   }

   @Override
   @Nullable
   public View _$_findCachedViewById(int viewId) {
      Map<Integer, View> cache = this._$_findViewCache;
      View view = cache.get(viewId);
      if (view == null) {
         view = this.findViewById(viewId);
         if (view != null) {
            cache.put(viewId, view);
         }
      }

      return view;
   }
}
