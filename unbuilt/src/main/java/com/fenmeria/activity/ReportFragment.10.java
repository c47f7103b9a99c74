package com.fenmeria.activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.ListFragment;

import com.firebase.ui.auth.AuthUI;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.model.ReportItem;
import com.fenmeria.services.MealService;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.ReportValueFormatter;
import com.reposkitchen.R;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetSequence;
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.CirclePromptFocal;

/**
 * Stock report screen. It draws a two-series bar chart per item, shows the tutorial prompts, and
 * sends the back key to the active orders screen.
 */
public class ReportFragment extends ListFragment implements IOnBackPressed {

    public BarChart barChart2;

    public List<Meal> stockMealList = new ArrayList<>();

    public LinearLayout llHeaders;

    public TextView txtvalue4;
    public int promptCountReport = 0;
    public MaterialTapTargetSequence msReport;

    @Inject
    public MealService mealService;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * The label depends on which flags are set. None set gives "(HH:mm)". Day alone, or day with
     * week, gives "(dd/MM/ HH:mm)". All three add the year. Any other combination gives an empty
     * string. For example, 5 March at 14:07 with only day set gives "(05/03/ 14:07)".
     */
    public final String setDateLabels(Calendar currentDate, boolean isDayActive, boolean isWeekActive, boolean isMonthActive) {
        String currDateTxt = "";
        if (!isDayActive && !isWeekActive && !isMonthActive) {
            currDateTxt = "" + "(" + String.format("%02d", currentDate.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", currentDate.get(Calendar.MINUTE)) + ")";
        } else if (isDayActive && !isWeekActive && !isMonthActive) {
            // Calendar.MONTH is zero-based, hence the + 1.
            currDateTxt = "" + "(" + String.format("%02d", currentDate.get(Calendar.DAY_OF_MONTH)) + "/"
                    + String.format("%02d", + (currentDate.get(Calendar.MONTH) + 1)) + "/ "
                    + String.format("%02d", currentDate.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", currentDate.get(Calendar.MINUTE)) + ")";
        } else if (isDayActive && isWeekActive && !isMonthActive) {
            currDateTxt = "" + "(" + String.format("%02d", currentDate.get(Calendar.DAY_OF_MONTH)) + "/"
                    + String.format("%02d", + (currentDate.get(Calendar.MONTH) + 1)) + "/ "
                    + String.format("%02d", currentDate.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", currentDate.get(Calendar.MINUTE)) + ")";
        } else if (isDayActive && isWeekActive) {
            currDateTxt = "" + "(" + String.format("%02d", currentDate.get(Calendar.DAY_OF_MONTH)) + "/"
                    + String.format("%02d", + (currentDate.get(Calendar.MONTH) + 1)) + "/"
                    + currentDate.get(Calendar.YEAR) + "/ "
                    + String.format("%02d", currentDate.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", currentDate.get(Calendar.MINUTE)) + ")";
        } else {
            currDateTxt = "";
        }
        return currDateTxt;
    }

    public final void setHeader3Value() {
        // 7.5 leaves out the 1.25 weight of txtvalue4. Its zero width and height keep it from
        // taking room, so the other columns fill the row.
        llHeaders.setWeightSum(7.5f);
        LinearLayout.LayoutParams param =
                new LinearLayout.LayoutParams(0, 0, 1.25f);
        txtvalue4.setLayoutParams(param);
    }

