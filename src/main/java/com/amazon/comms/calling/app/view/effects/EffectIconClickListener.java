/*
 * Click listener that passes a tapped effect icon, with its holder and the position captured at
 * bind time, to the adapter's presenter contract.
 */
package com.amazon.comms.calling.app.view.effects;

import android.view.View;

final class EffectIconClickListener implements View.OnClickListener {
    final EffectsRecyclerViewAdapter adapter;
    final EffectHolder holder;
    /**
     * Fixed when the holder is bound; each rebind creates a new listener.
     */
    final int position;

    EffectIconClickListener(final EffectsRecyclerViewAdapter adapter, final EffectHolder holder, final int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        adapter.effectsMenuPresenterContract.onEffectButtonTapped(holder, position);
    }
}
