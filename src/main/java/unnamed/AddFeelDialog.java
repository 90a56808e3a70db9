/*
 * Lets the user pick one of twelve moods from a four-column grid. initView retitles the layout,
 * wires the close icon and fills a FeelAdapter with feelList. Tapping an item passes the FeelBean
 * at that position to the optional listener, then closes the dialog. getLayoutId and getWidthRatio
 * supply this dialog's layout and width to BaseDialog.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evravio.weather.timely.R;
import com.evravio.weather.timely.diary.bean.FeelBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class AddFeelDialog extends BaseDialog
{
    public final int layoutId = R.layout.dialog_add_weather;

    @Nullable
    public OnFeelSelectedListener listener;

    @Nullable
    public FeelAdapter adapter;

    /**
     * Click positions index straight into this list, so its order must match what the adapter
     * shows; the adapter is given this same list in initView.
     */
    @NotNull
    public final ArrayList<FeelBean> feelList = CollectionsKt.arrayListOf(
            new FeelBean(R.mipmap.icon_feel_1,"开心"),
            new FeelBean(R.mipmap.icon_feel_2,"调皮"),
            new FeelBean(R.mipmap.icon_feel_3,"得意"),
            new FeelBean(R.mipmap.icon_feel_4,"幸福"),
            new FeelBean(R.mipmap.icon_feel_5,"恐惧"),
            new FeelBean(R.mipmap.icon_feel_6,"伤心"),
            new FeelBean(R.mipmap.icon_feel_7,"焦虑"),
            new FeelBean(R.mipmap.icon_feel_8,"生气"),
            new FeelBean(R.mipmap.icon_feel_9,"思考"),
            new FeelBean(R.mipmap.icon_feel_10,"失望"),
            new FeelBean(R.mipmap.icon_feel_11,"恶心"),
            new FeelBean(R.mipmap.icon_feel_12,"平静")
    );

    public AddFeelDialog(@NotNull Activity activity) {
        super(activity);
        Intrinsics.checkNotNullParameter(activity,"activity");
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public float getWidthRatio() {
        return 0.8f;
    }

    @Override
    public void initViews() {
        ((TextView)findViewById(R.id.tv_weather)).setText("添加心情");
        findViewById(R.id.iv_close).setOnClickListener(v -> onCloseClick(AddFeelDialog.this,v));
        ((RecyclerView)findViewById(R.id.rcv_weather)).setLayoutManager(new GridLayoutManager(getContext(),4,RecyclerView.VERTICAL,false));
        this.adapter = new FeelAdapter();
        ((RecyclerView)findViewById(R.id.rcv_weather)).setAdapter(adapter);
        if (this.adapter != null)
        {
            this.adapter.setList(feelList);
            // The lambda routes to the static helper with this dialog as the first argument.
            this.adapter.setOnItemClickListener((adapter, view, position) -> onFeelItemClick(AddFeelDialog.this,adapter,view,position));
        }
    }

    public static final void onCloseClick(AddFeelDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog,"this$0");
        dialog.dismiss();
    }

    public static final void onFeelItemClick(AddFeelDialog dialog, BaseQuickAdapter adapter, View view, int position) {
        Intrinsics.checkNotNullParameter(dialog,"this$0");
        Intrinsics.checkNotNullParameter(adapter,"adapter");
        Intrinsics.checkNotNullParameter(view,"view");
        // Without a listener the choice is dropped, but the dialog still closes below.
        if (dialog.listener != null)
        {
            // position comes from the adapter, whose list is feelList; position 0 gives the
            // icon_feel_1 entry.
            FeelBean feel = dialog.feelList.get(position);
            Intrinsics.checkNotNullExpressionValue(feel,"feelList[position]");
            dialog.listener.onFeelSelected(feel);
        }
        // The dialog always closes after a tap, whether or not a listener was notified.
        dialog.dismiss();
    }

    @Nullable
    public final OnFeelSelectedListener getListener() {
        return this.listener;
    }

    public final void setListener(@Nullable OnFeelSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike setListener, this setter throws on null through checkNotNullParameter.
     */
    public final void setListenerNonNull(@NotNull OnFeelSelectedListener lisenter) {
        Intrinsics.checkNotNullParameter(lisenter,"lisenter");
        this.listener = lisenter;
    }

    public interface OnFeelSelectedListener
    {
        void onFeelSelected(@NotNull FeelBean feel);
    }
}