    public final void setHeader4Value() {
        LinearLayout.LayoutParams param =
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.25f);
        txtvalue4.setLayoutParams(param);
        LinearLayout.LayoutParams param1 =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.5f);
        llHeaders.setLayoutParams(param1);
        // 8.75 is 7.5 plus the 1.25 weight of txtvalue4, so the fourth column gets its share of
        // the row.
        llHeaders.setWeightSum(8.75f);
    }

    /**
     * Runs three prompts in order. promptCountReport holds the index of the prompt that
     * showTutorialCancelDialog dismisses and later shows again. A back press sets it to the
     * current prompt's index, and finishing sets it to the next one.
     */
    public final void showReportTutorial(View rootView) {
        int width = requireActivity().getResources().getDisplayMetrics().widthPixels;
        int height = requireActivity().getResources().getDisplayMetrics().heightPixels;
        Bundle params = new Bundle();
        params.putBoolean("state", true);
        FirebaseAnalytics.getInstance(AuthUI.sApplicationContext).logEvent("tutorial_report_start", params);
        msReport = new MaterialTapTargetSequence();
        // The first prompt points at a screen position, half the width across and a third of the
        // height down, rather than at a view.
        MaterialTapTargetPrompt.Builder promptBuilder1 = new MaterialTapTargetPrompt.Builder(getActivity())
                .setTarget(width / 2.0f, height / 3.0f)
                .setPrimaryText(LoginActivity.getStringResources().getString(R.string.cashReport1)
                        + LoginActivity.getStringResources().getString(R.string.tutorialCashStock2))
                .setSecondaryText(LoginActivity.getStringResources().getString(R.string.cashReport3)
                        + LoginActivity.getStringResources().getString(R.string.tutorialActiveOrders4))
                .setSecondaryTextTypeface(AppData.typeface)
                .setPrimaryTextTypeface(AppData.typeface)
                .setBackButtonDismissEnabled(false)
                .setPrimaryTextColour(getResources().getColor(R.color.White))
                .setSecondaryTextColour(getResources().getColor(R.color.White))
                .setPrimaryTextSize(getResources().getDimension(R.dimen._18sdp))
                .setSecondaryTextSize(getResources().getDimension(R.dimen._16sdp))
                .setAutoDismiss(false)
                .setAutoFinish(false)
                .setTextPadding(100.0f)
                .setBackgroundColour(getResources().getColor(R.color.transblack))
                .setSecondaryTextGravity(Gravity.CENTER_HORIZONTAL)
                .setPrimaryTextGravity(Gravity.CENTER_HORIZONTAL)
                .setPromptFocal(new CirclePromptFocal())
                .setCaptureTouchEventOutsidePrompt(true)
                .setCaptureTouchEventOnFocal(true)
                .setPromptStateChangeListener((prompt, state) -> {
                    if (state == MaterialTapTargetPrompt.STATE_BACK_BUTTON_PRESSED) {
                        promptCountReport = 0;
                        showTutorialCancelDialog();
                    }
                    if (state == MaterialTapTargetPrompt.STATE_FINISHED) {
                        promptCountReport = 1;
                    }
                });
        MaterialTapTargetPrompt.Builder promptBuilder2 = new MaterialTapTargetPrompt.Builder(getActivity())
                .setTarget(rootView.findViewById(R.id.card1))
                .setPrimaryText(LoginActivity.getStringResources().getString(R.string.cashReport5)
                        + LoginActivity.getStringResources().getString(R.string.cashReport6)).setPrimaryTextGravity(Gravity.CENTER_HORIZONTAL)
                .setSecondaryText(LoginActivity.getStringResources().getString(R.string.cashReport7))
                .setSecondaryTextTypeface(AppData.typeface)
                .setPrimaryTextTypeface(AppData.typeface)
                .setBackButtonDismissEnabled(false)
                .setPrimaryTextColour(getResources().getColor(R.color.White))
                .setSecondaryTextColour(getResources().getColor(R.color.White))
                .setFocalColour(Color.TRANSPARENT)
                .setPrimaryTextSize(getResources().getDimension(R.dimen._18sdp))
                .setSecondaryTextSize(getResources().getDimension(R.dimen._16sdp))
                .setAutoDismiss(false)
                .setFocalPadding(0f)
                .setBackgroundColour(getResources().getColor(R.color.transblack))
                .setSecondaryTextGravity(Gravity.CENTER_HORIZONTAL)
                .setCaptureTouchEventOutsidePrompt(true)
                .setAutoFinish(false)
                .setPromptStateChangeListener((prompt, state) -> {
                    if (state == MaterialTapTargetPrompt.STATE_BACK_BUTTON_PRESSED) {
                        promptCountReport = 1;
                        showTutorialCancelDialog();
                    }
                    if (state == MaterialTapTargetPrompt.STATE_FINISHED) {
                        promptCountReport = 2;
                    }
                });
        MaterialTapTargetPrompt.Builder promptBuilder3 = new MaterialTapTargetPrompt.Builder(getActivity())
                .setTarget(rootView.findViewById(R.id.listlayout))
                .setPrimaryText(LoginActivity.getStringResources().getString(R.string.cashReport8)
                        + LoginActivity.getStringResources().getString(R.string.cashReport9))
                .setSecondaryText(LoginActivity.getStringResources().getString(R.string.tutorialCashStock6)
                        + LoginActivity.getStringResources().getString(R.string.tutorialActiveOrders9)
                        + LoginActivity.getStringResources().getString(R.string.tutorialCashStock8))
                .setSecondaryTextTypeface(AppData.typeface)
                .setPrimaryTextTypeface(AppData.typeface)
                .setBackButtonDismissEnabled(false)
                .setPrimaryTextColour(getResources().getColor(R.color.White))
                .setSecondaryTextColour(getResources().getColor(R.color.White))
                .setPrimaryTextSize(getResources().getDimension(R.dimen._18sdp))
                .setSecondaryTextSize(getResources().getDimension(R.dimen._16sdp))
                .setAutoDismiss(false)
                .setAutoFinish(false)
                .setTextPadding(100.0f)
                .setBackgroundColour(getResources().getColor(R.color.transblack))
                .setSecondaryTextGravity(Gravity.CENTER_HORIZONTAL)
                .setPrimaryTextGravity(Gravity.CENTER_HORIZONTAL)
                .setPromptFocal(new CirclePromptFocal())
                .setCaptureTouchEventOutsidePrompt(true)
                .setCaptureTouchEventOnFocal(true)

                .setPromptStateChangeListener((prompt, state) -> {
                    if (state == MaterialTapTargetPrompt.STATE_BACK_BUTTON_PRESSED) {
                        promptCountReport = 2;
                        showTutorialCancelDialog();
                    }
                    if (state == MaterialTapTargetPrompt.STATE_FINISHED) {
                        promptCountReport = 3;
                    }
                });
        msReport.addPrompt(promptBuilder1);
        msReport.addPrompt(promptBuilder2);
        msReport.addPrompt(promptBuilder3);
        msReport.get(0).show();
    }

    /**
     * Does nothing until showReportTutorial has built the sequence.
     */
    public final void showTutorialCancelDialog() {
        if (msReport != null) {
            // The current prompt is dismissed before the dialog opens so that it does not stay
            // over the dialog.
            msReport.get(promptCountReport).dismiss();
            AlertDialog.Builder reportBuilder = new AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme);
            View reportLayout;
            // Smaller screens get the compact dialog layout.
            if(AppData.screenSize < AppData.screenSizeLimit){
                reportLayout = getLayoutInflater().inflate(R.layout.dialog_2button, null);
            }else {
                reportLayout = getLayoutInflater().inflate(R.layout.dialog_2button_big, null);
            }
            reportBuilder.setView(reportLayout);
            TextView txtMessage = reportLayout.findViewById(R.id.txtMessage);
            Button btnConfirm = reportLayout.findViewById(R.id.confirm_button);
            Button btnCancel = reportLayout.findViewById(R.id.cancel_button);
            txtMessage.setText(R.string.tutorialExitMode);
            btnConfirm.setText(R.string.ok);
            btnCancel.setText(R.string.cancel);
            final AlertDialog cancelTutorialReadings = reportBuilder.create();
            // The dialog cannot be cancelled, so one of the two buttons must be pressed. Confirm
            // only closes the dialog and leaves the tutorial dismissed. Cancel resumes it.
            cancelTutorialReadings.setCancelable(false);
            btnConfirm.setOnClickListener(v1 -> cancelTutorialReadings.dismiss());
            btnCancel.setOnClickListener(v -> {
                cancelTutorialReadings.dismiss();
                // resume the tutorial at the prompt that was dismissed
                msReport.get(promptCountReport).show();
            });
            cancelTutorialReadings.show();
        }
    }

    /**
     * Stock bar detail
     */
    public final void stockBasedBarDetail() {
        barChart2.invalidate();
        //getters items
        try {
            stockMealList = mealService.getStockMealList();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        ArrayList<BarEntry> yvalue1 = new ArrayList<>();
        ArrayList<BarEntry> yvalue2 = new ArrayList<>();
        final ArrayList<String> labelList = new ArrayList<>();

        List<ReportItem.SimpleReportItem> reportItems = getStockNumberListByStockState(stockMealList);
        // Sorting by name before the labels are built keeps labels and bars in the same index
        // order. Every item needs a non-null name or the comparison throws.
        Collections.sort(reportItems, (p1, p2) -> p1.name.compareTo(p2.name));

        // Each item takes one unit on the x axis. Its two 0.25-wide bars sit at i - 0.125 and i +
        // 0.125, so the pair is centred on index i and lines up with the label at that index. For
        // example, item 0 puts bars at -0.125 and 0.125, and item 1 at 0.875 and 1.125.
        float counter = -0.125f;
        // The list must really be an ArrayList, or this cast throws ClassCastException.
        for (ReportItem.SimpleReportItem item : (ArrayList<ReportItem.SimpleReportItem>) reportItems) {

            float crit_f = (float) (0 + item.value1);
            float quant_f = (float) (0 + item.value2);
            labelList.add(item.name);
            yvalue2.add(new BarEntry(counter, crit_f));
            // The two steps add up to 1.0 per item, so the next pair starts exactly one index
            // further on. Change them together with the bar width.
            counter= counter + 0.25f;
            yvalue1.add(new BarEntry(counter, quant_f));
            counter= counter + 0.75f;
        }

        BarDataSet barDataSetYvalue1 = new BarDataSet(yvalue2, getString(R.string.StockManagement_Quantity));
        barDataSetYvalue1.setColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
        barDataSetYvalue1.setValueTextSize(8f);

        BarDataSet barDataSetYvalue2 = new BarDataSet(yvalue1, getString(R.string.StockManagement_Critical));
        barDataSetYvalue2.setColor(LoginActivity.getStringResources().getColor(R.color.White));
        barDataSetYvalue2.setValueTextSize(8f);

        String[] xAxisLabels = new String[labelList.size()];

        for (int i = 0; i < labelList.size(); i++)
            xAxisLabels[i] = labelList.get(i);


        final BarData bardata = new BarData(barDataSetYvalue1, barDataSetYvalue2);
        bardata.setValueFormatter(new ReportValueFormatter());

        // This must match the 0.25 step in the loop above, or the two bars of a pair overlap or
        // drift off their label.
        float barWidth = 0.25f;
        int groupCount = 11;

        bardata.setBarWidth(barWidth);
        Legend l = barChart2.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setTextSize(12f);

        YAxis leftAxis = barChart2.getAxisLeft();
        YAxis rightAxis = barChart2.getAxisRight();
        leftAxis.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
        rightAxis.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
        leftAxis.setTextColor(Color.WHITE);
        rightAxis.setTextColor(Color.WHITE);

        XAxis xAxis = barChart2.getXAxis();
        xAxis.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
        xAxis.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // set custom label
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xAxisLabels));
        xAxis.setDrawLabels(true);
        // Granularity 1 puts labels only on whole x values, which are the indexes into
        // xAxisLabels.
        xAxis.setGranularity(1);
        xAxis.setCenterAxisLabels(false);
        xAxis.setLabelCount(groupCount);
        xAxis.setTextSize(7f);
        xAxis.setLabelRotationAngle(-45);

        barChart2.getDescription().setText("");

        barChart2.setData(bardata);
        barChart2.setFitBars(true);
        // Shows at most five item groups at once, and scaling is turned off. Wider data is
        // scrolled rather than squeezed.
        barChart2.setVisibleXRangeMaximum(5);
        barChart2.setPinchZoom(false);
        barChart2.setScaleEnabled(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection must happen before any method reaches mealService.
        inject();

        // The view needs focus in touch mode to receive key events through the listener below.
        requireView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {

            // Events other than key-down are consumed here, so key-up events never get past this
            // listener.
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return true;

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // back key
                navigateToActiveOrders();
                return true;
            }
            return false; // pass on to be processed as normal
        });
    }


}
