/*
 * Fills in the report-a-problem form from settings and checks what the stub server receives. The
 * first test stores an error record and submits with logs ticked. It expects the report to carry
 * the account, the description, and that log with a date in yyyy-MM-ddTHH:mm:ss form, after which
 * the local log store is empty. The second test removes every stored account after the form is
 * filled. It then expects a message and no new report.
 */
package com.mellaren.otp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.database.AccountRepo;
import com.mellaren.otp.app.database.ReportLogRepo;
import com.mellaren.otp.app.fragment.ReportProblemFragment;
import com.mellaren.otp.app.lib.ErrorReportHelper;
import com.mellaren.otp.app.model.db.ReportLogItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Report a problem, with the stored error logs. */
@RunWith(RobolectricTestRunner.class)
public class ReportProblemTest extends AppTestBase {

    /**
     * Picks the first entry in both the organization and account lists, so with a single enrolled
     * account the form names it.
     */
    private static MainActivity fillReport(String accountId) {
        MainActivity activity = startEnrolledAtHome(accountId);
        tap(home(activity).getView().findViewById(R.id.ivActionSettings));
        tap(find(activity, R.id.llReportProblemsPane));
        waitUntil(() -> screen(activity) instanceof ReportProblemFragment);
        tap(find(activity, R.id.llOrganizationsPane));
        pick(0);
        tap(find(activity, R.id.llReportAccountPane));
        pick(0);
        ((EditText) find(activity, R.id.etReportIssue)).setText("The OTP was refused");
        return activity;
    }

    @Test
    public void reportReachesServerWithLogsThenLogsAreCleared() {
        // The record may not be in the repo at once, so the repo is polled until an entry starting
        // with the exception's message appears.
        ErrorReportHelper.addRecord(new IllegalStateException("report-log"));
        waitUntil(() -> {
            for (ReportLogItem item : ReportLogRepo.getINSTANCE().getData()) if (item.log.startsWith("report-log")) return true;
            return false;
        });
        MainActivity activity = fillReport("report01");
        ((CheckBox) find(activity, R.id.cbSubmitLog)).setChecked(true);
        tap(find(activity, R.id.ivDone));
        waitUntil(() -> dialogShows(activity.getString(R.string.report_dialog_success_title)));
        // The newest report is the last one the stub received.
        JsonObject report = server.errorReports.get(server.errorReports.size() - 1);
        assertEquals("report01", report.get("accountId").getAsString());
        assertEquals("The OTP was refused", report.get("description").getAsString());
        boolean found = false;
        for (com.google.gson.JsonElement log : report.getAsJsonArray("logs")) {
            // A match needs both the log text and a date starting with yyyy-MM-ddTHH:mm:ss;
            // anything after that, such as fractions or an offset, is allowed.
            found |= log.getAsJsonObject().get("log").getAsString().startsWith("report-log")
                    && log.getAsJsonObject().get("date").getAsString().matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d.*");
        }
        assertTrue(found);
        // Sending the logs with the report clears them from local storage.
        assertEquals(0, ReportLogRepo.getINSTANCE().getDataLength());
    }

    @Test
    public void accountNotStoredGetsItsMessage() {
        MainActivity activity = fillReport("report02");
        // The form still shows the account picked earlier, but the repo no longer holds it when
        // done is tapped.
        AccountRepo.getINSTANCE().deleteAll();
        int reports = server.errorReports.size();
        tap(find(activity, R.id.ivDone));
        assertTrue(dialogShows(activity.getString(R.string.report_invalid_account_id)));
        // An unchanged count means the form was refused before any report was sent.
        assertEquals(reports, server.errorReports.size());
    }
}
