/*
 * Builds a contact page by inflating one shared item layout per entry into four section panes:
 * hotline, market dealing, overseas market dealing, and email and address. Each entry gets an
 * icon, a text, a text colour and a Runnable that starts an external activity when its pane is
 * tapped. Phone entries open the dialer, the email entry opens an app chooser for a prefilled
 * message, and the address entry opens a geo URI. Tapping the report-problem pane asks
 * MainActivity to show the report-problem page instead.
 */
package com.mellaren.otp.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mellaren.otp.app.R;
import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.activity.base.Args;
import com.mellaren.otp.app.databinding.FragmentContactUsBinding;
import com.mellaren.otp.app.fragment.base.BaseFragment;

public class ContactUsFragment extends BaseFragment implements View.OnClickListener {
    private FragmentContactUsBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentContactUsBinding.inflate(inflater, container, false);
        View rootView = binding.getRoot();

        initStatusBar(Args.StatusBarState.Light, ContextCompat.getColor(rootView.getContext(), R.color.peacockBlue));
        setMainView(rootView);

        initView();

        return rootView;
    }

    /**
     * Each add call appends to the end of its pane, so the order of the calls here is the order
     * shown on screen.
     */
    private void initView() {
        //click event
        binding.llReportProblemPane.setOnClickListener(this);

        //get contact list
        addHotlineItem("(852) 0000 0001", true);
        // Both market dealing numbers go into the same pane; only the flag passed as the second
        // argument differs between them.
        addMarketDealingHotlineItem("(852) 0000 0002", true);
        addMarketDealingHotlineItem("(852) 0000 0003", false);
        addOverseaMarketDealingHotlineItem("(852) 0000 0004", true);
        addEmailItem("support@helpdesk.example", true);
        // Latitude and longitude are passed as strings and joined into the geo URI unchanged.
        addAddressItem(getString(R.string.contact_address_content), "22.3000000", "114.2000000", true);
    }

    @Override
    public void reload() {
        super.reload();
    }

    @Override
    public void onClick(View view) {
        // A tap is ignored when isSingleClick reports false, so a quick double tap does not open
        // the report page twice.
        if (!isSingleClick())
            return;

        MainActivity mainActivity = MainActivity.getInstance();
        if (view == binding.llReportProblemPane) {
            mainActivity.displayView(mainActivity.getNavigationMenuItem(R.id.nav_report_problem));
        }
    }

    /**
     * 新增普通聯絡人項目
     *
     * @param tel
     * @param showDivider
     */
    private void addHotlineItem(final String tel, final boolean showDivider) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call. Because of that, no call permission is needed. The number keeps its spaces and
        // parentheses inside the "tel:" URI.
        addBaseContactItem(binding.llHotlineItemPane, R.drawable.contact_icon_tel, tel, R.color.peacockBlue, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + tel));
                startActivity(intent);
            }
        }, showDivider);
    }

    /**
     * 新增金融交易聯絡人項目
     *
     * @param tel
     * @param showDivider
     */
    private void addMarketDealingHotlineItem(final String tel, final boolean showDivider) {
        addBaseContactItem(binding.llMarketDealingHotlineItemPane, R.drawable.contact_icon_tel, tel, R.color.peacockBlue, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + tel));
                startActivity(intent);
            }
        }, showDivider);
    }

    /**
     * 新增海外金融交易聯絡人項目
     *
     * @param tel
     * @param showDivider
     */
    private void addOverseaMarketDealingHotlineItem(final String tel, final boolean showDivider) {
        addBaseContactItem(binding.llOverseaMarketDealingHotlineItemPane, R.drawable.contact_icon_tel, tel, R.color.peacockBlue, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + tel));
                startActivity(intent);
            }
        }, showDivider);
    }

    /**
     * 新增email項目
     *
     * @param email
     * @param showDivider
     */
    private void addEmailItem(final String email, final boolean showDivider) {
        addBaseContactItem(binding.llEmailItemPane, R.drawable.contact_icon_email, email, R.color.peacockBlue, new Runnable() {
            @Override
            public void run() {
                //提供選擇郵箱
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.contact_email_message));
                // Wrapping the intent in createChooser makes the app picker appear on every tap
                // instead of reusing a default mail app.
                startActivity(Intent.createChooser(intent, getString(R.string.contact_email_choose)));
            }
        }, showDivider);
    }

    /**
     * 新增地址項目
     *
     * @param address
     * @param lat       緯度
     * @param lon       經度
     * @param showDivider
     */
    private void addAddressItem(final String address, final String lat, final String lon, final boolean showDivider) {
        addBaseContactItem(binding.llAddressItemPane, R.drawable.contact_icon_location, address, R.color.steel, new Runnable() {
            @Override
            public void run() {
                // With the values from initView, the URI becomes "geo:22.3000000,114.2000000?q="
                // followed by the contact_address_location string, so a map app opens at that
                // point and searches for that label.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("geo:" + lat + "," + lon + "?q=" + getString(R.string.contact_address_location)));
                startActivity(intent);
            }
        }, showDivider);
    }

    /**
     * 新增基礎contact item
     *
     * @param ll
     * @param iconResourceId
     * @param hint
     * @param textColorResId
     * @param clickEvent
     * @param showDivider
     */
    private void addBaseContactItem(final LinearLayout ll, final int iconResourceId, final String hint, final int textColorResId, final Runnable clickEvent, final boolean showDivider) {
        // The item is inflated with no parent, so its root layout attributes are not applied. The
        // addView call at the end attaches it using the pane's default layout params.
        View baseView = getLayoutInflater().inflate(R.layout.item_contact_base, null);

        View divider = baseView.findViewById(R.id.vDivider);
        View rightPane = baseView.findViewById(R.id.llPane);
        ImageView icon = (ImageView) baseView.findViewById(R.id.ivIcon);
        TextView text = (TextView) baseView.findViewById(R.id.ivTitle);

        divider.setVisibility(showDivider ? View.GONE : View.VISIBLE);

        text.setText(hint);
        // The colour is resolved against the target pane's context, so it follows that pane's
        // theme.
        text.setTextColor(ContextCompat.getColor(ll.getContext(), textColorResId));

        icon.setImageResource(iconResourceId);

        // Every caller in this class passes a Runnable, so each item is clickable. With a null
        // Runnable, the item would get no listener and a transparent background, and would not
        // look pressable.
        if (clickEvent != null) {
            rightPane.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickEvent.run();
                }
            });
        } else {
            rightPane.setBackgroundResource(R.color.transparent);
        }

        // The item is appended after any earlier items in the same pane.
        ll.addView(baseView);
    }
}
