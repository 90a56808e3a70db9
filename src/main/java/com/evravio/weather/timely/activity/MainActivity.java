package com.evravio.weather.timely.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravio.weather.timely.R;
import com.evravio.weather.timely.base.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.AirQualityFragment;
import unnamed.AppUtilsKt;
import unnamed.CalculFragment;
import unnamed.DiaryFragment;
import unnamed.MineFragment;
import unnamed.WeatherHomeFragment;

public final class MainActivity extends BaseActivity {
   public long firstTime;
   @Nullable
   public MineFragment mineFragment;
   @Nullable
   public AirQualityFragment airQualityFragment;
   @Nullable
   public WeatherHomeFragment homeFragment;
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
      this._$_findCachedViewById(R.id.tab_1).setOnClickListener(new OnClickListener() {
         public final void onClick(View it) {
            if (MainActivity.this._$_findCachedViewById(R.id.tab_1).isSelected()) {
               return;
            }

            MainActivity.this.selectTab(1);
         }
      });
      this._$_findCachedViewById(R.id.tab_2).setOnClickListener(new OnClickListener() {
         public final void onClick(View it) {
            if (MainActivity.this._$_findCachedViewById(R.id.tab_2).isSelected()) {
               return;
            }

            MainActivity.this.selectTab(2);
         }
      });
      this._$_findCachedViewById(R.id.tab_3).setOnClickListener(new OnClickListener() {
         public final void onClick(View it) {
            if (MainActivity.this._$_findCachedViewById(R.id.tab_3).isSelected()) {
               return;
            }

            MainActivity.this.selectTab(3);
         }
      });
      this._$_findCachedViewById(R.id.tab_4).setOnClickListener(new OnClickListener() {
         public final void onClick(View it) {
            if (MainActivity.this._$_findCachedViewById(R.id.tab_4).isSelected()) {
               return;
            }

            MainActivity.this.selectTab(4);
         }
      });
      this._$_findCachedViewById(R.id.tab_5).setOnClickListener(new OnClickListener() {
         public final void onClick(View it) {
            if (MainActivity.this._$_findCachedViewById(R.id.tab_5).isSelected()) {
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
         ImmersionBar.with(this).statusBarDarkFont(false).init();
         if (this.homeFragment == null) {
            this.homeFragment = new WeatherHomeFragment();
            transaction.add(R.id.fl_container, this.homeFragment);
         } else {
            transaction.show(this.homeFragment);
         }

         ((TextView)this._$_findCachedViewById(R.id.tv_1)).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
         ((ImageView)this._$_findCachedViewById(R.id.iv_1)).setImageResource(R.mipmap.tab_home_selected);
         this._$_findCachedViewById(R.id.tab_1).setSelected(true);
         break;
      case 2:
         ImmersionBar.with(this).statusBarDarkFont(true).init();
         if (this.airQualityFragment == null) {
            this.airQualityFragment = new AirQualityFragment();
            transaction.add(R.id.fl_container, this.airQualityFragment);
         } else {
            transaction.show(this.airQualityFragment);
         }

         ((TextView)this._$_findCachedViewById(R.id.tv_2)).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
         ((ImageView)this._$_findCachedViewById(R.id.iv_2)).setImageResource(R.mipmap.tab_air_selected);
         this._$_findCachedViewById(R.id.tab_2).setSelected(true);
         break;
      case 3:
         ImmersionBar.with(this).statusBarDarkFont(true).init();
         if (this.diaryFragment == null) {
            this.diaryFragment = new DiaryFragment();
            transaction.add(R.id.fl_container, this.diaryFragment);
         } else {
            transaction.show(this.diaryFragment);
         }

         ((TextView)this._$_findCachedViewById(R.id.tv_3)).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
         ((ImageView)this._$_findCachedViewById(R.id.iv_3)).setImageResource(R.mipmap.tab_diary_selected);
         this._$_findCachedViewById(R.id.tab_3).setSelected(true);
         break;
      case 4:
         ImmersionBar.with(this).statusBarDarkFont(true).init();
         if (this.calculFragment == null) {
            this.calculFragment = new CalculFragment();
            transaction.add(R.id.fl_container, this.calculFragment);
         } else {
            transaction.show(this.calculFragment);
         }

         ((TextView)this._$_findCachedViewById(R.id.tv_4)).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
         ((ImageView)this._$_findCachedViewById(R.id.iv_4)).setImageResource(R.mipmap.tab_calcul_selected);
         this._$_findCachedViewById(R.id.tab_4).setSelected(true);
         break;
      case 5:
         ImmersionBar.with(this).statusBarDarkFont(true).init();
         if (this.mineFragment == null) {
            this.mineFragment = new MineFragment();
            transaction.add(R.id.fl_container, this.mineFragment);
         } else {
            transaction.show(this.mineFragment);
         }

         ((TextView)this._$_findCachedViewById(R.id.tv_5)).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
         ((ImageView)this._$_findCachedViewById(R.id.iv_5)).setImageResource(R.mipmap.tab_mine_selected);
         this._$_findCachedViewById(R.id.tab_5).setSelected(true);
         break;
      default:
         // Unknown index: the transaction is left uncommitted.
         return;
      }

      transaction.commit();
   }

   private final void hideAllFragments(FragmentTransaction transaction) {
      if (this.homeFragment != null && transaction != null) {
         transaction.hide(this.homeFragment);
      }

      if (this.airQualityFragment != null && transaction != null) {
         transaction.hide(this.airQualityFragment);
      }

      if (this.diaryFragment != null && transaction != null) {
         transaction.hide(this.diaryFragment);
      }

      if (this.calculFragment != null && transaction != null) {
         transaction.hide(this.calculFragment);
      }

      if (this.mineFragment != null && transaction != null) {
         transaction.hide(this.mineFragment);
      }

   }

   private final void resetTab() {
      this._$_findCachedViewById(R.id.tab_1).setSelected(false);
      this._$_findCachedViewById(R.id.tab_2).setSelected(false);
      this._$_findCachedViewById(R.id.tab_3).setSelected(false);
      this._$_findCachedViewById(R.id.tab_4).setSelected(false);
      this._$_findCachedViewById(R.id.tab_5).setSelected(false);
      ((ImageView)this._$_findCachedViewById(R.id.iv_1)).setImageResource(R.mipmap.tab_home);
      ((ImageView)this._$_findCachedViewById(R.id.iv_2)).setImageResource(R.mipmap.tab_air);
      ((ImageView)this._$_findCachedViewById(R.id.iv_3)).setImageResource(R.mipmap.tab_diary);
      ((ImageView)this._$_findCachedViewById(R.id.iv_4)).setImageResource(R.mipmap.tab_calcul);
      ((ImageView)this._$_findCachedViewById(R.id.iv_5)).setImageResource(R.mipmap.tab_mine);
      ((TextView)this._$_findCachedViewById(R.id.tv_1)).setTextColor(ContextCompat.getColor(this, R.color.color_d6d6d6));
      ((TextView)this._$_findCachedViewById(R.id.tv_2)).setTextColor(ContextCompat.getColor(this, R.color.color_d6d6d6));
      ((TextView)this._$_findCachedViewById(R.id.tv_3)).setTextColor(ContextCompat.getColor(this, R.color.color_d6d6d6));
      ((TextView)this._$_findCachedViewById(R.id.tv_4)).setTextColor(ContextCompat.getColor(this, R.color.color_d6d6d6));
      ((TextView)this._$_findCachedViewById(R.id.tv_5)).setTextColor(ContextCompat.getColor(this, R.color.color_d6d6d6));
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
