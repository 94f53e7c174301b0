/*
 * Overlay view that draws boxes around people tracked by the smart-motion client and lets a tap on
 * a face change whom the camera follows. Each client update arrives in
 * onSmartMotionCommsClientInformation, which caches the follow mode, the followed id, the entity
 * list and debug strings in fields, then calls invalidate. onDraw maps each entity box to screen
 * space with getCanvasRectFromCoordinates and strokes it with the paints that show builds, and
 * onTouch hit-tests faces with the same mapping. The screen size setters must be called for that
 * mapping and the off-screen culling to work. When the device lacks smart-motion support the
 * manager stays null, and show, hide, onDraw and onTouch all return without doing anything.
 */
package com.amazon.comms.calling.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.metrics.MetricsManager;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientManager;
import com.amazon.comms.smartmotioncommsclientcontroller.entities.FollowMode;
import com.amazon.comms.smartmotioncommsclientcontroller.listeners.TrackEntityListener;
import com.amazon.comms.smartmotioncommsclientcontroller.util.EntityInformation;
import com.amazon.comms.smartmotioncommsclientcontroller.util.SmartMotionCommsClientInformation;
import com.google.common.base.Strings;

import java.util.List;

@SuppressLint("ViewConstructor")
public final class FaceBoundingBoxCanvas extends View implements TrackEntityListener {

    private static final int UNSELECTED_PAINT_COLOR = Color.parseColor("#FFFFFF");
    private static final int SELECTED_PAINT_COLOR = Color.parseColor("#FFBE37");
    private static final int BACKGROUND_PAINT_COLOR = Color.parseColor("#40000000");
    private static final int INFO_PAINT_COLOR = Color.parseColor("#00FF00");
    private static final int UNSEEN_PAINT_COLOR = Color.parseColor("#808080");

    /**
     * Stays null when the device config reports no smart-motion tracking support.
     */
    private SmartMotionCommsClientManager smartMotionCommsClientManager;

    /**
     * Created in show. hide nulls the unselected and selected paints, and onDraw draws nothing
     * while either of them is null.
     */
    private Paint unselectedPaint;
    private Paint unselectedBackgroundPaint;
    private Paint selectedPaint;
    private Paint selectedBackgroundPaint;
    private Paint infoPaint;
    private Paint unseenPaint;

    /*
     * Information from SmartMotionCommsClientConroller
     */
    private FollowMode currentFollowMode;
    /**
     * Only meaningful in SINGLE_TARGET mode. onDraw compares it with entity ids to pick the
     * highlighted box, and onTouch uses it to decide between switching target and returning to
     * general follow.
     */
    private int followedEntityId;
    private String frameSelectorString;
    private String followSelectorString;
    /**
     * Null until the first client update arrives. onDraw and onTouch both treat null as nothing to
     * draw or hit.
     */
    private List<EntityInformation> currentEntities;

    /**
     * Debug flag. When set, onDraw also draws body boxes, unseen bodies and faces, per-entity text
     * and a summary block. Changes are forwarded to transientPanelLayout.
     */
    private boolean showSmartMotionCommsClientInformation = false;
    private String followPolicyName;
    private String zoneProtocolTypeString;
    /**
     * Used to mirror x coordinates and to cull boxes lying wholly off screen. Both stay 0 until
     * the setters are called.
     */
    private float screenWidth = 0f;
    private float screenHeight = 0f;

    private final TransientPanelLayout transientPanelLayout;
    private final Call call;
    private final MetricsManager metricsManager;

    public FaceBoundingBoxCanvas(final Context context, final MetricsManager metricsManager,
                                 final Call call, final TransientPanelLayout transientPanelLayout) {
        super(context);

        CallingSingleton calling = CallingSingleton.getInstance();
        if (calling.deviceConfig.isSmartMotionTrackingSupported()) {
            smartMotionCommsClientManager = SmartMotionCommsClientManager.getInstance();
        }
        this.metricsManager = metricsManager;
        this.call = call;
        this.transientPanelLayout = transientPanelLayout;
    }

