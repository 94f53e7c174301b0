/*
 * Holds smart-motion client settings as public static nullable CONFIG_* overrides next to private
 * final defaults, and each getter returns the override when it is set and the default otherwise.
 * loadConfig fills the overrides from a JSON string through Gson, so the values it sets are seen
 * by every later getter call anywhere in the process. The getters work before any load and then
 * simply return the defaults. All state is class-wide and static; no instance of this class
 * carries settings of its own.
 */
package com.amazon.comms.smartmotioncommsclientcontroller;

import com.amazon.comms.log.CommsLogger;
import com.amazon.theia.sm.client.gen.FollowPolicy;
import com.amazon.theia.sm.client.gen.FrameContent;
import com.amazon.theia.sm.client.gen.PersonContent;
import com.amazon.theia.sm.client.gen.ScaleType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;

public class SmartMotionCommsClientConfiguration {

  private static final CommsLogger log = CommsLogger.getLogger(SmartMotionCommsClientConfiguration.class);

  /**
   * Rebuilt on each loadConfig call that gets non-empty input; it is transient, so the exclusion
   * rule keeps Gson from trying to fill it from the JSON.
   */
  private static transient Gson gson;

  /**
   * The defaults are final, so Gson never overwrites them from JSON; each one applies whenever the
   * matching CONFIG_* field is null.
   */
  private static final int DEFAULT_GENERAL_TARGET_WEIGHT = 200;
  private static final int DEFAULT_GENERAL_ENTRY_TIME = 4000;
  private static final int DEFAULT_GENERAL_EXIT_TIME = 6000;
  private static final int DEFAULT_PRIORITY_LEVEL_FOLLOWED_THRESHOLD = 300;
  private static final int DEFAULT_PRIORITY_LEVEL_SEEN_THRESHOLD = 100;
  private static final int DEFAULT_PRIORITY_LEVEL_NONE_THRESHOLD = 0;
  private static final int DEFAULT_SINGLE_TARGET_WEIGHT = 18000;
  private static final int DEFAULT_SINGLE_ENTRY_TIME = 0;
  private static final int DEFAULT_SINGLE_EXIT_TIME = 60000;
  private static final float DEFAULT_FRAME_SELECTION_SCALE = 1.76f;
  /**
   * 16f / 9f evaluates to about 1.778.
   */
  private static final float DEFAULT_FRAME_SELECTION_ASPECT_RATIO = 16f / 9f;
  private static final float DEFAULT_FRAME_SELECTION_XOFFSET = 0.0f;
  private static final float DEFAULT_FRAME_SELECTION_YOFFSET = -0.01f;
  private static final int DEFAULT_ENTITY_MAX_MATCHES = 10;
  private static final FrameContent DEFAULT_FRAME_CONTENT = FrameContent.BODY;
  private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.WIDTH;
  private static final String DEFAULT_FOLLOW_POLICY_CONFIG_SET = "";
  private static final String DEFAULT_ZONE_PROTOCOL_CONFIG_SET = "";

  private static final boolean DEFAULT_SHOW_SMART_MOTION_COMMS_CLIENT_INFORMATION = false;

  public static final FollowPolicy DEFAULT_FOLLOW_POLICY = FollowPolicy.AUTO;

  public static final PersonContent DEFAULT_PERSON_CONTENT = PersonContent.FACE;

  /**
   * This field is neither transient nor final, so a "versionNumber" key in the loaded JSON
   * overwrites it just as the CONFIG_* keys overwrite their fields.
   */
  private static double versionNumber = 1.0;

  /**
   * Null means "not configured". Gson matches JSON keys to these field names exactly, e.g.
   * {"CONFIG_ENTITY_MAX_MATCHES": 5}, and a key absent from the JSON leaves the current value
   * untouched, including an override from an earlier load.
   */
  public static FrameContent CONFIG_FRAME_CONTENT = null;
  public static ScaleType CONFIG_SCALE_TYPE = null;
  /**
   * Boxed types are needed so that null can mark an unset value; a primitive would start at 0 or
   * false and would hide the fallback to the default.
   */
  public static Float CONFIG_FRAME_SELECTION_SCALE = null;
  public static Float CONFIG_FRAME_SELECTION_ASPECT_RATIO = null;
  public static Float CONFIG_FRAME_SELECTION_XOFFSET = null;
  public static Float CONFIG_FRAME_SELECTION_YOFFSET = null;
  public static Integer CONFIG_ENTITY_MAX_MATCHES = null;

  public static FollowPolicy CONFIG_FOLLOW_POLICY = null;

  public static PersonContent CONFIG_PERSON_CONTENT = null;

