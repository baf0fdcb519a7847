/*
 * A bar view inflated from actionbar_basic. Its title comes from the BaseActionBar_title XML
 * attribute or a later setTitle call, and the back button runs whichever Runnable is current.
 */
package com.mellaren.otp.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.mellaren.otp.app.R;
import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.databinding.ActionbarBasicBinding;

/**
 * The screens' bar over actionbar_basic: a back button and a title. Back goes through
 * MainActivity unless setOnBackClick gives another action.
 */
public class BaseActionBar extends FrameLayout {
    private final ActionbarBasicBinding binding;
    /**
     * The default looks up MainActivity's instance only when clicked, so the bar can be built
     * before that instance exists.
     */
    private Runnable onBackClick = () -> MainActivity.getInstance().onBackPressed();

    public BaseActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = ActionbarBasicBinding.inflate(LayoutInflater.from(context), this, true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseActionBar);
        binding.tvActionbarTitle.setText(a.getString(R.styleable.BaseActionBar_title));
        // A missing title attribute gives null, which shows as empty text.
        a.recycle();
        // The field is read at click time, so setOnBackClick takes effect even after construction.
        // A null runnable would make a click throw.
        binding.tvActionbarBack.setOnClickListener(v -> onBackClick.run());
    }

    public void setTitle(String title) {
        binding.tvActionbarTitle.setText(title);
    }

    public void setOnBackClick(Runnable runnable) {
        onBackClick = runnable;
    }
}
