/*
 * Shows a list of unit names in a dialog anchored to the bottom, with the caller's current unit as
 * a header label and a cancel button. The caller passes the list and the label, may set a
 * UnitSelectedListener, and the BaseDialog overrides below supply the layout, full width and view
 * setup. Tapping a row reports its position and closes the dialog, while cancel only closes it.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evravio.weather.timely.R;

import java.util.List;

public final class UnitPickerDialog extends BaseDialog implements View.OnClickListener {
    public final List<String> items;
    public final String selectedUnit;
    /**
     * Stays null until setListener is called, and the row-click callback checks it for null before
     * use.
     */
    public UnitSelectedListener listener;
    public final int layoutId = R.layout.dialog_cal_unit;

    public interface UnitSelectedListener {
        void onUnitSelected(int index);
    }

    public UnitPickerDialog(Activity context, List<String> data, String selectedUnit) {
        super(context);
        this.items = data;
        this.selectedUnit = selectedUnit;

    }

    /**
     * Only the cancel view has this listener, so it closes the dialog without telling the listener
     * anything.
     */
    @Override
    public void onClick(View view) {
        dismiss();
    }

    /**
     * Can be called after the dialog is shown, because the row callback reads the field only when
     * a row is clicked.
     */
    public final void setListener(UnitSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Anchor the dialog to the bottom of the screen
        this.getWindow().getAttributes().gravity = Gravity.BOTTOM;
    }

    @Override
    public void initViews() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        // Shows the selectedUnit string exactly as passed in, and it is never looked up in items.
        ((TextView) findViewById(R.id.tv_select_unit)).setText(selectedUnit);

        RecyclerView recyclerView = findViewById(R.id.rcv_cly);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        final UnitListAdapter adapter = new UnitListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setList(items);
        // The position is passed on unchanged as the index into items, and the dialog is dismissed
        // even when no listener is set.
        adapter.setOnItemClickListener((clickedAdapter, view, position) -> {
            if (listener != null) {
                listener.onUnitSelected(position);
            }
            dismiss();
        });

    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public float getWidthRatio() {
        return 1.0f;
    }
}
