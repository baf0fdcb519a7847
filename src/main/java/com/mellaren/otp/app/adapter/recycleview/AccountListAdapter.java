/*
 * Binds stored account items to rows of the list owned by AccountListFragment. Each row shows the
 * account id, masked or not according to a per-account flag that AccountListHelper keeps, plus
 * panes for master and status. Tapping the eye icon flips that flag and redraws every row, while
 * tapping the main pane hands the item back to the fragment through actItemClick. The fragment
 * must be attached whenever rows bind or are clicked, because requireContext throws otherwise.
 */
package com.mellaren.otp.app.adapter.recycleview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mellaren.otp.app.R;
import com.mellaren.otp.app.databinding.ItemAccountListBinding;
import com.mellaren.otp.app.fragment.viewpager.AccountListFragment;
import com.mellaren.otp.app.lib.ImageHelper;
import com.mellaren.otp.app.lib.Log;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.lib.local.AccountListHelper;
import com.mellaren.otp.app.model.db.AccountItem;

import java.util.List;

public class AccountListAdapter extends RecyclerView.Adapter<AccountListAdapter.VHItem> {

    private static final String TAG = "AccountListAdapter";

    private AccountListFragment fragment;
    private List<AccountItem> data;

    public AccountListAdapter(AccountListFragment fragment, List<AccountItem> data) {
        this.fragment = fragment;
        this.data = data;
    }

    @NonNull
    @Override
    public VHItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        ItemAccountListBinding binding = ItemAccountListBinding.inflate(layoutInflater, parent, false);
        return new AccountListAdapter.VHItem(binding);
    }

    public void refresh(List<AccountItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull VHItem holder, final int position) {
        final AccountItem accountItem = data.get(position);
        // maskedAccountId receives true, meaning mask, exactly when the helper says this account
        // is not set to show its id.
        holder.binding.tvAccountId.setText(Utils.maskedAccountId(accountItem.accountId, !AccountListHelper.getInstance(fragment.requireContext()).isShowAccountId(accountItem)));
        // The icon reads the same flag as the text above, so after any bind the id text and the
        // eye icon agree.
        holder.binding.ivAccountMask.setImageResource(AccountListHelper.getInstance(fragment.requireContext()).isShowAccountId(accountItem) ? R.drawable.acc_visibility_on : R.drawable.acc_visibility_off);
        holder.binding.vAccountMasterPane.setVisibility(accountItem.isMaster ? View.VISIBLE : View.GONE);

        // Only a first setting from status: the branch below runs afterwards and decides the final
        // visibility of the invalid pane.
        holder.binding.vAccountInvalidPane.setVisibility(accountItem.status ? View.GONE : View.VISIBLE);
        holder.binding.vAccountMainPane.setBackgroundResource(accountItem.status ? R.drawable.bg_selector_blue_round : R.drawable.bg_selector_steel_round);

        Log.e(TAG, "[" + accountItem.accountId + "][" + accountItem.isSync + "]");

        // Three cases apply. If status is false, the pane shows the invalid text. If status is
        // true but the item is not synced, the pane shows the no-PIN text. If status is true and
        // the item is synced, the pane is hidden. Text is set only when the pane is shown.
        if (accountItem.status) {
            if (!accountItem.isSync) {
                holder.binding.vAccountInvalidPane.setVisibility(View.VISIBLE);
                holder.binding.tvAccountInvalid.setText(fragment.getString(R.string.home_account_no_pin));
            } else {
                holder.binding.vAccountInvalidPane.setVisibility(View.GONE);
            }
        } else {
            holder.binding.vAccountInvalidPane.setVisibility(View.VISIBLE);
            holder.binding.tvAccountInvalid.setText(fragment.getString(R.string.home_account_invalid));
        }

        holder.binding.ivAccountMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the flag and then redrawing every row makes both the id text and the
                // icon read the new value on their next bind.
                AccountListHelper.getInstance(fragment.requireContext()).toggleShowAccountId(accountItem);
                notifyDataSetChanged();
            }
        });

        holder.binding.vAccountMainPane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // accountItem is captured per bind, so each listener reports the item last bound
                // to that holder. A rebind replaces the listener.
                fragment.actItemClick(accountItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows no rows.
        return data == null ? 0 : data.size();
    }


    public static class VHItem extends RecyclerView.ViewHolder {

        private ItemAccountListBinding binding;

        public VHItem(ItemAccountListBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // The click effect is attached once when the holder is created, not on every bind.
            ImageHelper.addClickEffect(binding.ivAccountMask);
        }
    }

}
