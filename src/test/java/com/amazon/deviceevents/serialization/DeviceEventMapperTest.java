/*
 * Round-trips a DeviceEvent through DeviceEventMapper's JSON and checks that truncated text is
 * rejected with DeviceEventSerializationException. DockState is a plain holder for the event body.
 */
package com.amazon.deviceevents.serialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.amazon.deviceevents.exceptions.DeviceEventSerializationException;
import com.amazon.deviceevents.model.DeviceEvent;
import com.amazon.deviceevents.model.DeviceEventType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceEventMapperTest {

    /**
     * The fields have no accessors, and the expected JSON shows them written by field name in
     * declaration order.
     */
    static class DockState {
        String state;
        int count;
    }

    @Test
    public void serializesAndReadsBackADeviceEvent() throws Exception {
        DockState dock = new DockState();
        dock.state = "DOCKED";
        dock.count = 2;
        DeviceEventMapper mapper = new DeviceEventMapper();

        String json = mapper.serialize(new DeviceEvent(DeviceEventType.DOCK_STATE, dock));
        // The event type is written by its enum name, and the body is nested under "event".
        assertEquals("{\"eventType\":\"DOCK_STATE\",\"event\":{\"state\":\"DOCKED\",\"count\":2}}", json);

        DeviceEvent back = mapper.deserialize(json);
        assertEquals(DeviceEventType.DOCK_STATE, back.getEventType());
        // The caller names the class to read the body as, and both fields come back with their
        // original values.
        DockState read = back.getEvent(DockState.class);
        assertEquals("DOCKED", read.state);
        assertEquals(2, read.count);
    }

    @Test
    public void refusesMalformedText() {
        try {
            // The text stops right after the key, so parsing cannot complete.
            new DeviceEventMapper().deserialize("{\"eventType\":");
            fail();
        } catch (DeviceEventSerializationException expected) {
            // The syntax error is reported as the library's checked exception.
        }
    }
}
