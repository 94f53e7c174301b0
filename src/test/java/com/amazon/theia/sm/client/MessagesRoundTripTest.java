/*
 * Checks that the generated message types (follow-and-frame options, frame events, zone config and
 * command failures) survive a trip through JSON. Each is serialized, read back, and serialized
 * again, and the two strings must match. Members that were never set must stay absent after the
 * trip. Deserializing an enum from an index past its last value must throw
 * DeserializationException.
 */
package com.amazon.theia.sm.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.amazon.theia.sm.client.gen.EntitySelections;
import com.amazon.theia.sm.client.gen.FollowAndFrameOptions;
import com.amazon.theia.sm.client.gen.FollowOptions;
import com.amazon.theia.sm.client.gen.FollowPolicy;
import com.amazon.theia.sm.client.gen.FrameContent;
import com.amazon.theia.sm.client.gen.FrameEvent;
import com.amazon.theia.sm.client.gen.FrameOptions;
import com.amazon.theia.sm.client.gen.FramePolicy;
import com.amazon.theia.sm.client.gen.FrameSelection;
import com.amazon.theia.sm.client.gen.FrameStateType;
import com.amazon.theia.sm.client.gen.LookAtType;
import com.amazon.theia.sm.client.gen.NumberUsers;
import com.amazon.theia.sm.client.gen.PersonContent;
import com.amazon.theia.sm.client.gen.ScaleType;
import com.amazon.theia.sm.client.gen.ShotType;
import com.amazon.theia.sm.client.gen.ZoneProtocolConfig;
import com.amazon.theia.sm.client.gen.ZoneProtocolType;
import com.amazon.theia.sm.client.math.Box;
import com.amazon.theia.sm.client.messages.CommandFailure;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the client writes reads back the same, optional members stay absent, and a bad enum fails.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesRoundTripTest {
    @Test
    public void messagesReadBackAsWritten() throws Exception {
        // The same zone settings serve as the frame's manual zones and as the frame event's zone
        // below.
        ZoneProtocolType zones = new ZoneProtocolType(NumberUsers.MULTI, PersonContent.BODY, ShotType.CLOSE, LookAtType.FRAME);
        FrameOptions frame = new FrameOptions(new EntitySelections[] {new EntitySelections("*", false, 10)},
                new FrameSelection(FrameContent.BODY, ScaleType.WIDTH, 1.75f, 1.5f, 0f, -0.25f));
        frame.setPolicy(FramePolicy.LOOSE);
        frame.setManual(zones);
        FollowOptions follow = new FollowOptions(new EntitySelections[] {new EntitySelections("*", true, 1)});
        follow.setPolicy(FollowPolicy.WW_ACK);
        FollowAndFrameOptions options = new FollowAndFrameOptions();
        options.setFrame(frame);
        options.setFollow(follow);
        String json = options.serialize().toString();
        // Comparing strings checks every member and value, and it relies on both serializations
        // writing members in the same order.
        assertEquals(json, FollowAndFrameOptions.deserialize(new JSONObject(json)).serialize().toString());

        FrameEvent event = new FrameEvent(FrameStateType.MOVE_ZONE, zones, new Box(0f, 0f, 1f, 1f),
                new Box(0.25f, 0.25f, 0.75f, 0.75f), new Box(0f, 0f, 1f, 1f), new Box(-1f, -1f, 2f, 2f));
        // The event goes through JSON text and is parsed again, not passed on as the same object.
        FrameEvent back = FrameEvent.deserialize(new JSONObject(event.serialize().toString()));
        assertEquals(event.serialize().toString(), back.serialize().toString());
        // The seed frame is optional, and the trip must not turn its absence into a default value.
        assertFalse(back.getSeedFrame().isPresent());

        ZoneProtocolConfig config = ZoneProtocolConfig.deserialize(new JSONObject("{\"deadZone\":{\"loiterTime\":2}}"));
        // Only deadZone was given, and nothing is written for the absent members, so the output
        // equals the input text.
        assertEquals("{\"deadZone\":{\"loiterTime\":2}}", config.serialize().toString());
        assertFalse(config.getZoomIn().isPresent());

        // The failure goes straight from serialize to deserialize, with no string in between.
        CommandFailure failure = CommandFailure.deserialize(new CommandFailure(7, ErrorCode.NotInFocus, "no").serialize());
        assertEquals(ErrorCode.NotInFocus, failure.getErrorCode());
        assertEquals(Integer.valueOf(7), failure.getId());
    }

    @Test(expected = DeserializationException.class)
    public void unknownEnumValueFails() throws Exception {
        // values().length is one past the last index: with five values, index 5 lies outside 0 to
        // 4 and must throw.
        FrameStateType.deserialize(FrameStateType.values().length);
    }
}
