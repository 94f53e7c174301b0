/*
 * Delivers Effects ReportState broadcasts to a Host and checks what lands in the effect and
 * caption data stores and which StateReceipt events go back out through SimService. INIT lists two
 * VIDEO icons and one CAPTION icon whose id is SCRIBE_ID, and STATUS later marks beach as applied
 * with one target. The stores and queues are shared statics, so clearState empties them and resets
 * SimService before each test. It also restores the device type property, which the last test
 * overrides.
 */
package com.amazon.effects.interfaces.sepia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import amazon.speech.simclient.SimService;

import com.amazon.comms.host.Host;
import com.amazon.effects.interfaces.sepia.directive.EffectIcon;
import com.amazon.effects.interfaces.sepia.model.EffectData;
import com.amazon.effects.interfaces.sepia.scribe.ScribeEffectHandlerFactory;
import com.amazon.effects.interfaces.sepia.scribe.ScribeEventQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** ReportState directives broadcast by the voice service, and the events the effects library sends back. */
@RunWith(RobolectricTestRunner.class)
public class EffectsTest {
    static final String SCRIBE_ID = "f1fb161c-b662-44e0-b72a-6846ac93769e";
    /**
     * beach already has "active": true here, and the tests use this to show that applied state
     * comes from a status, not from that flag.
     */
    static final String INIT = "{\"reportStateToken\":\"token-1\",\"effectsSessionId\":\"session-1\",\"availableEffects\":["
            + "{\"name\":\"VIDEO\",\"thumbnail\":\"t\",\"icons\":[{\"id\":\"forest\",\"name\":\"Forest\",\"thumbnail\":\"t\"},"
            + "{\"id\":\"beach\",\"name\":\"Beach\",\"thumbnail\":\"t\",\"active\":true}]},"
            + "{\"name\":\"CAPTION\",\"thumbnail\":\"t\",\"icons\":[{\"id\":\"" + SCRIBE_ID + "\",\"name\":\"Captions\",\"thumbnail\":\"t\"}]}]}";
    static final String STATUS = "{\"reportStateToken\":\"token-2\",\"effectsSessionId\":\"session-1\","
            + "\"effectsStatus\":[{\"id\":\"beach\",\"targets\":[\"target-1\"]}]}";

    private final Host host = new Host();

    @Before
    public void clearState() {
        // This device type must pass the allowed-list check for the directives to be stored.
        ShadowSystemProperties.override("ro.comms.device_type", "AIPK7MM90V7TB");
        EffectHandlerFactory.getEventMetadataQueue().clear();
        EffectHandlerFactory.getEffectDataStore().deleteEffectData();
        ScribeEventQueue.getInstance().clear();
        ScribeEffectHandlerFactory.getScribeEffectDataStore().deleteScribeEffectData();
        SimService.reset();
    }

    /**
     * The payload is wrapped in single quotes so that it reaches the receiver as one string extra.
     */
    private void reportState(String payload) {
        host.deliver("broadcast -a com.amazon.speech.Alexa.Augmentation.Effects_ReportState"
                + " --es namespace Alexa.Augmentation.Effects --es name ReportState --es payload '" + payload + "'");
    }

    /**
     * Keeps only records of kind "event" in the Effects namespace that have the given name, in the
     * order SimService recorded them.
     */
    private static List<String> events(String name) {
        List<String> payloads = new ArrayList<>();
        for (SimService.Record record : SimService.records()) {
            if ("event".equals(record.kind) && "Alexa.Augmentation.Effects".equals(record.namespace) && name.equals(record.name)) {
                payloads.add(record.payload);
            }
        }
        return payloads;
    }

    @Test
    public void reportStatesAreStoredAndAcknowledged() {
        reportState(INIT);
        EffectData data = EffectHandlerFactory.getEffectDataStore().getEffectData();
        assertEquals("session-1", data.getEffectsSessionId());
        // Only the two VIDEO icons reach the effect store; the CAPTION icon is held in the caption
        // store by its id.
        assertEquals(2, data.getEffectIcons().size());
        assertEquals("forest", data.getEffectIcons().get(0).getId());
        assertEquals("beach", data.getEffectIcons().get(1).getId());
        // beach's active flag in INIT does not make the data applied on its own.
        assertFalse(data.isApplied());
        assertEquals(SCRIBE_ID, ScribeEffectHandlerFactory.getScribeEffectDataStore().getScribeEffectData().getEffectId());

        reportState(STATUS);
        data = EffectHandlerFactory.getEffectDataStore().getEffectData();
        // After STATUS names beach, the data is applied, takes beach's targets, and marks only the
        // second icon, beach, as active.
        assertTrue(data.isApplied());
        assertEquals(Arrays.asList("target-1"), data.getTargets());
        List<EffectIcon> icons = data.getEffectIcons();
        assertFalse(icons.get(0).isActive());
        assertTrue(icons.get(1).isActive());
        // Each ReportState gets its own receipt that echoes its token, so two directives give two
        // receipts.
        assertEquals(Arrays.asList("{\"effectsSessionId\":\"session-1\",\"reportStateToken\":\"token-1\"}",
                "{\"effectsSessionId\":\"session-1\",\"reportStateToken\":\"token-2\"}"), events("StateReceipt"));
    }

    @Test
    public void appliedEffectAfterAnotherStatusIsActive() {
        reportState(INIT);
        // The caption effect is listed first, and the beach entry after it still marks the video
        // data as applied.
        reportState("{\"reportStateToken\":\"token-2\",\"effectsSessionId\":\"session-1\",\"effectsStatus\":["
                + "{\"id\":\"" + SCRIBE_ID + "\"},{\"id\":\"beach\",\"targets\":[\"target-1\"]}]}");

        EffectData data = EffectHandlerFactory.getEffectDataStore().getEffectData();
        assertTrue(data.isApplied());
        assertTrue(data.getEffectIcons().get(1).isActive());
    }

    @Test
    public void deviceTypeOutsideAllowedListIsRefused() {
        // An unlisted device type leaves both stores empty, but the receipt is still sent exactly
        // once.
        ShadowSystemProperties.override("ro.comms.device_type", "A2UNLISTED0000");
        reportState(INIT);
        assertNull(EffectHandlerFactory.getEffectDataStore().getEffectData());
        assertNull(ScribeEffectHandlerFactory.getScribeEffectDataStore().getScribeEffectData());
        assertEquals(1, events("StateReceipt").size());
    }
}
