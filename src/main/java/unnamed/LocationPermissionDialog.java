/*
 * Explains why the app wants location access in a dialog. onCreate inflates dialog_permission,
 * then configures the window: full width, content height, pinned to the top, with a see-through
 * background. show() fills in the title, the message and the image only after the base show() has
 * run, so the views already exist. The themeResId from the constructor is kept and exposed through
 * its getter and setter.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravio.weather.timely.R;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LocationPermissionDialog extends Dialog {
    @NotNull
    public final Context context;
    public int themeResId;

    public LocationPermissionDialog(@NotNull Context mContext, int themeResId) {
        super(mContext);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        this.context = mContext;
        this.themeResId = themeResId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission);
        Window window = getWindow();
        Intrinsics.checkNotNull(window);
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dialog sits at the top of the screen instead of the centre.
        window.setGravity(Gravity.TOP);
        // This replaces the #80000000 drawable set above, so the window ends up fully transparent.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void show() {
        // The base show() runs onCreate on first display, which sets the content view; the
        // findViewById calls below would return null before that.
        super.show();
        ((TextView)this.findViewById(R.id.tv_title)).setText("位置权限使用说明");
        ((TextView)this.findViewById(R.id.tv_content)).setText("基于您的位置信息提供当地天气信息，请开启权限");
        ((ImageView)this.findViewById(R.id.im_image)).setImageResource(R.mipmap.im_permission_location);
    }

    public final void setThemeResId(int i) {
        this.themeResId = i;
    }

    public final int getThemeResId() {
        return this.themeResId;
    }

}
