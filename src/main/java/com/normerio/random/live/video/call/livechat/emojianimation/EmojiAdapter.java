/*
 * Binds the emoji asset names to RecyclerView rows. Each image is loaded from the APK's
 * assets/emojis/ folder, the folder ZeroGravityAnimation also opens. A tap reports the row's
 * position to the hosting LiveVideoCallActivity, which can then look the name up in the same list.
 */
package com.normerio.random.live.video.call.livechat.emojianimation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normerio.random.live.video.call.livechat.LiveVideoCallActivity;
import com.normerio.random.live.video.call.livechat.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** The emoji picker: one image per emoji asset; a tap hands its position to the call screen. */
public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiHolder> {
    private final Context context;
    private final ArrayList<String> emojis;

    public EmojiAdapter(Context context, ArrayList<String> emojis) {
        this.context = context;
        // Keeps the caller's list reference; rows are read from it at bind time.
        this.emojis = emojis;
    }

    static class EmojiHolder extends RecyclerView.ViewHolder {
        final ImageView imgEmoji;

        EmojiHolder(View itemView) {
            super(itemView);
            imgEmoji = itemView.findViewById(R.id.imgEmoji);
        }
    }

    @NonNull
    @Override
    public EmojiHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new EmojiHolder(LayoutInflater.from(context).inflate(R.layout.item_emoji, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EmojiHolder holder, int position) {
        Picasso.get().load("file:///android_asset/emojis/" + emojis.get(position)).into(holder.imgEmoji);
        // The position is read at tap time, so a reused holder reports its current row, which can
        // be NO_POSITION (-1) while the layout changes; the cast requires the context to be a
        // LiveVideoCallActivity.
        holder.itemView.setOnClickListener(v -> ((LiveVideoCallActivity) context).emojiSelect(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return emojis == null ? 0 : emojis.size();
    }
}
