/*
 * Shows one row per field in a RecyclerView and lets the user pick a size for each, using a text
 * box and a seek bar whose integer progress is the size times 100. The chosen sizes are kept in
 * selectedValues, indexed by adapter position, and each change rewrites the shared sum view from
 * getTotalSelected. Dragging the bar writes the text, which fires the text watcher; the watcher
 * runs checkInput and then updateFieldSize, which sets the bar and stores the value. Releasing the
 * bar stores the value again directly. Callers read the result through getSelectedValues.
 */
package org.elvatro;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.RecyclerView;

import app.gtc.t1.R;

import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.List;

public class FieldSizeAdapter extends RecyclerView.Adapter<FieldSizeAdapter.FieldViewHolder> {

    private static final String TAG = "FieldSizeAdapter";

    private final Context context;
    private List<Integer> farmerIds;
    private List<Float> maxValues = new ArrayList<>();
    /**
     * Starts as a copy of the maximums, so every field begins fully selected.
     */
    private List<Float> selectedValues = new ArrayList<>();
    private TextView selectedSumView;

    /**
     * View holder for a single field item
     */
    static class FieldViewHolder extends RecyclerView.ViewHolder {

        private TextView fieldInfoText;
        private TextView maxFieldText;
        private TextInputEditText sizeInput;
        private AppCompatSeekBar sizeSeekBar;
        private LinearLayout itemLayout;

        public FieldViewHolder(View itemView) {
            super(itemView);
            fieldInfoText = itemView.findViewById(R.id.field_info_tv);
            maxFieldText = itemView.findViewById(R.id.max_field_tv);
            sizeInput = itemView.findViewById(R.id.selected_field_size_et);
            sizeInput.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(6, 2)});
            sizeSeekBar = itemView.findViewById(R.id.field_size_sb);
            itemLayout = itemView.findViewById(R.id.farmer_info_item_ll);

