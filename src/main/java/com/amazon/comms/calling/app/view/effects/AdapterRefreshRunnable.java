/*
 * Runnable that, when run, makes the effects sheet's list redraw every item from its current data.
 */
package com.amazon.comms.calling.app.view.effects;

public final class AdapterRefreshRunnable implements Runnable {
    final EffectsBottomSheetDialogFragmentView fragment;

    public AdapterRefreshRunnable(final EffectsBottomSheetDialogFragmentView fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The list exists only once setupDialog has run, so an earlier run does nothing.
        if (fragment.recyclerView != null) {
            fragment.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
