/*
 * Shows three language rows and marks the one whose code is stored under "languageKey" with a
 * visible check image. Tapping a row saves that row's code under the same key, then asks
 * MainActivity to switch language and redisplay three navigation pages. The only state shared with
 * the rest of the app is that stored preference, read when the view is built and written on each
 * tap.
 */
package com.mellaren.otp.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.mellaren.otp.app.R;
import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.activity.base.Args;
import com.mellaren.otp.app.databinding.FragmentChangeLanguageBinding;
import com.mellaren.otp.app.fragment.base.BaseFragment;
import com.mellaren.otp.app.lib.DataManager;

public class ChangeLanguageFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = ChangeLanguageFragment.class.getSimpleName();
    private FragmentChangeLanguageBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentChangeLanguageBinding.inflate(inflater, container, false);
        RelativeLayout rootView = binding.getRoot();

        // Colour is resolved against the MainActivity instance rather than this fragment's
        // context.
        initStatusBar(Args.StatusBarState.Light, ContextCompat.getColor(MainActivity.getInstance(), R.color.peacockBlue));
        setMainView(rootView);

        initView();

        return rootView;
    }

    private void initView() {
        binding.llLanguageHK.setOnClickListener(this);
        binding.llLanguageCN.setOnClickListener(this);
        binding.llLanguageEN.setOnClickListener(this);

        // "en-US" is the fallback when no language has been saved yet. A stored value other than
        // the three codes below matches no case, so no row gets a check mark.
        String displayLanguage = (String) DataManager.getDataByKey(getContext(), "languageKey", "en-US");
        switch (displayLanguage) {
            case "zh-HK": {
                binding.ivLanguageHK.setVisibility(View.VISIBLE);
                break;
            }

            case "zh-CN": {
                binding.ivLanguageCN.setVisibility(View.VISIBLE);
                break;
            }

            case "en-US": {
                binding.ivLanguageEN.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A tap is dropped when isSingleClick reports false, so repeated quick taps do not save
        // and switch the language more than once.
        if (!isSingleClick()) {
            return;
        }

        // Rows are matched by identity against the bound views, so each row maps to exactly one
        // code.
        if (view == binding.llLanguageHK) {
            changeLanguage("zh-HK");
        } else if (view == binding.llLanguageCN) {
            changeLanguage("zh-CN");
        } else if (view == binding.llLanguageEN) {
            changeLanguage("en-US");
        }
    }

    private void changeLanguage(String language) {
        MainActivity mainActivity = MainActivity.getInstance();
        // The code is saved before switchLanguage runs, so the new value is already stored when
        // the activity switches.
        DataManager.saveDataByKey(MainActivity.getInstance(), "languageKey", language);

        //切換語言
        mainActivity.switchLanguage();

        //更新側邊欄數據
        mainActivity.displayView(mainActivity.getNavigationMenuItem(R.id.nav_main));
        // The pages are redisplayed in this order, and the change-language page is the last one
        // passed to displayView.
        mainActivity.displayView(mainActivity.getNavigationMenuItem(R.id.nav_settings));
        mainActivity.displayView(mainActivity.getNavigationMenuItem(R.id.nav_change_language));
    }
}
