package com.amazon.comms.calling.app.view.effects;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.comms.R;

/**
 * Holds the views of one effect in the effects menu: its thumbnail, its name and the mark shown
 * while it is active.
 */
public final class EffectHolder extends RecyclerView.ViewHolder {
    final ImageView effectIconImageView;
    final TextView effectIconTextView;
    final ImageView activeEffectImageView;

    public EffectHolder(final View itemView) {
        super(itemView);
        effectIconImageView = (ImageView) itemView.findViewById(R.id.effect_icon_image_view);
        effectIconTextView = (TextView) itemView.findViewById(R.id.effect_icon_text_view);
        activeEffectImageView = (ImageView) itemView.findViewById(R.id.active_effect_image_view);
    }
}
