/*
 * Shows a bottom-sheet dialog that holds a horizontal list of effects plus back and clear buttons.
 * newInstance stores the effect data, presenter contract and thumbnails in fields. setupDialog
 * later hands them to a new EffectsRecyclerViewAdapter, and isActive reads the effect data, so
 * instances should come from newInstance. Button taps are forwarded to the presenter contract. The
 * sheet dismisses itself when it is dragged to hidden or collapsed. The package-visible
 * recyclerView field lets AdapterRefreshRunnable refresh the list.
 */
package com.amazon.comms.calling.app.view.effects;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.contracts.effects.EffectsMenuPresenterContract;
import com.amazon.comms.log.CommsLogger;
import com.amazon.effects.interfaces.sepia.model.EffectData;

import java.util.List;

public class EffectsBottomSheetDialogFragmentView extends BottomSheetDialogFragment {
    private static final CommsLogger LOG = CommsLogger.getLogger(EffectsBottomSheetDialogFragmentView.class);
    /**
     * Package-visible so AdapterRefreshRunnable can reach it; null until setupDialog runs.
     */
    RecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private EffectData effectData;
    private EffectsMenuPresenterContract effectsMenuPresenterContract;
    private List<Drawable> effectThumbnails;

    /**
     * Fields are assigned directly on the new instance; setupDialog and isActive depend on all
     * three being set here.
     */
    public static EffectsBottomSheetDialogFragmentView newInstance(EffectData effectData,
            EffectsMenuPresenterContract effectsMenuPresenterContract, List<Drawable> effectThumbnails) {
        EffectsBottomSheetDialogFragmentView fragmentView = new EffectsBottomSheetDialogFragmentView();
        fragmentView.effectData = effectData;
        fragmentView.effectsMenuPresenterContract = effectsMenuPresenterContract;
        fragmentView.effectThumbnails = effectThumbnails;
        return fragmentView;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the effects sheet theme during onCreate, before the dialog is built, because
        // setStyle only affects a dialog created after it is called.
        setStyle(STYLE_NORMAL, R.style.EffectsBottomSheetDialogTheme);
    }

    /**
     * Paired by index with colors: disabled, pressed, focused, and finally the empty set, which
     * matches any state as a fallback.
     */
    private static final int[][] states = {{-android.R.attr.state_enabled},
            {android.R.attr.state_pressed},
            {android.R.attr.state_focused},
            {}};

    /**
     * All four entries are the same transparent color, so every state above maps to transparent.
     */
    private static final int[] colors = {R.color.fully_transparent, R.color.fully_transparent,
            R.color.fully_transparent, R.color.fully_transparent};

    @Override
    @SuppressLint("ResourceAsColor")
    public void setupDialog(final Dialog dialog, final int style) {
        // Inflated without a parent because setContentView attaches it to the dialog.
        final View contentView = dialog.getLayoutInflater().inflate(R.layout.effects_menu_layout, null);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                // Uses the sheet that holds contentView, not the inner wrapper configured below,
                // so this callback sees the dialog's own drag states.
                final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) contentView.getParent());
                behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull final View view, final int newState) {
                        // A collapsed sheet also counts as closing, so a partial drag down
                        // dismisses the fragment instead of leaving a half-open sheet.
                        if (newState == BottomSheetBehavior.STATE_HIDDEN || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                            LOG.d("Dismissing bottomsheet");
                            dismiss();
                        }
                    }

                    @Override
                    public void onSlide(@NonNull final View view, final float v) {
                    }
                });
                // Opens fully on show, so the sheet reaches collapsed only when the user drags it.
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        recyclerView = contentView.findViewById(R.id.effects_recycler_view);
        // A fixed size lets the list skip re-measuring itself when only item contents change.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new EffectsRecyclerViewAdapter(effectData, effectsMenuPresenterContract, effectThumbnails);
        recyclerView.setAdapter(mAdapter);

        final View wrapperLayout_ = contentView.findViewById(R.id.effects_menu_layout_wrapper);
        wrapperLayout_.setVisibility(View.VISIBLE);
        // A second behavior on the inner wrapper: it starts expanded, can be hidden, and skips
        // collapsed, so a downward drag goes straight to hidden.
        final BottomSheetBehavior behavior = BottomSheetBehavior.from(wrapperLayout_);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setHideable(true);
        behavior.setSkipCollapsed(true);

        final FloatingActionButton backButton = contentView.findViewById(R.id.effects_back_imageview);
        final FloatingActionButton clearButton = contentView.findViewById(R.id.effects_clear_imageview);

        // Both buttons only log and forward to the presenter; neither one dismisses the sheet
        // here.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                LOG.i("Effects menu back button pressed");
                effectsMenuPresenterContract.onBackButtonPressed();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                LOG.i("Effects menu clear button pressed");
                effectsMenuPresenterContract.onClearButtonPressed();
            }
        });

        dialog.show();
    }

    /**
     * Reads the active flag directly from the effect data; a position outside the icon list throws
     * from the list lookup.
     */
    public final boolean isActive(@NonNull final int position) {
        return effectData.getEffectIcons().get(position).isActive();
    }
}