    public void setScreenWidth(float screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(float screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * Registers for tracking updates, then becomes visible. Paints are rebuilt on every show
     * because hide discards the main ones.
     */
    public void show() {
        if (smartMotionCommsClientManager == null) {
            return;
        }
        smartMotionCommsClientManager.registerTrackEntityListener(this);

        setVisibility(View.VISIBLE);
        createPaints();
    }

    public void hide() {
        // The visibility check makes a repeated hide do nothing, so the listener is unregistered
        // only once.
        if (smartMotionCommsClientManager == null || getVisibility() != View.VISIBLE) {
            return;
        }
        smartMotionCommsClientManager.unregisterTrackEntityListener(this);
        setVisibility(View.GONE);
        unselectedPaint = null;
        selectedPaint = null;
    }

    private void createPaints() {
        unselectedPaint = new Paint();
        unselectedPaint.setStrokeWidth(3);
        unselectedPaint.setStyle(Paint.Style.STROKE);
        unselectedPaint.setColor(UNSELECTED_PAINT_COLOR);

        selectedPaint = new Paint();
        selectedPaint.setStrokeWidth(4);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setColor(SELECTED_PAINT_COLOR);

        // Background strokes are wider than their partners (7 against 3, 8 against 4) and are
        // drawn first, so a translucent dark edge 2 px wide shows on each side of the coloured
        // line.
        unselectedBackgroundPaint = new Paint();
        unselectedBackgroundPaint.setStrokeWidth(7);
        unselectedBackgroundPaint.setStyle(Paint.Style.STROKE);
        unselectedBackgroundPaint.setColor(BACKGROUND_PAINT_COLOR);

        selectedBackgroundPaint = new Paint();
        selectedBackgroundPaint.setStrokeWidth(8);
        selectedBackgroundPaint.setStyle(Paint.Style.STROKE);
        selectedBackgroundPaint.setColor(BACKGROUND_PAINT_COLOR);

        infoPaint = new Paint();
        // Text size and stroke widths are raw pixel values.
        infoPaint.setTextSize(18);
        infoPaint.setStyle(Paint.Style.FILL);
        infoPaint.setColor(INFO_PAINT_COLOR);

        unseenPaint = new Paint();
        unseenPaint.setStrokeWidth(3);
        unseenPaint.setStyle(Paint.Style.STROKE);
        unseenPaint.setColor(UNSEEN_PAINT_COLOR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Reads the follow mode from the manager rather than the cached field, so boxes vanish as
        // soon as the manager reports NO_FOLLOW, even before the next update.
        if(smartMotionCommsClientManager == null
                || currentEntities == null
                || FollowMode.NO_FOLLOW.equals(smartMotionCommsClientManager.getCurrentFollowMode())
                || unselectedPaint == null || selectedPaint == null) {
            return;
        }

        for (EntityInformation ei : currentEntities) {
            boolean infoUsedForBody = false;
            int entityId = ei.getId();
            RectF faceBox = ei.getFaceBox();
            RectF bodyBox = ei.getBodyBox();
            // Body boxes are drawn only in debug mode. A body lying wholly off screen skips the
            // whole entity, including its face.
            if (showSmartMotionCommsClientInformation && bodyBox != null) {
                RectF translatedBox = getCanvasRectFromCoordinates(bodyBox);

                /* Check body to determine visibility */
                if (translatedBox.right < 0f || translatedBox.left > screenWidth
                        || translatedBox.bottom < 0f || translatedBox.top > screenHeight) {
                    continue;
                }

                if (ei.isSeen()) {
                    // The followed entity gets a full rounded outline in the highlight colour. All
                    // others get only corner brackets.
                    if (FollowMode.SINGLE_TARGET.equals(currentFollowMode) && entityId == followedEntityId) {
                        drawSelectedBoundingBox(translatedBox, canvas);
                    } else {
                        drawUnselectedBoundingBox(translatedBox, canvas);
                    }
                } else {
                    canvas.drawRoundRect(translatedBox, 10, 10, unseenPaint);
                }

                // Marks the info text as placed at the body box, so it is not repeated at the face
                // box.
                infoUsedForBody = true;
                drawEntityInformation(translatedBox, entityId, ei, canvas);
            }
            if (faceBox != null) {
                RectF translatedBox = getCanvasRectFromCoordinates(faceBox);

                /* Check face to determine visibility */
                if (translatedBox.right < 0f || translatedBox.left > screenWidth
                        || translatedBox.bottom < 0f || translatedBox.top > screenHeight) {
                    continue;
                }

                if (ei.isSeen()) {
                    if (FollowMode.SINGLE_TARGET.equals(currentFollowMode) && entityId == followedEntityId) {
                        drawSelectedBoundingBox(translatedBox, canvas);
                    } else {
                        drawUnselectedBoundingBox(translatedBox, canvas);
                    }
                } else if (showSmartMotionCommsClientInformation) {
                    canvas.drawRoundRect(translatedBox, 10, 10, unseenPaint);
                }

                if (!infoUsedForBody && showSmartMotionCommsClientInformation) {
                    drawEntityInformation(translatedBox, entityId, ei, canvas);
                }
            }
        }

        if (showSmartMotionCommsClientInformation) {
            String info =
                "Current Follow Mode: " + currentFollowMode + "\n" +
                "SMC Zone Protocol Type: " + zoneProtocolTypeString + "\n" +
                "SMC Follow Policy: " + followPolicyName + "\n" +
                "Number of entities: " + currentEntities.size() + "\n" +
                "Frame: " + frameSelectorString + "\n" +
                "Follow: " + followSelectorString + "\n" +
                "Current Timestamp: " + System.currentTimeMillis();

            float lineSpace = 20;
            float startX = 10;
            float startY = 20;

            String[] lines = info.split("\n");
            for (String line : lines) {
                canvas.drawText(line, startX, startY, infoPaint);
                startY += lineSpace;
            }
        }
    }

    private void drawUnselectedBoundingBox(RectF rect, Canvas canvas) {
        Path curvePath = getCornersPath(rect);
        canvas.drawPath(curvePath, unselectedBackgroundPaint);
        canvas.drawPath(curvePath, unselectedPaint);
    }

    private void drawSelectedBoundingBox(RectF rect, Canvas canvas) {
        canvas.drawRoundRect(rect, 10, 10, selectedBackgroundPaint);
        canvas.drawRoundRect(rect, 10, 10, selectedPaint);
    }

    /**
     * Text starts 10 px right of and 20 px below the box's top-left corner, one line every 20 px,
     * so the five lines sit at top + 20 through top + 100.
     */
    private void drawEntityInformation(RectF rect, int entityId, EntityInformation ei, Canvas canvas) {
        float startX = rect.left + 10;
        float startY = rect.top + 20;
        float lineSpace = 20;

        String info =
            "Id: " + entityId + "\n" +
            "isSeen: " + ei.isSeen() + "\n" +
            "saidWWLast: " + ei.isSaidWakeWordLast() + "\n" +
            "isTracked: " + ei.isTracked() + "\n" +
            "weight: " + ei.getWeight();

        String[] lines = info.split("\n");
        for (String line : lines) {
            canvas.drawText(line, startX, startY, infoPaint);
            startY += lineSpace;
        }
    }

    /**
     * Builds four separate corner brackets. Each is a straight run of a sixth of one side, a
     * quadratic curve spanning a thirtieth, and a sixth along the adjacent side. rMoveTo jumps
     * over the gaps so no line is drawn there. The path starts on the right edge and goes round
     * anticlockwise: top right, top left, bottom left, bottom right.
     */
    private static Path getCornersPath(RectF rect) {
        // Top Y, bottom Y, left X, right X
        float top = rect.top;
        float bottom = rect.bottom;
        float left = rect.left;
        float right = rect.right;

        Path path = new Path();

        float fullHeight = bottom - top;
        float fullWidth = right - left;

        float cornerHeight = fullHeight / 30;
        float cornerWidth = fullWidth / 30;
        float lineHeight = fullHeight / 6;
        float lineWidth = fullWidth / 6;

        // Gap between brackets on one side. For a 300 by 300 box: corner 10, run 50, so the gap is
        // 300 - 2 * (50 + 10) = 180.
        float horizontalSpace = fullWidth - (2 * (lineWidth + cornerWidth));
        float verticalSpace = fullHeight - (2 * (lineHeight + cornerHeight));

        // Top Right Corner
        path.moveTo(left + fullWidth, top + cornerHeight + lineHeight);
        path.rLineTo(0, -lineHeight);
        path.rQuadTo(0, -cornerHeight, -cornerWidth, -cornerHeight);
        path.rLineTo(-lineWidth, 0);

        // Top Left Corner
        path.rMoveTo(-horizontalSpace, 0);
        path.rLineTo(-lineWidth, 0);
        path.rQuadTo(-cornerWidth, 0, -cornerWidth, +cornerHeight);
        path.rLineTo(0, lineHeight);

        // Bottom Left Corner
        path.rMoveTo(0, verticalSpace);
        path.rLineTo(0, lineHeight);
        path.rQuadTo(0, cornerHeight, cornerWidth, cornerHeight);
        path.rLineTo(lineWidth, 0);

        // Bottom Right Corner
        path.rMoveTo(horizontalSpace, 0);
        path.rLineTo(lineWidth, 0);
        path.rQuadTo(cornerWidth, 0, cornerWidth, -cornerHeight);
        path.rLineTo(0, -lineHeight );

        return path;
    }

    /**
     * Maps an entity box into view coordinates. It shifts the box 40 px down, mirrors it
     * horizontally about screenWidth, then resizes the width evenly on both sides to three
     * quarters of the height. Example: screenWidth 1000 and a box with left 100, right 300, top 0,
     * bottom 200 gives y 40 to 240 and x 700 to 900. The target width is 150, so 25 is trimmed
     * from each side, giving 725 to 875.
     */
    private RectF getCanvasRectFromCoordinates(RectF entity) {
        RectF box = new RectF();
        // A null box yields an empty rectangle at the origin rather than failing.
        if (entity == null) {
            return box;
        }

        float topY = entity.top + 40f;
        float bottomY = entity.bottom + 40f;

        float leftX = screenWidth - entity.right;
        float rightX = screenWidth - entity.left;

        float diff = 0f;
        float padding = 0f;

        float height = bottomY - topY;
        float widthScale = 0.75f;
        float actualRectWidth = rightX - leftX;
        float virtualRectWidth = height * widthScale;
        if (actualRectWidth > virtualRectWidth) {
            diff = actualRectWidth - virtualRectWidth;
            padding = (diff)/2;
            leftX += padding;
            rightX -= padding;
        } else {
            diff = virtualRectWidth - actualRectWidth;
            padding = diff/2;
            leftX -= padding;
            rightX += padding;
        }

        box.top = topY;
        box.bottom = bottomY;
        box.left = leftX;
        box.right = rightX;

        return box;
    }

    /**
     * Handles a touch on a tracked face to change the follow mode.
     * @param event motion event
     * @return true if consumed
     */
    public boolean onTouch(MotionEvent event) {
        // Hit-tests only seen entities that have a face box, using the same mapping as onDraw. The
        // first face containing the tap consumes the event even when no mode change applies, for
        // example in NO_FOLLOW mode.
        if (currentEntities == null || currentEntities.size() == 0 || smartMotionCommsClientManager == null) {
            return false;
        }

        for (EntityInformation ei : currentEntities) {
            if (!ei.isSeen() || ei.getFaceBox() == null) {
                continue;
            }

            int id = ei.getId();
            RectF faceBox = ei.getFaceBox();
            RectF canvasBox = getCanvasRectFromCoordinates(faceBox);
            if (canvasBox.contains(event.getX(), event.getY())) {
                if (FollowMode.GENERAL_FOLLOW.equals(currentFollowMode)) {
                    // User tap from general follow to single target to follow this particular entity
                    smartMotionCommsClientManager.switchToSingleTargetMode(id, System.currentTimeMillis());
                    recordMetric("Comms", "GUISwitchToSingleTargetMode");
                } else if (FollowMode.SINGLE_TARGET.equals(currentFollowMode) && id != followedEntityId) {
                    // User taps from single target to follow another entity
                    smartMotionCommsClientManager.switchToSingleTargetMode(id, System.currentTimeMillis());
                    recordMetric("Comms", "GUISwitchToSingleTargetMode");
                } else if (FollowMode.SINGLE_TARGET.equals(currentFollowMode) && id == followedEntityId) {
                    // User taps on entity they are already following for general follow
                    smartMotionCommsClientManager.switchToGeneralFollowMode(System.currentTimeMillis());
                    recordMetric("Comms", "GUISwitchToGeneralFollowMode");
                }
                return true;
            }
        }

        return false;
    }

    @Override
    public void onSmartMotionCommsClientInformation(SmartMotionCommsClientInformation smci) {
        // Overwrites every value that onDraw and onTouch read before the redraw is scheduled.
        currentFollowMode = smci.getCurrentFollowMode();
        followedEntityId = smci.getFollowedEntityId();
        frameSelectorString = smci.getFrameSelectorString();
        followSelectorString = smci.getFollowSelectorString();
        currentEntities = smci.getCurrentEntities();

        boolean showSMCInfo = smci.isShowSmartMotionCommsClientInformation();
        // transientPanelLayout is told only when the debug flag changes, not on every update.
        if (showSMCInfo != showSmartMotionCommsClientInformation) {
            showSmartMotionCommsClientInformation = smci.isShowSmartMotionCommsClientInformation();
            transientPanelLayout.setShowSmartMotionCommsClientInformation(showSmartMotionCommsClientInformation);
        }

        followPolicyName = smci.getFollowPolicyName();
        zoneProtocolTypeString = smci.getZoneProtocolTypeString();

        // A null or empty entity list redraws too, so boxes of people who left are cleared.
        invalidate();
    }

    /**
     * Record a metric count of 1
     *
     * @param marketplace category for analysis
     * @param name name of the metric
     */
    private void recordMetric(final String marketplace, final String name) {
        // Nothing is recorded without a metrics manager. Provider and call id are attached as
        // metadata only when non-empty. The counter is both added and incremented by 1 before
        // record is called for the same category.
        if (metricsManager != null) {
            metricsManager.addCounter(marketplace, name);
            final String provider = call.getProvider();
            final String callId = call.getCallId();
            if (!Strings.isNullOrEmpty(provider)) {
                metricsManager.addMetadata(marketplace, "CallProvider", provider);
            }
            if (!Strings.isNullOrEmpty(callId)) {
                metricsManager.addMetadata(marketplace, "CallId", callId);
            }
            metricsManager.incrementCounter(marketplace, name, 1.0);
            metricsManager.record(marketplace);
        }
    }

}
