package com.mellaren.otp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.database.MaxPinLengthRepo;
import com.mellaren.otp.app.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J1: the launcher start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void startShowsHomeWithTutorialAndStoresPinLength() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        waitUntil(() -> home.getView().findViewById(R.id.vNoAccountPane).getVisibility() == View.VISIBLE);
        assertTrue(dialogShows(activity.getString(R.string.push_teach_title)));
        waitUntil(() -> MaxPinLengthRepo.getINSTANCE().getMaxPinLength() == 8);
    }
}
