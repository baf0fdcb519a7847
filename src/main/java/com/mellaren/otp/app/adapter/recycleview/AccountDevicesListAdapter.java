/*
 * Shows account member devices as RecyclerView rows, one per item, using the shared contact row
 * layout. The adapter holds the caller's list by reference, and refresh swaps it wholesale and
 * redraws every row. Binding reads each item's device model for the title and its platform string
 * for the icon.
 */
package com.mellaren.otp.app.adapter.recycleview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mellaren.otp.app.R;
import com.mellaren.otp.app.databinding.ItemContactBaseBinding;
import com.mellaren.otp.app.model.api.AccountMembersData;

import java.util.List;

public class AccountDevicesListAdapter extends RecyclerView.Adapter<AccountDevicesListAdapter.VHItem> {
    private List<AccountMembersData.AccountMemberItem> data;
    private Context context;

    public AccountDevicesListAdapter(Context context, List<AccountMembersData.AccountMemberItem> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public VHItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        ItemContactBaseBinding binding = ItemContactBaseBinding.inflate(layoutInflater, parent, false);
        return new VHItem(binding);
    }

    /**
     * Stores the passed reference without copying it, so later changes to that list appear on the
     * next bind. notifyDataSetChanged rebinds all rows because no per-item change is computed.
     */
    public void refresh(List<AccountMembersData.AccountMemberItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull VHItem holder, final int position) {
        AccountMembersData.AccountMemberItem item = data.get(position);

        holder.binding.ivTitle.setText(item.mobileDevice.deviceModel);
        holder.binding.ivTitle.setTextColor(ContextCompat.getColor(context, R.color.brownGreyTwo));
        // The divider is hidden only on the first row, so no line sits at the top of the list.
        // INVISIBLE keeps its space in the layout, unlike GONE.
        holder.binding.vDivider.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);

        // Reset on each bind because recycled holders keep whatever background they last had.
        holder.binding.llPane.setBackgroundResource(R.color.transparent);

        // A switch on a String compares with equals, so the match is case-sensitive: "ios" or
        // "android" fall to the default, which also shows the Android icon. A null platform throws
        // NullPointerException here.
        switch (item.mobileDevice.platform) {
            case "IOS":
                holder.binding.ivIcon.setImageResource(R.drawable.account_detail_icon_apple);
                break;
            case "Android":
                holder.binding.ivIcon.setImageResource(R.drawable.account_detail_icon_android);
                break;
            default:
                holder.binding.ivIcon.setImageResource(R.drawable.account_detail_icon_android);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows no rows.
        return data == null ? 0 : data.size();
    }

    /**
     * Keeps the binding so onBindViewHolder can reach the row views directly.
     */
    public static class VHItem extends RecyclerView.ViewHolder {
        private ItemContactBaseBinding binding;

        public VHItem(ItemContactBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
