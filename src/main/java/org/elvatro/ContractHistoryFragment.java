/*
 * Shows the user's contract history as a list with an empty-state view and a bottom button that
 * opens ContractSignFragment. createView builds the layout and then calls loadContracts.
 * loadContracts shows a loading dialog and subscribes to the history request. A 200 response with
 * a body replaces the shared contracts field, toggles the empty view and refreshes the adapter.
 * Other responses show an alert, and errors show the empty view. The adapter and its item views
 * read contracts on every call. The pending request is disposed when the dialog is dismissed, when
 * the fragment is destroyed, and before a new load starts.
 */
package org.elvatro;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gtc.t1.R;

import ir.garlenix.android.api.ApiManager;
import ir.garlenix.android.model.api.ContractHistory;
import ir.garlenix.android.model.api.ContractHistoryList;
import ir.garlenix.android.model.api.HistoryProducts;
import ir.garlenix.android.ui.fragment.contract.CultivationContractFragment;
import ir.garlenix.ui.ActionBar.ActionBar;
import ir.garlenix.ui.ActionBar.BaseFragment;
import ir.garlenix.ui.Components.RecyclerListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.elvatro.android.persiandatepicker.date.PersianDate;
import org.elvatro.android.persiandatepicker.date.PersianDateFormat;

import retrofit2.Response;

public class ContractHistoryFragment extends BaseFragment {
    private static final String TAG = "ContractHistoryFragment";
    /**
     * Created in createView, which must run before loadContracts because the response callbacks
     * call notifyDataSetChanged on it.
     */
    ContractHistoryAdapter adapter;
    private Context context;
    private LinearLayout emptyView;
    /**
     * Holds only the latest subscription. Each load replaces it, and the dispose calls act on
     * whatever it holds at that moment.
     */
    private ContractSubscriber<Response<ContractHistoryList>> request;

    /**
     * The single data source for the adapter. It is replaced as a whole rather than mutated, so
     * changes reach the list only through notifyDataSetChanged.
     */
    private ContractHistoryList contracts = new ContractHistoryList();