  public static Integer CONFIG_PRIORITY_LEVEL_FOLLOWED_THRESHOLD = null;
  public static Integer CONFIG_PRIORITY_LEVEL_SEEN_THRESHOLD = null;
  public static Integer CONFIG_PRIORITY_LEVEL_NONE_THRESHOLD = null;
  public static Integer CONFIG_GENERAL_TARGET_WEIGHT = null;
  public static Integer CONFIG_GENERAL_ENTRY_TIME = null;
  public static Integer CONFIG_GENERAL_EXIT_TIME = null;
  public static Integer CONFIG_SINGLE_TARGET_WEIGHT = null;
  public static Integer CONFIG_SINGLE_ENTRY_TIME = null;
  public static Integer CONFIG_SINGLE_EXIT_TIME = null;

  public static String CONFIG_FOLLOW_POLICY_CONFIG_SET = null;

  public static String CONFIG_ZONE_PROTOCOL_CONFIG_SET = null;

  public static Boolean CONFIG_SHOW_SMART_MOTION_COMMS_CLIENT_INFORMATION = null;

  public static double getVersionNumber()
  {
    return versionNumber;
  }

  public static void setVersionNumber( double versionNumber )
  {
    SmartMotionCommsClientConfiguration.versionNumber = versionNumber;
  }

  // Frame content configuration
  public static FrameContent getFrameContent()
  {
    // Every getter below follows this pattern: it returns the override if that is non-null, else
    // the default.
    return CONFIG_FRAME_CONTENT != null ? CONFIG_FRAME_CONTENT : DEFAULT_FRAME_CONTENT;
  }

  public static ScaleType getScaleType()
  {
    return CONFIG_SCALE_TYPE != null ? CONFIG_SCALE_TYPE : DEFAULT_SCALE_TYPE;
  }

  public static float getFrameSelectionScale()
  {
    // Unboxes the Float; with no override it returns 1.76f, and after CONFIG_FRAME_SELECTION_SCALE
    // = 2.0f it returns 2.0f.
    return CONFIG_FRAME_SELECTION_SCALE != null ? CONFIG_FRAME_SELECTION_SCALE : DEFAULT_FRAME_SELECTION_SCALE;
  }

  public static float getFrameSelectionAspectRatio()
  {
    return CONFIG_FRAME_SELECTION_ASPECT_RATIO != null ? CONFIG_FRAME_SELECTION_ASPECT_RATIO : DEFAULT_FRAME_SELECTION_ASPECT_RATIO;
  }

  public static float getFrameSelectionXOffset()
  {
    return CONFIG_FRAME_SELECTION_XOFFSET != null ? CONFIG_FRAME_SELECTION_XOFFSET : DEFAULT_FRAME_SELECTION_XOFFSET;
  }

  public static float getFrameSelectionYOffset()
  {
    return CONFIG_FRAME_SELECTION_YOFFSET != null ? CONFIG_FRAME_SELECTION_YOFFSET : DEFAULT_FRAME_SELECTION_YOFFSET;
  }

  public static int getEntityMaxMatches()
  {
    // Returns 10 until a load sets CONFIG_ENTITY_MAX_MATCHES, e.g. to 5, after which it returns 5.
    return CONFIG_ENTITY_MAX_MATCHES != null ? CONFIG_ENTITY_MAX_MATCHES : DEFAULT_ENTITY_MAX_MATCHES;
  }

  // Follow policy configuration
  public static FollowPolicy getFollowPolicy()
  {
    return CONFIG_FOLLOW_POLICY != null ? CONFIG_FOLLOW_POLICY : DEFAULT_FOLLOW_POLICY;
  }

  public static int getPriorityLevelFollowedThreshold()
  {
    // The three threshold defaults are 300 (followed), 100 (seen) and 0 (none); each one falls
    // back to its default independently of the others.
    return CONFIG_PRIORITY_LEVEL_FOLLOWED_THRESHOLD != null ? CONFIG_PRIORITY_LEVEL_FOLLOWED_THRESHOLD : DEFAULT_PRIORITY_LEVEL_FOLLOWED_THRESHOLD;
  }

  public static int getPriorityLevelSeenThreshold()
  {
    return CONFIG_PRIORITY_LEVEL_SEEN_THRESHOLD != null ? CONFIG_PRIORITY_LEVEL_SEEN_THRESHOLD : DEFAULT_PRIORITY_LEVEL_SEEN_THRESHOLD;
  }

  public static int getPriorityLevelNoneThreshold()
  {
    return CONFIG_PRIORITY_LEVEL_NONE_THRESHOLD != null ? CONFIG_PRIORITY_LEVEL_NONE_THRESHOLD : DEFAULT_PRIORITY_LEVEL_NONE_THRESHOLD;
  }

