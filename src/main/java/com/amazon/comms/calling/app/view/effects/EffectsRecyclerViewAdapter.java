/*
 * Binds each effect in the effect data to a row that shows its thumbnail, its name and an active
 * marker. Taps on an icon go through EffectIconClickListener to the presenter contract. Thumbnails
 * are matched to effects by list index.
 */
package com.amazon.comms.calling.app.view.effects;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.contracts.effects.EffectsMenuPresenterContract;
import com.amazon.effects.interfaces.sepia.model.EffectData;

import java.util.List;

/**
 * Class implements the methods needed to create and repopulate the recyclable views of the Effect menu
 */

public final class EffectsRecyclerViewAdapter extends RecyclerView.Adapter {
    /**
     * Package-visible so EffectIconClickListener can reach the presenter.
     */
    EffectsMenuPresenterContract effectsMenuPresenterContract;
    private EffectData effectData;
    private List<Drawable> effectThumbnails;

    public EffectsRecyclerViewAdapter(final EffectData effectData, final EffectsMenuPresenterContract effectsMenuPresenterContract,
            List<Drawable> effectThumbnails) {
        this.effectData = effectData;
        this.effectsMenuPresenterContract = effectsMenuPresenterContract;
        this.effectThumbnails = effectThumbnails;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.effects_layout, parent, false);
        return new EffectHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        EffectHolder effectHolder = (EffectHolder) holder;

        // There may be fewer thumbnails than effects. With 3 thumbnails, positions 3 and above
        // fall back to a stock platform star icon and log the effect's name.
        if (effectThumbnails.size() > position) {
            effectHolder.effectIconImageView.setImageDrawable(effectThumbnails.get(position));
        } else {
            Log.d("TAG", "EffectIcon not available for effect: " + effectData.getEffectIcons().get(position).getName());
            effectHolder.effectIconImageView.setImageResource(android.R.drawable.star_big_on);
        }

        effectHolder.effectIconTextView.setText(effectData.getEffectIcons().get(position).getName());

        // Set on every bind because holders are reused. GONE rather than INVISIBLE means the
        // marker takes no space when the effect is inactive.
        if (effectData.getEffectIcons().get(position).isActive()) {
            effectHolder.activeEffectImageView.setVisibility(View.VISIBLE);
        } else {
            effectHolder.activeEffectImageView.setVisibility(View.GONE);
        }

        // A fresh listener on each bind keeps the captured position in step with the row this
        // reused holder now shows.
        effectHolder.effectIconImageView.setOnClickListener(new EffectIconClickListener(this, effectHolder, position));
    }

    @Override
    public int getItemCount() {
        // With null effect data the count is zero, so onBindViewHolder is never asked for a row.
        if (effectData != null) {
            return effectData.getEffectIcons().size();
        } else {
            return 0;
        }
    }

}
