/*
 * Builds a report for the fragment's order list on a worker thread, then either arms the dialog's
 * send button or tells the user the date range is wrong. A ReposException from the build is shown
 * as an alert on the UI thread. If the end date is after the begin date and a non-empty path came
 * back, the send button is recoloured and given a click listener. That listener shares a CSV file
 * from the app's external files folder and dismisses the mail dialog. With a bad range, a short
 * toast is shown instead. Both range branches send message 1 to the handler before any UI work.
 */
package com.fenmeria.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.fenmeria.model.ReposException;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.io.File;
import java.text.SimpleDateFormat;

public class ReportFragment$6 extends Thread {

        public final ReportFragment reportFragment;

        public ReportFragment$6(final ReportFragment reportFragment) {
            this.reportFragment = reportFragment;
        }
        @Override
        public void run() {
            String realPath = null;
            try {
                realPath = reportFragment.reportService.createExcelReport(reportFragment.orderList, reportFragment.beginCalendar,
                        reportFragment.endCalendar);
            } catch (ReposException e1) {
                e1.printStackTrace();
                // The user is told why no report was made; the send button stays disabled.
                final String msg = e1.getMessage();
                final Activity act = reportFragment.getActivity();
                // Skipped once the fragment has left its activity, as there is then nothing to
                // show the alert on.
                if (act != null)
                    act.runOnUiThread(() -> GuiUtil.showAlert(act, msg));
            }
            // Equal begin and end dates count as wrong, because after() is strict.
            if (reportFragment.endCalendar.after(reportFragment.beginCalendar)) {

                reportFragment.handler.sendEmptyMessage(1);
                // Both null (a failed build) and an empty string mean no report, and the send
                // button is left as it was.
                if (realPath != null && !realPath.equals("")) {
					Activity activity = reportFragment.getActivity();
					if (activity == null) return;
					activity.runOnUiThread(() -> {
                        // The fragment may detach between this thread's check and the moment the
                        // UI thread runs this block, so isAdded is tested again here.
                        if (!reportFragment.isAdded()) return;

						Util.padButtonEffect(reportFragment.requireActivity(), reportFragment.alertDialogQuickBtnSend,
                                reportFragment.canvas21);
						// The button and canvas21 are tinted together to show that the send action
						// is now ready.
						int bgColor = ContextCompat.getColor(reportFragment.requireActivity(), R.color.LightGreen);
						Util.setColorFilterBtn(bgColor, reportFragment.alertDialogQuickBtnSend,
								reportFragment.canvas21);

						reportFragment.alertDialogQuickBtnSend.setOnClickListener(arg0 -> {
                            // Checked again when clicked, because requireActivity below throws
                            // once the fragment is detached.
                            if (!reportFragment.isAdded()) return;

							Util.padButtonEffect(reportFragment.requireActivity(), reportFragment.alertDialogQuickBtnSend,
                                    reportFragment.canvas21);

							File sdcard = new File(
									reportFragment.requireActivity().getExternalFilesDir(null).getAbsolutePath());
							// The file shared is this fixed name in the app's external files
							// folder, not the path returned by createExcelReport.
							File file = new File(sdcard,"myOrderList.csv");

							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
							Intent mail = new Intent();
							// Unlike the other report share, no space separates the title from the
							// begin time here.
							mail.putExtra(Intent.EXTRA_SUBJECT,
                                    LoginActivity.getStringResources().getString(R.string.report11) +simpleDateFormat.format(reportFragment.beginCalendar.getTime())+" - "
                                    +simpleDateFormat.format(reportFragment.endCalendar.getTime())+")");
							mail.putExtra(Intent.EXTRA_TEXT,
									LoginActivity.getStringResources().getString(R.string.report13));
                            Uri uri = FileProvider.getUriForFile(reportFragment.requireActivity(), "com.reposkitchen.provider", file);
							mail.putExtra(Intent.EXTRA_STREAM, uri);
							mail.setAction(Intent.ACTION_SEND);
							mail.setType("*/*");
							reportFragment.startActivity(Intent.createChooser(mail,
                                    LoginActivity.getStringResources().getString(R.string.reportChooseEmail)));

							// Closes the mail dialog once the chooser has been requested.
							reportFragment.alertDialogObjectAddMail.dismiss();
						});
					});
                }

            } else {
                reportFragment.handler.sendEmptyMessage(1);
                Activity activity = reportFragment.getActivity();
                if (activity == null) return;
                activity.runOnUiThread(() -> {
					Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.dateThatYouChooseWrong), Toast.LENGTH_SHORT).show();
				});
            }
        }
    }