            itemLayout.setOnClickListener(view -> clearFocusOnClick(view));
        }

        private void clearFocusOnClick(View view) {
            sizeInput.clearFocus();
        }
    }

    /**
     * FieldSizeAdapter Constructor
     */
    public FieldSizeAdapter(Context context, List<Integer> farmerIds, TextView selectedSumView, List<Float> maxValues) {
        this.context = context;
        // farmerIds is kept by reference while both value lists are copied into this adapter's own
        // lists; farmerIds must be at least as long as maxValues because binding indexes it by
        // position.
        this.farmerIds = farmerIds;
        this.maxValues.clear();
        this.maxValues.addAll(maxValues);
        this.selectedValues.clear();
        this.selectedValues.addAll(maxValues);
        this.selectedSumView = selectedSumView;
    }

    /**
     * SeekBar progress changed event
     */
    private void onSeekBarProgressChanged(int progress, boolean fromUser, FieldViewHolder holder) {
        Log.i(TAG, "seekBarOnProgressChanged: ");
        // Only user drags are copied into the text box. Progress set by updateFieldSize arrives
        // with fromUser false, which keeps the bar and the watcher from feeding each other.
        // Setting the text runs the watcher at once, so the stored value is already updated when
        // the sum is shown.
        if (fromUser) {
            holder.sizeInput.setText(FormatUtil.formatDecimal((float)holder.sizeSeekBar.getProgress() / 100));
            selectedSumView.setText(String.format(context.getResources().getString(R.string.selected_fields_sum),
                    FormatUtil.formatDecimal(getTotalSelected())));
        }
    }

    /**
     * SeekBar stop tracking touch event
     */
    private void onSeekBarStopTracking(SeekBar seekBar, FieldViewHolder holder) {
        Log.i(TAG, "seekBarOnStopTrackingTouch: ");
        float progress = (float)seekBar.getProgress() / 100;
        // Stores the released value at the row's current position, e.g. progress 275 becomes 2.75.
        selectedValues.set(holder.getAdapterPosition(), progress);
        holder.sizeInput.setText(FormatUtil.formatDecimal(progress));
        selectedSumView.setText(String.format(context.getResources().getString(R.string.selected_fields_sum),
                FormatUtil.formatDecimal(getTotalSelected())));
    }

    /**
     * Methods for updating field values
     */
    private void updateFieldSize(FieldViewHolder holder) {
        Log.i(TAG, "updateFields: ");
        // Converts the text to bar units by multiplying by 100 and truncating, so 1.5 becomes
        // progress 150; this setProgress is not from the user, so onSeekBarProgressChanged skips
        // it.
        float currentProgress = Float.parseFloat(FormatUtil.normalizeDecimal(holder.sizeInput.getText().toString())) * 100;
        holder.sizeSeekBar.setProgress((int)currentProgress);

        selectedValues.set(holder.getAdapterPosition(), Float.valueOf(FormatUtil.normalizeDecimal(holder.sizeInput.getText().toString())));
        selectedSumView.setText(String.format(context.getResources().getString(R.string.selected_fields_sum),
                FormatUtil.formatDecimal(getTotalSelected())));
    }

    /**
     * Input checking
     */
    private boolean checkInput(Editable editable, FieldViewHolder holder) {
        Log.i(TAG, "checkInput: ");
        // Empty text is rejected and nothing is stored, so the row keeps its previous value.
        if(editable.toString().isEmpty() || TextUtils.isEmpty(editable)) {
            return false;
        } else  if (editable.toString().startsWith(".")) {
            // The replacement text re-enters the watcher, which then accepts 0 and stores it.
            holder.sizeInput.setText("0");
            return false;
        } else if (Float.parseFloat(FormatUtil.normalizeDecimal(String.valueOf(holder.sizeInput.getText()))) > maxValues.get(holder.getAdapterPosition())) {
            holder.sizeInput.setText(FormatUtil.formatDecimal(maxValues.get(holder.getAdapterPosition())));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Calculate the sum of selected field sizes
     */
    public float getTotalSelected() {
        float sum = 0;
        for(Float selectedField : selectedValues) {
            sum += selectedField;
        }

        // Rounds to two decimals, e.g. 3.456 becomes 3.46, hiding float drift from adding many
        // values.
        return (float) (Math.round(sum * 100.0) / 100.0);
    }

    @Override
    public void onBindViewHolder(FieldViewHolder holder, int position) {
        holder.fieldInfoText.setText(String.format(context.getResources().getString(R.string.farmer_field_info_string),
                FormatUtil.formatNumber(farmerIds.get(position))));
        holder.maxFieldText.setText(String.format(context.getResources().getString(R.string.farmer_max_field_string),
                FormatUtil.formatDecimal(maxValues.get(position))));
        // Each bind shows the field's selected value, so a row scrolled back keeps the user's edit.
        holder.sizeInput.setText(FormatUtil.formatDecimal(selectedValues.get(position)));
        // The max is set before the progress so the new progress is not clamped against the
        // maximum of the row this holder showed before.
        holder.sizeSeekBar.setMax((int)((float)(maxValues.get(position)) * 100));
        holder.sizeSeekBar.setProgress((int)((float)(selectedValues.get(position)) * 100));
    }

    @Override
    public FieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i(TAG, "onCreateViewHolder: ");
        final View view = LayoutInflater.from(context).inflate(R.layout.farmer_info_item, parent, false);

        // The sum is refreshed each time a holder is created, so the total appears before the user
        // changes anything.
        selectedSumView.setText(String.format(context.getResources().getString(R.string.selected_fields_sum),
                FormatUtil.formatDecimal(getTotalSelected())));
        FieldViewHolder holder = new FieldViewHolder(view);

        // Listeners are attached once per holder and look up getAdapterPosition when an event
        // fires, so a recycled holder writes to the row it currently shows.
        holder.sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onSeekBarProgressChanged(progress, fromUser, holder);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                holder.sizeInput.clearFocus();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onSeekBarStopTracking(seekBar, holder);
            }
        });

        holder.sizeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(checkInput(editable, holder)) {
                    updateFieldSize(holder);
                }
            }
        });

        return holder;
    }

    @Override
    public int getItemCount() {
        // The row count follows maxValues, not farmerIds.
        return maxValues.size();
    }

    /**
     * Returns the live list rather than a copy, so callers see later edits, and any change they
     * make shows up on the next bind.
     */
    public List<Float> getSelectedValues() {
        return selectedValues;
    }
}