  public static int getGeneralTargetWeight()
  {
    return CONFIG_GENERAL_TARGET_WEIGHT != null ? CONFIG_GENERAL_TARGET_WEIGHT : DEFAULT_GENERAL_TARGET_WEIGHT;
  }

  public static int getGeneralEntryTime()
  {
    return CONFIG_GENERAL_ENTRY_TIME != null ? CONFIG_GENERAL_ENTRY_TIME : DEFAULT_GENERAL_ENTRY_TIME;
  }

  public static int getGeneralExitTime()
  {
    return CONFIG_GENERAL_EXIT_TIME != null ? CONFIG_GENERAL_EXIT_TIME : DEFAULT_GENERAL_EXIT_TIME;
  }

  public static int getSingleTargetWeight()
  {
    return CONFIG_SINGLE_TARGET_WEIGHT != null ? CONFIG_SINGLE_TARGET_WEIGHT : DEFAULT_SINGLE_TARGET_WEIGHT;
  }

  public static int getSingleEntryTime()
  {
    // The single-target defaults pair an entry time of 0 with an exit time of 60000, against 4000
    // and 6000 for the general target.
    return CONFIG_SINGLE_ENTRY_TIME != null ? CONFIG_SINGLE_ENTRY_TIME : DEFAULT_SINGLE_ENTRY_TIME;
  }

  public static int getSingleExitTime()
  {
    return CONFIG_SINGLE_EXIT_TIME != null ? CONFIG_SINGLE_EXIT_TIME : DEFAULT_SINGLE_EXIT_TIME;
  }

  // Person content
  public static PersonContent getPersonContent()
  {
    return CONFIG_PERSON_CONTENT != null ? CONFIG_PERSON_CONTENT : DEFAULT_PERSON_CONTENT;
  }

  public static String getFollowPolicyConfigSet()
  {
    return CONFIG_FOLLOW_POLICY_CONFIG_SET != null ? CONFIG_FOLLOW_POLICY_CONFIG_SET : DEFAULT_FOLLOW_POLICY_CONFIG_SET;
  }

  public static String getZoneProtocolConfigSet()
  {
    return CONFIG_ZONE_PROTOCOL_CONFIG_SET != null ? CONFIG_ZONE_PROTOCOL_CONFIG_SET : DEFAULT_ZONE_PROTOCOL_CONFIG_SET;
  }

  // Smart Motion Comms client information
  public static boolean shouldShowSmartMotionCommsClientInformation()
  {
    // Unboxes the Boolean override, so the result is false unless a load sets it to true.
    return CONFIG_SHOW_SMART_MOTION_COMMS_CLIENT_INFORMATION != null ? CONFIG_SHOW_SMART_MOTION_COMMS_CLIENT_INFORMATION : DEFAULT_SHOW_SMART_MOTION_COMMS_CLIENT_INFORMATION;
  }

  // Loads custom configuration values from a json string into the static CONFIG_* fields;
  // only transient and final fields are excluded, so Gson writes the static ones
  public static boolean loadConfig( Double version, String configJson )
  {
    // This stays false on empty input and on a parse failure, and becomes true only once Gson
    // returns without throwing.
    boolean configLoaded = false;
    // Null, empty and whitespace-only input are treated alike and leave every CONFIG_* field as it
    // was.
    if ( configJson == null || configJson.trim().isEmpty() )
    {
      log.w("Empty SmartMotionCommsClientConfiguration json string. Will use default values.");
    }
    else
    {
      // The full JSON text is written to the log before parsing, whether or not it then parses.
      log.i("Loaded new SmartMotionCommsClientConfiguration json:" + configJson);

      // With this exclusion set, the final defaults, the logger and the transient gson field stay
      // out of deserialization.
      gson = new GsonBuilder()
          .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.FINAL)
              .setVersion(version)
          .create();

      try
      {
        // Gson builds an instance through the default constructor and writes each matching key
        // into the static field of that name, so the effect is class-wide rather than tied to this
        // instance.
        com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientConfiguration params = gson.fromJson(configJson, SmartMotionCommsClientConfiguration.class);
        configLoaded = true;
      }
      catch (Exception e)
      {
        // Malformed JSON, or a value of the wrong type for a field such as a string for
        // CONFIG_ENTITY_MAX_MATCHES, ends up here, and the method returns false.
        log.e("Failed to parse SmartMotionCommsClientConfiguration json string. Continue using default values.", e);
      }
    }

    return configLoaded;
  }
}