    private void loadContracts() {
        contracts = new ContractHistoryList();
        // Cancels any earlier request so that two responses cannot both overwrite contracts.
        ApiCallUtils.ApiCallHelper.disposeIfNotDone(request);

        LoadingDialog dialog = new LoadingDialog(getParentActivity(), 3);
        dialog.show();

        // Every dismissal routes through onDialogDismissed, including the dismiss calls in the
        // callbacks below, which dispose request once data has been handled.
        dialog.setOnDismissListener(this::onDialogDismissed);

        request = ApiManager.getInstance().getContractHistory()
                .subscribeWith(new ContractSubscriber<Response<ContractHistoryList>>() {
                    @Override
                    public void onNext(Response<ContractHistoryList> listResponse) {
                        Log.i(TAG, "onNext: ");
                        // Only status 200 with a non-null body counts as success. Any other
                        // status, even another 2xx, shows the generic system error and leaves
                        // contracts empty.
                        if (listResponse.body() != null && listResponse.code() == 200) {
                            contracts = listResponse.body();
                            if (contracts.contracts.isEmpty()) { //Show empty list view
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }

                            // The adapter is refreshed before the dialog is dismissed, so the new
                            // rows are bound while the dialog still covers the screen.
                            adapter.notifyDataSetChanged();
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                            SimpleDialogs.showAlert(context, context.getResources().getString(R.string.system_error));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: ", e);
                        dialog.dismiss();
                        // A failed load is treated like an empty result, since contracts was
                        // already reset to an empty list when the load started.
                        emptyView.setVisibility(View.VISIBLE);
                        ApiCallUtils.ApiCallHelper.handleError(context, e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        // Also registered with the fragment's disposables, besides the disposal on dismiss and on
        // fragment destroy.
        compositeDisposable.add(request);
    }

    /**
     * Takes the first 10 characters of the timestamp, rewrites them with slashes through
     * convertDate, converts the result to millis, and formats it as a Persian date with Farsi
     * digits. A short or null input throws inside the try and is logged, which leaves date empty.
     */
    private String formatDate(String myDate) {
        String date = "";
        try {
            date = convertDate("yyy-MM-dd", "yyy/MM/dd", myDate.substring(0, 10));
        } catch (Exception e) {
            Log.e(TAG, "setData: ", e);
        }

        Date d = new Date(FormatUtil.parseToMillis(date));
        PersianDate now = new PersianDate(d);
        PersianDateFormat formatter = new PersianDateFormat("Y/m/d", PersianDateFormat.PersianDateNumberCharacter.FARSI);
        return formatter.format(now);
    }

    private void onDialogDismissed(DialogInterface dialogInterface) {
        ApiCallUtils.ApiCallHelper.disposeIfNotDone(request);
    }

    private void onNewContractClick(View view) {
        presentFragment(new ContractSignFragment());
    }

    /**
     * Parses with from_format in UTC and formats with to_format in the device's default zone. If
     * parsing fails, the input string is returned unchanged.
     */
    public static String convertDate(String from_format, String to_format, String date) {
        SimpleDateFormat fmt = new SimpleDateFormat(from_format, Locale.getDefault());
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat fmtOut = new SimpleDateFormat(to_format, Locale.getDefault());
        fmtOut.setTimeZone(TimeZone.getDefault());

        try {
            date = fmtOut.format(fmt.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return date;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        ApiCallUtils.ApiCallHelper.disposeIfNotDone(request);
    }

    @Override
    protected ActionBar createActionBar(Context context) {
        actionBar = super.createActionBar(context);
        actionBar.applyDefaultStyle();
        actionBar.setBackButtonImage(R.drawable.arrow_back_grey);
        actionBar.titleTextView.setText(R.string.contract_farming);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        return actionBar;
    }

    @Override
    public View createView(Context context) {
        // Stored for the response callbacks, which use it to show alerts.
        this.context = context;
        FrameLayout frameLayout = new FrameLayout(context);
        fragmentView = frameLayout;
        contracts = new ContractHistoryList();

        frameLayout.setPadding(DimensionUtils.dpToPx(16), DimensionUtils.dpToPx(16), DimensionUtils.dpToPx(16), 0);

        emptyView = new LinearLayout(context);
        emptyView.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.ic_empty_contract);
        emptyView.addView(imageView, LayoutHelper.linearGravity(-2, -2, Gravity.CENTER));


        TextView textView = TextViewFactory.createTextView(context, 20, false);
        textView.setText(ResourceUtils.getString(R.string.EmptyContract));

        emptyView.addView(textView, LayoutHelper.linearMarginsGravity(-2, -2, Gravity.CENTER, 0, 16, 0, 0));


        RecyclerListView recyclerListView = new RecyclerListView(context);
        recyclerListView.setClipToPadding(false);
        // The bottom padding of 150 pixels, without clipping to padding, lets the last rows scroll
        // clear of the button row that is laid over the list's bottom edge.
        recyclerListView.setPadding(0, 0, 0, 150);
        recyclerListView.setLayoutManager(new LinearLayoutManager(context));
        recyclerListView.setAdapter(this.adapter = new ContractHistoryAdapter(context));

        // The empty view is added before the list, so the list draws above it. It stays hidden
        // until a load finishes empty or fails.
        frameLayout.addView(emptyView, LayoutHelper.frameParamsWithGravity(-1, -2, Gravity.CENTER));
        emptyView.setVisibility(View.GONE);

        frameLayout.addView(recyclerListView, LayoutHelper.frameParamsWithMargins(-1, -1.0F, 0, 0.0F, 0.0F, 0.0F, 0.0F));

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

        // An empty weighted spacer with the same weight as the button, so the button fills the
        // right half of the row.
        buttonLayout.addView(new View(context), LayoutHelper.linearWeightMarginsGravity(0, -2, 1.0F, Gravity.BOTTOM, 4, 0, 4, 0));

        TextView btnContinue = TextViewFactory.createTextView(context, 14, -1, false);
        btnContinue.setText(R.string.sign_new_contract);

        btnContinue.setTypeface(DimensionUtils.getTypeface("fonts/iranyekanwebregular.ttf"));
        // The plus icon goes in the right-hand compound drawable slot.
        btnContinue.setCompoundDrawables(null, null, TextViewFactory.createDrawable(getParentActivity(), R.drawable.ic_pluse, 18), null);
        btnContinue.setCompoundDrawablePadding(DimensionUtils.dpToPx(8));

        btnContinue.setGravity(Gravity.CENTER);
        btnContinue.setPadding(DimensionUtils.dpToPx(4), DimensionUtils.dpToPx(12), DimensionUtils.dpToPx(12), DimensionUtils.dpToPx(12));

        btnContinue.setBackgroundResource(R.drawable.bg_button_continue);

        btnContinue.setOnClickListener(this::onNewContractClick);
        buttonLayout.addView(btnContinue, LayoutHelper.linearWeightMarginsGravity(0, -2, 1.0F, Gravity.BOTTOM, 4, 0, 4, 0));


        frameLayout.addView(buttonLayout, LayoutHelper.frameParamsWithMargins(-1, -2, Gravity.BOTTOM, 0, 12, 0, 24));

        // The request starts before the view is returned. The refresh that follows shows the list
        // that was just reset to empty.
        loadContracts();
        adapter.notifyDataSetChanged();

        return fragmentView;
    }

    /**
     * One row of the list. It inflates contract_item into itself, and setData fills it from a
     * single ContractHistory.
     */
    protected class ContractItemView extends FrameLayout {
        public ContractItemView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.contract_item, this);

        }

        private void openContract(ContractHistory history, View view) {
            presentFragment(new CultivationContractFragment(history));
        }

        /**
         * Sums the area of every product for the area field. Contract numbers are shown with
         * Persian digits, and prices are cast to long before formatting.
         */
        public void setData(ContractHistory contractHistory) {
            float totalArea = 0;
            for (HistoryProducts product : contractHistory.products) {
                totalArea += product.area;
            }

            ((TextView) findViewById(R.id.contract_status_tv)).setText(contractHistory.ajix_status.toString());


            ((TextView) findViewById(R.id.textViewTime)).setText(formatDate(contractHistory.date));
            ((TextView) findViewById(R.id.textViewNumber)).setText(FormatUtil.toPersianDigits(contractHistory.short_id));
            ((TextView) findViewById(R.id.textViewArea)).setText(FormatUtil.formatDecimal(totalArea) + " هکتار");
            ((TextView) findViewById(R.id.textViewCost)).setText(FormatUtil.formatNumber((long) contractHistory.total_price) + " ریال");

            // The inner layout has its own listener, so taps on it open the contract directly
            // rather than through the listener the adapter sets on the item view.
            findViewById(R.id.contract_item_main_ll).setOnClickListener(view -> openContract(contractHistory, view));
        }
    }

    /**
     * Reads the outer contracts field on every call, so replacing that field and calling
     * notifyDataSetChanged is how new data reaches the list.
     */
    private class ContractHistoryAdapter extends RecyclerListView.ListAdapter {
        private Context context;

        public ContractHistoryAdapter(Context context) {
            this.context = context;
        }

        private void openContractAt(int position, View view) {
            presentFragment(new CultivationContractFragment(contracts.contracts.get(position)));
        }

        @Override
        public int getItemCount() {
            return contracts.contracts.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ContractItemView contractItemView = (ContractItemView) holder.itemView;
            contractItemView.setData(contracts.contracts.get(position));
            // The position captured at bind time is used to look up the contract again when the
            // item is clicked.
            contractItemView.setOnClickListener((view) -> openContractAt(position, view));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ContractItemView view = new ContractItemView(this.context);
            RecyclerView.ViewHolder holder = new RecyclerListView.Holder(view);
            holder.itemView.setLayoutParams(LayoutHelper.frameParamsWithMargins(-1, -2, 48, 0, 0, 0, 16));
            return holder;
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            return false;
        }
    }
}
