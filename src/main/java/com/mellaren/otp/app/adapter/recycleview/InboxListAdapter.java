/*
 * Renders inbox notifications as rows. An item with isLast set becomes a closing footer pane
 * instead of a message. For message rows, the adapter converts the send time to the device's zone
 * and fills the title and content from the entry whose language matches the one stored under
 * languageKey. refresh swaps the list reference and redraws every row.
 */
package com.mellaren.otp.app.adapter.recycleview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mellaren.otp.app.databinding.ItemInboxListBinding;
import com.mellaren.otp.app.lib.DataManager;
import com.mellaren.otp.app.model.InboxLocalItem;
import com.mellaren.otp.app.model.api.NotificationsData;

import java.util.List;
import java.util.Locale;

import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeFormatter;

public class InboxListAdapter extends RecyclerView.Adapter<InboxListAdapter.VHItem> {

    private Context context;
    private List<InboxLocalItem> data;

    public InboxListAdapter(Context context, List<InboxLocalItem> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public VHItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        ItemInboxListBinding binding = ItemInboxListBinding.inflate(layoutInflater, parent, false);
        return new VHItem(binding);
    }

    public void refresh(List<InboxLocalItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull VHItem holder, final int position) {
        final InboxLocalItem item = data.get(position);
        // Message rows show the message pane and hide the footer. Recycled holders may come from
        // either kind of row, so both visibilities are set in both branches.
        if (!item.isLast) {
            holder.binding.vMessagePane.setVisibility(View.VISIBLE);
            holder.binding.tvInboxFinalPane.setVisibility(View.GONE);

            // Timestamps arrive as UTC without an offset; show them in the device's zone
            String dateData = TextUtils.isEmpty(item.data.notification.sentAt) ? item.data.notification.publishDate : item.data.notification.sentAt;
            // dateData is sentAt, or publishDate when sentAt is null or empty. Appending Z turns a
            // local date-time string into offset form, which OffsetDateTime.parse accepts. A value
            // that already carries an offset, or is empty, does not parse and throws
            // DateTimeParseException.
            String date = OffsetDateTime.parse(dateData + "Z").atZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.getDefault()));

            holder.binding.tvInboxDate.setText(date);
            // The stored language key, which defaults to "en-US", must equal the entry's language
            // exactly; the first matching entry wins. Without one the row shows no title or content.
            holder.binding.tvInboxContent.setText("");
            holder.binding.tvInboxTitle.setText("");
            // getDataByKey returns Object, hence the cast. A stored value of another type would
            // throw ClassCastException.
            String language = (String) DataManager.getDataByKey(context, "languageKey", "en-US");
            // An empty contents list leaves the blanks set above. A null list throws
            // NullPointerException when iterated.
            for (NotificationsData.NotificationLanguageItem languageItem : item.data.notification.notificationContents) {
                if (language.equals(languageItem.language)) {
                    holder.binding.tvInboxContent.setText(languageItem.content);
                    holder.binding.tvInboxTitle.setText(languageItem.title);
                    break;
                }
            }
        } else {
            // The footer row reads no notification fields, so its data may be empty.
            holder.binding.vMessagePane.setVisibility(View.GONE);
            holder.binding.tvInboxFinalPane.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows no rows.
        return data == null ? 0 : data.size();
    }

    public static class VHItem extends RecyclerView.ViewHolder {
        private ItemInboxListBinding binding;

        public VHItem(ItemInboxListBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
