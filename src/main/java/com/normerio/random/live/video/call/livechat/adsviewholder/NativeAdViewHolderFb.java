/*
 * Caches the subviews of one native ad list item, found by id once when the holder is built, so
 * binding code can fill them directly. Any id absent from the inflated layout leaves its public
 * field null.
 */
package com.normerio.random.live.video.call.livechat.adsviewholder;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normerio.random.live.video.call.livechat.R;
import com.facebook.ads.MediaView;

public class NativeAdViewHolderFb extends RecyclerView.ViewHolder {

    public View container;
    public MediaView adIconView;
    public TextView tvAdTitle;
    public TextView tvAdBody;
    public Button btnCTA;
    public LinearLayout adChoicesContainer;
    public MediaView mediaView;
    public TextView sponsorLabel;

    public NativeAdViewHolderFb(View itemView) {
        super(itemView);
        // container is the same view as itemView, so every lookup searches only this item's
        // layout.
        this.container = itemView;
        adIconView = container.findViewById(R.id.adIconView);
        tvAdTitle = container.findViewById(R.id.tvAdTitle);
        tvAdBody = container.findViewById(R.id.tvAdBody);
        btnCTA = container.findViewById(R.id.btnCTA);
        adChoicesContainer = container.findViewById(R.id.adChoicesContainer);
        mediaView = container.findViewById(R.id.mediaView);
        sponsorLabel = container.findViewById(R.id.sponsored_label);
    }
}
