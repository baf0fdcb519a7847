/*
 * Walks the language screen through its three rows in turn. After each tap it checks the stored
 * display language, a localized string and the tick beside the chosen row. It then clears the
 * stub's recorded languages and waits for the chosen code to arrive, so each language must reach
 * the server on its own.
 */
package com.mellaren.otp.app;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.fragment.ChangeLanguageFragment;
import com.mellaren.otp.app.lib.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The language switch. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest extends AppTestBase {

    @Test
    public void eachLanguageChangesTextsTickAndServerCalls() {
        MainActivity activity = startEnrolledAtHome("lang01");
        tap(home(activity).getView().findViewById(R.id.ivActionSettings));
        tap(find(activity, R.id.llChangeLanguagePane));
        String[][] cases = {{"zh-HK", "語言"}, {"zh-CN", "语言"}, {"en-US", "Language"}};
        int[] rows = {R.id.llLanguageHK, R.id.llLanguageCN, R.id.llLanguageEN};
        int[] ticks = {R.id.ivLanguageHK, R.id.ivLanguageCN, R.id.ivLanguageEN};
        for (int i = 0; i < cases.length; i++) {
            waitUntil(() -> screen(activity) instanceof ChangeLanguageFragment);
            tap(find(activity, rows[i]));
            int tick = ticks[i];
            // One index picks the code, the row and the tick, so the cases, rows and ticks arrays
            // must stay in the same order.
            waitUntil(() -> screen(activity) instanceof ChangeLanguageFragment && find(activity, tick).getVisibility() == View.VISIBLE);
            assertEquals(cases[i][0], Utils.getDisplayLanguage(activity));
            assertEquals(cases[i][1], activity.getString(R.string.settings_item_language));
            server.languages.clear();
            String language = cases[i][0];
            // The language is copied into a local because a lambda can only capture effectively
            // final values, not the loop-dependent cases[i].
            waitUntil(() -> server.languages.contains(language));
        }
    }
}
